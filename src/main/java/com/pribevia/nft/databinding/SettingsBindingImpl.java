/*
 * Binds the settings layout, which has no data expressions. mapBindings places fourteen views with
 * ids and the root into fifteen slots, the private constructor casts them into
 * AbstractSettingsBinding's parameter order, and the root is linked to this binding. Afterwards a
 * single flag records whether a rebind is pending: markDirty sets it and schedules one, and
 * executeBindings clears it without writing any view.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;

import com.pribevia.nft.R;

public class SettingsBindingImpl extends AbstractSettingsBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers follow the order of the ids here and are reused by the private constructor;
        // for example, tv_p_and_l is slot 14 and becomes pAndLText.
        sViewsWithIds.put(R.id.cl_info, 1);
        sViewsWithIds.put(R.id.iv_user_header, 2);
        sViewsWithIds.put(R.id.tv_username, 3);
        sViewsWithIds.put(R.id.tv_id_number, 4);
        sViewsWithIds.put(R.id.fl_personal_info, 5);
        sViewsWithIds.put(R.id.fl_address, 6);
        sViewsWithIds.put(R.id.fl_blockchain, 7);
        sViewsWithIds.put(R.id.tv_wallet_address, 8);
        sViewsWithIds.put(R.id.tv_wallet_address_null, 9);
        sViewsWithIds.put(R.id.fl_feedback, 10);
        sViewsWithIds.put(R.id.fl_logout, 11);
        sViewsWithIds.put(R.id.fl_check_version, 12);
        sViewsWithIds.put(R.id.tv_current_version, 13);
        sViewsWithIds.put(R.id.tv_p_and_l, 14);
    }
    // views
    @NonNull
    private final NestedScrollView rootScrollView;
    /**
     * -1 means every bit is set, so a rebind is pending from construction.
     */
    private long mDirtyFlags = -1L;

    public SettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots: fourteen ids plus slot 0 for the root NestedScrollView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order matches the parent's parameters, so the six FrameLayout slots run 6, 7, 12,
        // 10, 11, 5 (address, blockchain, check version, feedback, logout, personal info). A
        // mix-up among these same-typed slots still compiles.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (FrameLayout) bindings[6]
            , (FrameLayout) bindings[7]
            , (FrameLayout) bindings[12]
            , (FrameLayout) bindings[10]
            , (FrameLayout) bindings[11]
            , (FrameLayout) bindings[5]
            , (ImageView) bindings[2]
            , (TextView) bindings[13]
            , (TextView) bindings[4]
            , (TextView) bindings[14]
            , (TextView) bindings[3]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            );
        this.rootScrollView = (NestedScrollView) bindings[0];
        // Clears the root tag read during mapping, then setRootTag links the root to this binding.
        this.rootScrollView.setTag(null);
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
