/*
 * Builds the binding for a collection history row. mapBindings fills a seven-slot array with the
 * root and six views found by id, and the private constructor hands those six to
 * ItemCollectionHistoryBinding and links this binding to the root. dirtyFlags, guarded by this
 * object's lock, is set by invalidateAll, cleared by executeBindings and checked by
 * hasPendingBindings.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

/**
 * Binds a collection history row. No expressions are bound, so rebinding only resets the flags.
 */
public class ItemCollectionHistoryBindingImpl extends ItemCollectionHistoryBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Slot 0 is kept for the root; these six ids fill slots 1 to 6.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.rl_record, 1);
        viewIdMap.put(R.id.iv_cover_img, 2);
        viewIdMap.put(R.id.tv_order_title, 3);
        viewIdMap.put(R.id.tv_creator, 4);
        viewIdMap.put(R.id.tv_order_status, 5);
        viewIdMap.put(R.id.ll_order_body, 6);
    }

    private final ConstraintLayout rootLayout;

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 1.
     */
    private long dirtyFlags = -1;

    public ItemCollectionHistoryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIdMap));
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
        // Zero local fields are registered, so no change ever asks for a rebind.
        return false;
    }

    private ItemCollectionHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots by argument: cover image 2, order body 6, record row 1, creator 4, order status 5,
        // order title 3. A wrong index throws ClassCastException here whenever the two view types
        // differ.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[6]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
