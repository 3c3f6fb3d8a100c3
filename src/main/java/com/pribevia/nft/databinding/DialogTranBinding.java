/*
 * Holds the transfer dialog's cancel and confirm buttons and its content text as public fields.
 * The constructor gets a four-slot array from mapBindings, copies slots 1 to 3 into the fields,
 * gives the root tag to this binding and calls invalidateAll, which sets the dirty flag and asks
 * for a rebind. executeBindings only clears that flag.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;

/** Binding for the transfer commitment dialog, read by CommitmentDialog (R.layout.dialog_tran). */
public class DialogTranBinding extends ViewDataBinding {

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slot 0 is the root.
        viewIdMap.put(R.id.btnCancel, 1);
        viewIdMap.put(R.id.btnConfirm, 2);
        viewIdMap.put(R.id.tvContent, 3);
    }

    @NonNull
    public final View btnCancel;
    @NonNull
    public final View btnConfirm;
    @NonNull
    public final TextView tvContent;

    /**
     * It starts at -1, with all bits set, so hasPendingBindings returns true even before
     * invalidateAll runs.
     */
    private long dirtyFlags = -1;

    public DialogTranBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: slot 0 holds the root, and slots 1 to 3 hold btnCancel, btnConfirm and
        // tvContent.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private DialogTranBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.btnCancel = (View) bindings[1];
        this.btnConfirm = (View) bindings[2];
        this.tvContent = (TextView) bindings[3];
        // The root's "layout/dialog_tran_0" tag is replaced by the binding.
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
            // The flag is read under the same lock that invalidateAll and executeBindings write it
            // under, so a caller on another thread sees the latest value.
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
