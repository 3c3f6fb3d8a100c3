/*
 * Builds the transfer screen binding. It maps the view tree into six slots, casts slots 1 to 5 to
 * the help tip, title, subtitle, description and next button, and passes them to TransferBinding.
 * The LinearLayout root in slot 0 has its tag cleared, then the binding registers itself on the
 * root and marks itself dirty. Nothing is bound or observed, so executeBindings only resets the
 * dirty flag.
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
import com.pribevia.nft.widget.CornerTextView;

public class TransferBindingImpl extends TransferBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.helpQrTip, 1);
        sViewsWithIds.put(R.id.tv_transfer_title, 2);
        sViewsWithIds.put(R.id.tv_transfer_subtitle, 3);
        sViewsWithIds.put(R.id.tv_transfer_desc, 4);
        sViewsWithIds.put(R.id.onNext, 5);
    }

    // views
    @NonNull
    private final LinearLayout rootView;

    /**
     * -1 means a new binding reports pending work before its first executeBindings.
     */
    private long mDirtyFlags = -1;

    public TransferBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 6 is the highest slot, 5, plus one for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private TransferBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows TransferBinding's parameters, not slot numbers. bindings[5] (onNext) is
        // the nextButton, then slots 4, 3 and 2 become descText, subtitleText and titleText, which
        // reverses their layout order.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (CornerTextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        // Slot 0 is the layout root. A root other than a LinearLayout makes this cast throw
        // ClassCastException.
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);

        setRootTag(root);
        // Called once all fields are set, so the rebind it schedules runs on a complete binding.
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
        // Uses the same lock as markDirty and executeBindings, so the flag read here reflects
        // writes from other threads.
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
        // The binding has no local fields, so every change report returns false and causes no
        // rebind.
        switch (localFieldId) {

            default:
                return false;

        }
    }
}
