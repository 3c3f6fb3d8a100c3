/*
 * Builds the binding for a share poster. mapBindings collects the root and eight views by id, and
 * the private constructor passes the eight to SharePosterBindingBase, which keeps them as public
 * fields, then links this binding to the root. No expressions are bound, so dirtyFlags, guarded by
 * this object's lock, only moves from all bits to 1 in invalidateAll and to 0 in executeBindings.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

public class SharePosterBinding extends SharePosterBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Gives the slot numbers used by the private constructor below; slot 0 stays reserved for the
     * root.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.iv_cover_img, 1);
        viewIdMap.put(R.id.tv_share_title, 2);
        viewIdMap.put(R.id.iv_app_icon, 3);
        viewIdMap.put(R.id.tv_app_name, 4);
        viewIdMap.put(R.id.tv_app_slogan, 5);
        viewIdMap.put(R.id.iv_qr, 6);
        viewIdMap.put(R.id.fl_down, 7);
        viewIdMap.put(R.id.tv_share_creator, 8);
    }

    private final RelativeLayout rootLayout;

    private long dirtyFlags = -1;

    public SharePosterBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root plus the eight ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewIdMap));
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever requests a rebind.
        return false;
    }

    private SharePosterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order: fl_down 7, app icon 3, cover 1, QR 6, app name 4, slogan 5, creator 8,
        // title 2. Same-typed slots, such as the three ImageViews or the four TextViews, can be
        // swapped with no cast error, silently mixing up the fields.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[7]
            , (ImageView) bindings[3]
            , (ImageView) bindings[1]
            , (ImageView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
