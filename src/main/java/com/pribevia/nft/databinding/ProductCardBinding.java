/*
 * Builds the binding for a product card. mapBindings fills an eight-slot array with the CardView
 * root and seven views found by id, and the private constructor passes those seven to
 * ProductCardBindingBase and links this binding to the root. No expressions are bound, so a rebind
 * pass only zeroes dirtyFlags, which is read and written under this object's lock.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.pribevia.nft.R;
import com.pribevia.nft.widget.CornerTextView;

public class ProductCardBinding extends ProductCardBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Slot 0 is the root; these ids take slots 1 to 7.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.iv_product_bg, 1);
        viewIdMap.put(R.id.tv_product_status, 2);
        viewIdMap.put(R.id.tv_product_title, 3);
        viewIdMap.put(R.id.fl_tags, 4);
        viewIdMap.put(R.id.age, 5);
        viewIdMap.put(R.id.tv_product_user, 6);
        viewIdMap.put(R.id.tv_price, 7);
    }

    private final CardView rootLayout;

    private long dirtyFlags = -1;

    public ProductCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdMap));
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

    private ProductCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is age 5, tags 4, background 1, price 7, status 2, title 3, user 6. The
        // four TextView slots, 3, 5, 6 and 7, could be mixed up without a cast failing.
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (FlexboxLayout) bindings[4]
            , (ImageView) bindings[1]
            , (TextView) bindings[7]
            , (CornerTextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            );
        this.rootLayout = (CardView) bindings[0];
        // Frees the card's tag that mapBindings matched on, before this binding is attached.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
