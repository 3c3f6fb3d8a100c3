/*
 * Gives the splash screen's inflated layout a binding object. The public constructor has
 * ViewDataBinding.mapBindings collect the root and the progress bar into a two-slot array. The
 * private constructor then passes the progress bar to ActivitySplashBinding, clears the root's tag
 * and stores this binding on the root.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

/**
 * Binds the splash layout. With nothing bound, rebinding only clears the flags.
 */
public class ActivitySplashBindingImpl extends ActivitySplashBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps the progress bar's id to slot 1; slot 0 is the root.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.progress_circular, 1);
    }

    private final RelativeLayout rootLayout;

    /**
     * All bits are set at first; the constructor's invalidateAll narrows this to 1, and
     * hasPendingBindings stays true until executeBindings zeroes it.
     */
    private long dirtyFlags = -1;

    public ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewIdMap));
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

    private ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ProgressBar) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Frees the view's tag, which mapBindings read to find the root, before setRootTag links
        // this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
