/*
 * Builds a binding for a layout with one text view. It maps the view tree into two slots, passes
 * slot 1 to TencentBlockBinding and keeps the LinearLayout root from slot 0. It then clears the
 * root's tag, registers itself on the root and marks itself dirty. Since nothing is bound or
 * observed, executeBindings just resets the dirty flag.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

public class TencentBlockBindingImpl extends TencentBlockBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_tencent_block, 1);
    }

    // views
    @NonNull
    private final LinearLayout rootView;

    /**
     * -1 keeps hasPendingBindings true until executeBindings first resets it to 0.
     */
    private long mDirtyFlags = -1;

    public TencentBlockBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 2 slots: the root at 0 and the text view at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TencentBlockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
        );
        // Slot 0 is the root. Anything other than a LinearLayout makes this cast throw
        // ClassCastException.
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);

        setRootTag(root);
        // Marking dirty after the fields are set means the requested rebind never sees a
        // half-built binding.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value, including the starting -1, counts as pending.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the flag while holding the lock. requestRebind() runs after the lock is released.
     */
    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    //~ Methods ------------------------------------------------------------------------------------

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields exist, so any change report returns false and nothing is rebound.
        switch (localFieldId) {

            default:
                return false;

        }
    }
}
