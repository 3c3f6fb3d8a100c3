/*
 * Builds the tab bar binding. It maps the view tree into five slots and passes the cast views to
 * MainTabBinding. The root LinearLayout in slot 0 becomes that class's rootLayout field. After
 * clearing the root's tag, it registers itself on the root and marks itself dirty. No expressions
 * or observed fields exist, so executeBindings only resets the dirty flag.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;
import com.pribevia.nft.widget.CornerTextView;

public class MainTabBindingImpl extends MainTabBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_index, 1);
        sViewsWithIds.put(R.id.nav_index, 2);
        sViewsWithIds.put(R.id.nav_me, 3);
        sViewsWithIds.put(R.id.personal_unread, 4);
    }

    /**
     * -1 keeps hasPendingBindings true until the first executeBindings sets the flag to 0.
     */
    private long mDirtyFlags = -1;

    public MainTabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MainTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0], the root LinearLayout, is passed as rootLayout, while slots 2 and 3 fill
        // the two ImageView parameters. Position in this list, not slot number, decides each
        // field.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (ImageView) bindings[2]
                , (ImageView) bindings[3]
                , (LinearLayout) bindings[0]
                , (CornerTextView) bindings[4]
        );
        // rootLayout was assigned by the super call above, so the root's tag is cleared through
        // the inherited field.
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Marks the binding dirty only once construction is complete, so the requested rebind
        // never sees unset fields.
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
        // The binding has no local fields, so no change is ever handled and false is returned.
        switch (localFieldId) {

            default:
                return false;

        }
    }
}
