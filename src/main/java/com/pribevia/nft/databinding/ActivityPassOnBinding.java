/*
 * Maps the ten id'd views of the transfer layout into public final fields. These include two
 * EditTexts for the address and pay password, a recipient avatar and name, and three fields typed
 * as plain View. mapBindings fills an 11-slot array through viewIdMap. The private constructor
 * then casts each slot, replaces the root's tag and marks the binding dirty. executeBindings only
 * clears dirtyFlags under the instance lock.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

/** Binding for the transfer (pass on) screen (R.layout.activity_pass_on). */
public class ActivityPassOnBinding extends ViewDataBinding {

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slot 0 is the root.
        viewIdMap.put(R.id.addressInput, 1);
        // Slots follow the alphabetical order of the ids, which also fixes the order of the fields
        // and casts below.
        viewIdMap.put(R.id.coverImage, 2);
        viewIdMap.put(R.id.payPassword, 3);
        viewIdMap.put(R.id.productName, 4);
        viewIdMap.put(R.id.queryButton, 5);
        viewIdMap.put(R.id.recipientAvatar, 6);
        viewIdMap.put(R.id.recipientLayout, 7);
        viewIdMap.put(R.id.recipientName, 8);
        viewIdMap.put(R.id.serialNo, 9);
        viewIdMap.put(R.id.submitButton, 10);
    }

    @NonNull
    public final EditText addressInput;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final EditText payPassword;
    @NonNull
    public final TextView productName;
    /**
     * Typed as plain View, so any view class in the layout passes the cast, and callers get only
     * View methods such as setOnClickListener.
     */
    @NonNull
    public final View queryButton;
    @NonNull
    public final ImageView recipientAvatar;
    @NonNull
    public final View recipientLayout;
    @NonNull
    public final TextView recipientName;
    @NonNull
    public final TextView serialNo;
    @NonNull
    public final View submitButton;

    private long dirtyFlags = -1;

    public ActivityPassOnBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the ten id'd views plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIdMap));
    }

    private ActivityPassOnBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The EditText casts throw ClassCastException at construction if the layout uses another
        // class for these ids.
        this.addressInput = (EditText) bindings[1];
        this.coverImage = (ImageView) bindings[2];
        this.payPassword = (EditText) bindings[3];
        this.productName = (TextView) bindings[4];
        this.queryButton = (View) bindings[5];
        this.recipientAvatar = (ImageView) bindings[6];
        this.recipientLayout = (View) bindings[7];
        this.recipientName = (TextView) bindings[8];
        this.serialNo = (TextView) bindings[9];
        this.submitButton = (View) bindings[10];
        // The root's "layout/activity_pass_on_0" tag is replaced by the binding.
        root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty last, once the root tag is in place.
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
            dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
