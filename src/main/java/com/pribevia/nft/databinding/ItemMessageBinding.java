/*
 * Binds a chat message row, where nine views found by id become public fields that the row's code
 * fills in directly. The constructor receives a ten-slot array from mapBindings, casts slots 1 to
 * 9 into the fields, attaches this binding to the root in place of its layout tag and calls
 * invalidateAll. The next executeBindings clears the flag that invalidateAll set and touches no
 * view, so a rebind leaves the row as the caller set it.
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

/** Binding for a chat message row (R.layout.item_message). */
public class ItemMessageBinding extends ViewDataBinding {

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slot 0 is the root.
        viewIdMap.put(R.id.cover, 1);
        viewIdMap.put(R.id.extraView, 2);
        viewIdMap.put(R.id.imgFile, 3);
        viewIdMap.put(R.id.ivPhoto, 4);
        viewIdMap.put(R.id.sendFail, 5);
        viewIdMap.put(R.id.sending, 6);
        viewIdMap.put(R.id.tvContent, 7);
        viewIdMap.put(R.id.tvDate, 8);
        viewIdMap.put(R.id.tvMsgState, 9);
    }

    @NonNull
    public final ImageView cover;
    @NonNull
    public final View extraView;
    @NonNull
    public final View imgFile;
    @NonNull
    public final ImageView ivPhoto;
    @NonNull
    public final View sendFail;
    @NonNull
    public final View sending;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvMsgState;

    private long dirtyFlags = -1;

    public ItemMessageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at 0, plus the nine ids from cover at slot 1 to tvMsgState at slot
        // 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, viewIdMap));
    }

    private ItemMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields, which is why onFieldChange can return false for every
        // change.
        super(bindingComponent, root, 0);
        // Each slot is cast by the number it was given in viewIdMap, and the fields follow that
        // numbering, so slot 5 becomes sendFail and slot 9 becomes tvMsgState.
        this.cover = (ImageView) bindings[1];
        this.extraView = (View) bindings[2];
        this.imgFile = (View) bindings[3];
        this.ivPhoto = (ImageView) bindings[4];
        this.sendFail = (View) bindings[5];
        this.sending = (View) bindings[6];
        this.tvContent = (TextView) bindings[7];
        this.tvDate = (TextView) bindings[8];
        this.tvMsgState = (TextView) bindings[9];
        // The root's "layout/item_message_0" tag is replaced by the binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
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
            // Zero makes hasPendingBindings return false until invalidateAll sets the flag again.
            dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
