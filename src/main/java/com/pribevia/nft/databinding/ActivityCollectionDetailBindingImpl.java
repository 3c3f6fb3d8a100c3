/*
 * Binds the collection detail layout, which has no data expressions. mapBindings gathers twenty
 * views into slots from the id table, the private constructor casts each slot into the parent's
 * parameter order, and the root is tagged with this binding. After that only the dirty flag
 * changes: markDirty sets it and schedules a rebind, hasPendingBindings reports it, and
 * executeBindings clears it without touching any view.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.pribevia.nft.R;
import com.pribevia.nft.widget.CornerTextView;

public class ActivityCollectionDetailBindingImpl extends ActivityCollectionDetailBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers here are array indices read by the private constructor. For example,
        // iv_details is slot 14 and becomes detailsImage.
        sViewsWithIds.put(R.id.iv_cover, 1);
        sViewsWithIds.put(R.id.iv_three_d, 2);
        sViewsWithIds.put(R.id.iv_left, 3);
        sViewsWithIds.put(R.id.iv_right, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.tv_serial_no, 6);
        sViewsWithIds.put(R.id.iv_owner_avatar, 7);
        sViewsWithIds.put(R.id.tv_owner_name, 8);
        sViewsWithIds.put(R.id.tv_hash_code, 9);
        sViewsWithIds.put(R.id.tv_tencent_code, 10);
        sViewsWithIds.put(R.id.iv_creator_header, 11);
        sViewsWithIds.put(R.id.tv_creator, 12);
        sViewsWithIds.put(R.id.tv_detail_title, 13);
        sViewsWithIds.put(R.id.iv_details, 14);
        sViewsWithIds.put(R.id.tv_anno_title, 15);
        sViewsWithIds.put(R.id.tv_announcement, 16);
        sViewsWithIds.put(R.id.rl_buy, 17);
        sViewsWithIds.put(R.id.tv_share, 18);
        sViewsWithIds.put(R.id.tv_certify, 19);
        sViewsWithIds.put(R.id.tv_zuan, 20);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Every bit is set at the start, so a pending rebind is reported even before markDirty runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityCollectionDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 slots: twenty ids plus slot 0 for the root RelativeLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityCollectionDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: slot 3 (iv_left) is
        // fourth and slot 17 (rl_buy) is eighth. Each cast throws ClassCastException if the
        // layout's view has a different class.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[11]
            , (ImageView) bindings[14]
            , (ImageView) bindings[3]
            , (ImageView) bindings[7]
            , (ImageView) bindings[4]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[17]
            , (TextView) bindings[5]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[19]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (CornerTextView) bindings[6]
            , (TextView) bindings[18]
            , (TextView) bindings[10]
            , (TextView) bindings[20]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clearing the root's tag removes the marker mapBindings used; setRootTag then links the
        // root view to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    /**
     * The bit is set under the lock, and requestRebind() runs after the lock is released.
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
     * No views are written here; clearing the flag is the whole rebind.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
