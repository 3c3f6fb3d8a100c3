/*
 * Builds the address form binding. The constructor maps the view tree into a seven-slot array and
 * casts each slot to its view type for AddressEditBinding. It then clears the root's tag,
 * registers itself on the root with setRootTag and marks itself dirty, which requests a rebind.
 * The layout binds no expressions and observes no fields, so executeBindings just resets
 * mDirtyFlags. hasPendingBindings reports true until that has run once.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;
import com.pribevia.nft.widget.CornerTextView;

public class AddressEditBindingImpl extends AddressEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_name, 1);
        sViewsWithIds.put(R.id.et_name, 2);
        sViewsWithIds.put(R.id.tv_phone, 3);
        sViewsWithIds.put(R.id.et_phone, 4);
        sViewsWithIds.put(R.id.et_address, 5);
        sViewsWithIds.put(R.id.tv_save_address, 6);
    }

    // views
    @NonNull
    private final LinearLayout rootView;

    /**
     * Starts at -1 rather than 0, so hasPendingBindings is already true before the first
     * executeBindings. markDirty later sets it to 1, and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1;

    public AddressEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // The seven-element array from mapBindings is handed to the private constructor, which
        // reads slots 0 to 6 from it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private AddressEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (EditText) bindings[5]
                , (EditText) bindings[2]
                , (EditText) bindings[4]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
                , (CornerTextView) bindings[6]
        );
        // Slot 0 holds the layout's root. If the root element becomes anything other than a
        // LinearLayout, this cast throws ClassCastException.
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);

        setRootTag(root);
        // Called last so the rebind it requests sees every field already assigned.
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
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the flag while holding the lock. requestRebind() is called after the lock is released.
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
        // With zero local fields no observed object exists. Every id falls to default, and false
        // tells ViewDataBinding that nothing needs rebinding.
        switch (localFieldId) {

            default:
                return false;

        }
    }
}
