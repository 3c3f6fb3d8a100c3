/*
 * Builds the binding for a collection list item, which binds no expressions. The public
 * constructor lets mapBindings gather the root and six id-mapped views into a seven-slot array.
 * The private one passes those views to ItemCollectionBinding, clears the root's tag and links
 * this binding to the root. dirtyFlags, read and written under this object's lock, is the only
 * mutable state: invalidateAll sets it, executeBindings clears it and hasPendingBindings reports
 * whether it is nonzero.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

public class ItemCollectionBindingImpl extends ItemCollectionBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps each id to a slot index; the highest index, 6, plus the root's slot 0 gives the seven
     * slots requested below.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.iv_product_bg, 1);
        viewIdMap.put(R.id.tv_product_title, 2);
        viewIdMap.put(R.id.tv_nft_serial_no, 3);
        viewIdMap.put(R.id.tv_status, 4);
        viewIdMap.put(R.id.iv_creator_icon, 5);
        viewIdMap.put(R.id.tv_creator_name, 6);
    }

    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1;

    public ItemCollectionBindingImpl(DataBindingComponent bindingComponent, View root) {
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
        // No local fields are registered, so no change ever asks for a rebind.
        return false;
    }

    private ItemCollectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's parameters run in a different order from the slots: creator icon 5,
        // background 1, creator name 6, serial number 3, title 2, status 4. A view missing from
        // the layout leaves its slot null, and the cast passes the null on.
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (ImageView) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
