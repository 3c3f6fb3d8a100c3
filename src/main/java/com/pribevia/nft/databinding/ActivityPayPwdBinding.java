/*
 * Maps the pay password layout's three id'd views into public final fields: the action button as a
 * TextView, the password EditText and a status TextView. mapBindings fills a 4-slot array through
 * viewIdMap. The private constructor then casts each slot, replaces the root's tag and marks the
 * binding dirty. executeBindings only clears the flag.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

/** Binding for the pay password screen (R.layout.activity_pay_pwd). */
public class ActivityPayPwdBinding extends ViewDataBinding {

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slot 0 is the root.
        viewIdMap.put(R.id.actionButton, 1);
        viewIdMap.put(R.id.passwordInput, 2);
        viewIdMap.put(R.id.statusText, 3);
    }

    @NonNull
    public final TextView actionButton;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final TextView statusText;

    private long dirtyFlags = -1;

    public ActivityPayPwdBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the three id'd views plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityPayPwdBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // actionButton is cast to TextView, so the layout's view for that id must be a TextView or
        // a subclass such as Button.
        this.actionButton = (TextView) bindings[1];
        this.passwordInput = (EditText) bindings[2];
        this.statusText = (TextView) bindings[3];
        // The root's "layout/activity_pay_pwd_0" tag is replaced by the binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The flag is set under the lock, and requestRebind runs after the lock is released.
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
