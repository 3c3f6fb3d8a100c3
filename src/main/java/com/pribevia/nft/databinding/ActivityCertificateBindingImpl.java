/*
 * Binds the certificate layout, which has no data expressions. The public constructor lets
 * mapBindings collect views into a nine-slot array, and the private one casts the slots into the
 * parent's fields. After that the dirty flag only cycles: markDirty sets it, and executeBindings
 * clears it without updating any view.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;

import com.pribevia.nft.R;

public class ActivityCertificateBindingImpl extends ActivityCertificateBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each layout id maps to its slot in the bindings array. The private constructor reads
        // these same indices, so a change here must be matched there.
        sViewsWithIds.put(R.id.tv_nft_class_name, 1);
        sViewsWithIds.put(R.id.tv_creator_name, 2);
        sViewsWithIds.put(R.id.tv_issuer_name, 3);
        sViewsWithIds.put(R.id.tv_owner_username, 4);
        sViewsWithIds.put(R.id.tv_hash_code, 5);
        sViewsWithIds.put(R.id.tv_anno_title, 6);
        sViewsWithIds.put(R.id.iv_details, 7);
        sViewsWithIds.put(R.id.ll_liuzhuan, 8);
    }
    // views
    @NonNull
    private final NestedScrollView rootScrollView;
    /**
     * Starts with every bit set, so hasPendingBindings reports true from construction until
     * executeBindings first clears it.
     */
    private long mDirtyFlags = -1L;

    public ActivityCertificateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: eight ids from sViewsWithIds plus slot 0 for the root. No included layouts
        // are given.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityCertificateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Follows ActivityCertificateBinding's parameter order. Slot 7 (iv_details) comes first,
        // then slot 8 (ll_liuzhuan). The six TextViews cannot be told apart by type, so reordering
        // them compiles but swaps fields.
        super(bindingComponent, root, 0
            , (ImageView) bindings[7]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            );
        this.rootScrollView = (NestedScrollView) bindings[0];
        // Clears the root's view tag, which mapBindings reads while locating views; setRootTag
        // then records this binding on the root view.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        markDirty();
    }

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
