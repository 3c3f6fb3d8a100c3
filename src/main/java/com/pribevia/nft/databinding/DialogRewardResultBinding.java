/*
 * Exposes the draw result dialog's close button, image and two texts as public fields, with one
 * dirty flag driving rebinds. mapBindings fills a five-slot array by id, and the constructor casts
 * slots 1 to 4 into the fields, hands the root tag to this binding and calls invalidateAll.
 * Because executeBindings only resets the flag, a rebind changes no view.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

/** Binding for the draw result dialog (R.layout.dialog_reward_result). */
public class DialogRewardResultBinding extends ViewDataBinding {

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slot 0 is the root.
        viewIdMap.put(R.id.btnClose, 1);
        viewIdMap.put(R.id.ivReward, 2);
        viewIdMap.put(R.id.tvRewardResult, 3);
        viewIdMap.put(R.id.tvSubTitle, 4);
    }

    @NonNull
    public final View btnClose;
    @NonNull
    public final ImageView ivReward;
    @NonNull
    public final TextView tvRewardResult;
    @NonNull
    public final TextView tvSubTitle;

    private long dirtyFlags = -1;

    public DialogRewardResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 5 covers slot 0 for the root plus slots 1 to 4 from viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private DialogRewardResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.btnClose = (View) bindings[1];
        // If the view with id ivReward is not an ImageView, this cast throws ClassCastException,
        // as a view that is not a TextView does at slot 3 or 4.
        this.ivReward = (ImageView) bindings[2];
        this.tvRewardResult = (TextView) bindings[3];
        this.tvSubTitle = (TextView) bindings[4];
        // The root's "layout/dialog_reward_result_0" tag is replaced by the binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // This is called after the lock is released, so the rebind request is never made while
        // this object's monitor is held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // The layout binds no expressions: the views are set by the code that uses them.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
