/*
 * Builds the detail screen binding. It maps the view tree into twenty-one slots, casts slots 1 to
 * 20 to their view types and passes them to NftDetailBinding in that class's parameter order. The
 * RelativeLayout root in slot 0 has its tag cleared, the binding registers itself with setRootTag
 * and marks itself dirty. The layout has no bound expressions or observed fields, so
 * executeBindings does nothing but reset mDirtyFlags. hasPendingBindings is true until that
 * happens.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.pribevia.nft.R;
import com.pribevia.nft.widget.CornerTextView;

public class NftDetailBindingImpl extends NftDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_cover, 1);
        sViewsWithIds.put(R.id.iv_share, 2);
        sViewsWithIds.put(R.id.iv_left, 3);
        sViewsWithIds.put(R.id.iv_right, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.tag_layout, 6);
        sViewsWithIds.put(R.id.tv_detail_title, 7);
        sViewsWithIds.put(R.id.iv_details, 8);
        sViewsWithIds.put(R.id.tv_creator, 9);
        sViewsWithIds.put(R.id.tv_creator_desc, 10);
        sViewsWithIds.put(R.id.tv_issuer, 11);
        sViewsWithIds.put(R.id.tv_issuer_desc, 12);
        sViewsWithIds.put(R.id.tv_anno_title, 13);
        sViewsWithIds.put(R.id.tv_announcement, 14);
        sViewsWithIds.put(R.id.rl_login, 15);
        sViewsWithIds.put(R.id.tvLoginOrCertTip, 16);
        sViewsWithIds.put(R.id.tvLoginOrCert, 17);
        sViewsWithIds.put(R.id.rl_buy, 18);
        sViewsWithIds.put(R.id.tv_price, 19);
        sViewsWithIds.put(R.id.tv_buy, 20);
    }

    // views
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Starts at -1, so the binding reports pending work before its first executeBindings.
     */
    private long mDirtyFlags = -1;

    public NftDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 21 is the highest slot, 20, plus one for the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private NftDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow NftDetailBinding's parameters rather than slot order. Slots 1, 8, 3, 4 and
        // 2 fill coverImage, detailsImage, leftImage, rightImage and shareImage. Slot 20 (tv_buy)
        // becomes buyButton while slot 18 (rl_buy) is buyLayout, and slot 17 (tvLoginOrCert) is
        // loginOrCertButton. Swapping two entries of the same type compiles but binds the wrong
        // view.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (ImageView) bindings[8]
                , (ImageView) bindings[3]
                , (ImageView) bindings[4]
                , (ImageView) bindings[2]
                , (RelativeLayout) bindings[18]
                , (RelativeLayout) bindings[15]
                , (FlexboxLayout) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (CornerTextView) bindings[20]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[7]
                , (TextView) bindings[11]
                , (TextView) bindings[12]
                , (CornerTextView) bindings[17]
                , (TextView) bindings[16]
                , (TextView) bindings[19]
        );
        // Slot 0 is the layout root. Any type other than RelativeLayout makes this cast throw
        // ClassCastException.
        this.rootView = (RelativeLayout) bindings[0];
        // The root's plain tag is cleared. setRootTag below then stores this binding on the root
        // so the view can lead back to it.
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
        // Checked under the lock shared with markDirty and executeBindings, so a flag written on
        // another thread is visible.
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
        // With zero local fields there is nothing to observe. Every id returns false, which
        // requests no rebind.
        switch (localFieldId) {

            default:
                return false;

        }
    }
}
