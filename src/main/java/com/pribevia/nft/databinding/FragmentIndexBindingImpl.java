/*
 * Builds the index fragment binding. It maps the view tree into six slots and casts slots 1 to 5
 * to a refresh layout, a recycler view, a login layout, a tip text and a login-or-cert button.
 * These go to FragmentIndexBinding in that class's parameter order, and slot 0 is the
 * RelativeLayout root. The root's tag is cleared, the binding registers itself with setRootTag and
 * marks itself dirty. Since nothing is bound or observed, a rebind only resets the dirty flag.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevia.nft.R;
import com.pribevia.nft.widget.CornerTextView;
import com.pribevia.nft.widget.CustomRefreshLayout;

public class FragmentIndexBindingImpl extends FragmentIndexBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.rl_login, 3);
        sViewsWithIds.put(R.id.tvLoginOrCertTip, 4);
        sViewsWithIds.put(R.id.tvLoginOrCert, 5);
    }

    // views
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Begins at -1 so the binding reports pending work before its first executeBindings.
     */
    private long mDirtyFlags = -1;

    public FragmentIndexBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 6 is the highest slot, 5, plus one, because slot 0 holds the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentIndexBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow FragmentIndexBinding's parameter order, not slot order: bindings[2]
        // (recyclerView) is first and bindings[1] (refreshLayout) second. A mismatched type throws
        // ClassCastException.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[2]
                , (CustomRefreshLayout) bindings[1]
                , (RelativeLayout) bindings[3]
                , (CornerTextView) bindings[5]
                , (TextView) bindings[4]
        );
        this.rootView = (RelativeLayout) bindings[0];
        // The root's plain tag is cleared. setRootTag then stores this binding on root so it can
        // be found from the view.
        this.rootView.setTag(null);

        setRootTag(root);
        // Runs after every field is set, so the rebind it requests works on a fully built object.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so clearing the flag under the lock is the whole rebind.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that markDirty and executeBindings use, so a change
        // made on another thread is seen here.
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
        // No local fields exist, so every change report returns false and triggers no rebind.
        switch (localFieldId) {

            default:
                return false;

        }
    }
}
