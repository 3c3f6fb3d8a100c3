/*
 * Builds the binding for a layout holding a WebView and a progress bar. mapBindings collects the
 * FrameLayout root and the two views into three slots, and the private constructor passes the two
 * views to WebViewBindingBase and links this binding to the root. No expressions are bound, so
 * dirtyFlags, guarded by this object's lock, only marks whether a pass is pending.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

public class WebViewBinding extends WebViewBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.webview, 1);
        viewIdMap.put(R.id.progress, 2);
    }

    private final FrameLayout rootLayout;

    private long dirtyFlags = -1;

    public WebViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private WebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The progress bar, slot 2, goes first to match the parent's parameters; swapping the
        // indices would throw ClassCastException here.
        super(bindingComponent, root, 0
            , (ProgressBar) bindings[2]
            , (WebView) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // Frees the root's tag that mapBindings matched on; setRootTag then attaches this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
