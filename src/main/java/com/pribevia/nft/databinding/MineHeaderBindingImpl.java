/*
 * Binds the profile header layout, which has no data expressions. The public constructor maps
 * fifteen views with ids, plus the root, into an array, and the private one casts them into the
 * parent's constructor order. Afterwards markDirty, hasPendingBindings and executeBindings only
 * set, read and clear one flag under this object's lock.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.pribevia.nft.R;
import com.pribevia.nft.widget.CornerTextView;

public class MineHeaderBindingImpl extends MineHeaderBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These fifteen entries fix the slot of each view. The private constructor reads the same
        // indices, so changing one means updating both places.
        sViewsWithIds.put(R.id.rl_menu, 1);
        sViewsWithIds.put(R.id.cl_info, 2);
        sViewsWithIds.put(R.id.iv_user_header, 3);
        sViewsWithIds.put(R.id.tv_username, 4);
        sViewsWithIds.put(R.id.tv_phone_number, 5);
        sViewsWithIds.put(R.id.ll_menu, 6);
        sViewsWithIds.put(R.id.tv_order_record, 7);
        sViewsWithIds.put(R.id.tv_collection_list, 8);
        sViewsWithIds.put(R.id.tv_personal_page, 9);
        sViewsWithIds.put(R.id.tv_setting, 10);
        sViewsWithIds.put(R.id.rl_block, 11);
        sViewsWithIds.put(R.id.btn_block, 12);
        sViewsWithIds.put(R.id.rl_service, 13);
        sViewsWithIds.put(R.id.btn_service, 14);
        sViewsWithIds.put(R.id.tv_unread_count, 15);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 sets all 64 bits, so a rebind counts as pending from the start.
     */
    private long mDirtyFlags = -1L;

    public MineHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots: fifteen ids plus slot 0 for the root LinearLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private MineHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the parent's parameters, not the slots. btn_block and btn_service
        // (slots 12 and 14) come first, cast to TextView, and rl_menu (slot 1) is cast to
        // android.widget.Toolbar. Any cast throws ClassCastException if the layout holds another
        // class at that id.
        super(bindingComponent, root, 0
            , (TextView) bindings[12]
            , (TextView) bindings[14]
            , (ConstraintLayout) bindings[2]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[6]
            , (RelativeLayout) bindings[11]
            , (Toolbar) bindings[1]
            , (RelativeLayout) bindings[13]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (TextView) bindings[5]
            , (TextView) bindings[10]
            , (CornerTextView) bindings[15]
            , (TextView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag that mapBindings relied on, then records this binding on the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    /**
     * The dirty bit is set inside the lock, and the lock is released before requestRebind() is called.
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

    /**
     * Clears the flag and writes no view, so the rebind has no visible effect.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
