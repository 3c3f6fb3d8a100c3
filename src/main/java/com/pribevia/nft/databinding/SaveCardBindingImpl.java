/*
 * Binds the save-card layout, which has no data expressions. mapBindings collects nine views found
 * by id plus the root, they are handed to AbstractSaveCardBinding in that class's parameter order,
 * and the root is then linked to this binding. The dirty flag set by markDirty is cleared by
 * executeBindings, which writes no views.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.pribevia.nft.R;
import com.pribevia.nft.widget.CornerTextView;

public class SaveCardBindingImpl extends AbstractSaveCardBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id gets the slot the private constructor reads; tv_number is slot 6, the one cast
        // to CornerTextView.
        sViewsWithIds.put(R.id.ll_save_body, 1);
        sViewsWithIds.put(R.id.tv_product_name, 2);
        sViewsWithIds.put(R.id.tv_creator, 3);
        sViewsWithIds.put(R.id.iv_cover_img, 4);
        sViewsWithIds.put(R.id.tv_owner_name, 5);
        sViewsWithIds.put(R.id.tv_number, 6);
        sViewsWithIds.put(R.id.iv_wanjing, 7);
        sViewsWithIds.put(R.id.iv_qr, 8);
        sViewsWithIds.put(R.id.tv_save, 9);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * All bits are set at the start, so hasPendingBindings is true before the first rebind.
     */
    private long mDirtyFlags = -1L;

    public SaveCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: nine ids plus the root ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SaveCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments run in the parent's order, so iv_cover_img (slot 4) comes first and tv_save
        // (slot 9) last. Swapping two TextView slots compiles but fills the wrong fields.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[8]
            , (ImageView) bindings[7]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[3]
            , (CornerTextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[9]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root tag is cleared before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    /**
     * The flag is set under the lock, and requestRebind() is called only after the lock is released.
     */
    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
