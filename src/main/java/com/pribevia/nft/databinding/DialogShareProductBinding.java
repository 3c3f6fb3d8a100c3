package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

/** Binding for the product share dialog, read by ShareDialog (R.layout.dialog_share_product). */
public class DialogShareProductBinding extends ViewDataBinding {

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slot 0 is the root.
        viewIdMap.put(R.id.flPoster, 1);
        viewIdMap.put(R.id.ivClose, 2);
        viewIdMap.put(R.id.tvSave, 3);
    }

    /** Holds the poster (R.layout.activity_share_product, SharePosterBinding). */
    @NonNull
    public final FrameLayout flPoster;
    @NonNull
    public final View ivClose;
    @NonNull
    public final View tvSave;

    private long dirtyFlags = -1;

    public DialogShareProductBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private DialogShareProductBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.flPoster = (FrameLayout) bindings[1];
        this.ivClose = (View) bindings[2];
        this.tvSave = (View) bindings[3];
        // The root's "layout/dialog_share_product_0" tag is replaced by the binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // The layout binds no expressions: the views are set by the code that uses them.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
