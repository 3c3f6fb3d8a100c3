/*
 * Builds the binding for the login form. mapBindings collects the root and five views by id into a
 * six-slot array, and the private constructor passes them to LoginFormBindingBase, which keeps
 * them as public fields. No expressions are bound, so dirtyFlags, guarded by this object's lock,
 * only goes from all bits to 1 in invalidateAll and back to 0 in executeBindings.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;
import com.pribevia.nft.widget.CornerTextView;

public class LoginFormBinding extends LoginFormBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Gives the slot indices used by the private constructor; slot 0 is the root, so six slots are
     * requested.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.phoneNum, 1);
        viewIdMap.put(R.id.send_code, 2);
        viewIdMap.put(R.id.verify_code, 3);
        viewIdMap.put(R.id.cb_allow_proxy, 4);
        viewIdMap.put(R.id.login, 5);
    }

    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public LoginFormBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdMap));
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
        return false;
    }

    private LoginFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the parent's parameter order: checkbox 4, login button 5, phone 1, send
        // code 2, verify code 3. The two EditText slots, 1 and 3, could be swapped without any
        // cast failing, so their order matters.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[4]
            , (AppCompatButton) bindings[5]
            , (EditText) bindings[1]
            , (CornerTextView) bindings[2]
            , (EditText) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
