/*
 * Builds the user profile binding. It maps the view tree into eleven slots, casts slots 1 to 10 to
 * the row layouts, avatar image and texts, and passes them to UserProfileBinding in that class's
 * parameter order. The LinearLayout root in slot 0 has its tag cleared, then the binding registers
 * itself with setRootTag and marks itself dirty. With no bound expressions or observed fields,
 * executeBindings does nothing but reset mDirtyFlags, and hasPendingBindings stays true until it
 * runs once.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

public class UserProfileBindingImpl extends UserProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fl_user_head, 1);
        sViewsWithIds.put(R.id.iv_user_header, 2);
        sViewsWithIds.put(R.id.fl_username, 3);
        sViewsWithIds.put(R.id.tv_username, 4);
        sViewsWithIds.put(R.id.tv_phone_number, 5);
        sViewsWithIds.put(R.id.cl_verify, 6);
        sViewsWithIds.put(R.id.tv_verify_status, 7);
        sViewsWithIds.put(R.id.cl_erji_pwd, 8);
        sViewsWithIds.put(R.id.tv_erji_pwd, 9);
        sViewsWithIds.put(R.id.fl_unregister, 10);
    }

    // views
    @NonNull
    private final LinearLayout rootView;

    /**
     * Starts at -1 so hasPendingBindings is true before the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public UserProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 11 is the highest slot, 10, plus one for the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private UserProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow UserProfileBinding's parameters, not slot order. Slot 8 (cl_erji_pwd) is
        // first as erjiPwdLayout, slot 6 (cl_verify) is verifyLayout and slot 10 (fl_unregister)
        // is unregisterLayout. Slots 9, 5, 4 and 7 then fill erjiPwd, phoneNumber, username and
        // verifyStatus.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[8]
                , (FrameLayout) bindings[6]
                , (FrameLayout) bindings[10]
                , (FrameLayout) bindings[1]
                , (FrameLayout) bindings[3]
                , (ImageView) bindings[2]
                , (TextView) bindings[9]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[7]
        );
        // Slot 0 is the layout root. A root other than a LinearLayout makes this cast throw
        // ClassCastException.
        this.rootView = (LinearLayout) bindings[0];
        // The plain tag on the root is cleared. setRootTag then stores this binding on the root so
        // the binding can be reached from the view.
        this.rootView.setTag(null);

        setRootTag(root);
        // Runs last so the rebind it requests sees every field assigned.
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
        // Any nonzero value, including the initial -1, means a rebind is pending.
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
        // Zero local fields exist, so every change report returns false and triggers nothing.
        switch (localFieldId) {

            default:
                return false;

        }
    }
}
