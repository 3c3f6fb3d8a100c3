/*
 * Builds the binding for an order data entry with a title and a content text view. mapBindings
 * gathers the root and the two views by id into three slots, and the private constructor passes
 * them to OrderDataBindingBase and links this binding to the root. No expressions are bound;
 * dirtyFlags, kept under this object's lock, only records whether a pass is pending.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

public class OrderDataBinding extends OrderDataBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.tv_order_data_title, 1);
        viewIdMap.put(R.id.tv_order_data_content, 2);
    }

    private final FrameLayout rootLayout;

    private long dirtyFlags = -1;

    public OrderDataBinding(DataBindingComponent bindingComponent, View root) {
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

    private OrderDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Content slot 2 comes before title slot 1 to match the parent's parameters; both are
        // TextViews, so swapped indices would not fail a cast.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
