/*
 * Builds the media item binding. It maps the item's view tree into five slots, casts them to the
 * remove button, square image and two icons, and passes them to MediaItemBinding. The FrameLayout
 * root in slot 0 has its tag cleared, the binding registers itself on the root and marks itself
 * dirty. With nothing bound or observed, executeBindings only resets the dirty flag.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.R;
import com.pribevia.nft.widget.SquareImageView;

public class MediaItemBindingImpl extends MediaItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(R.id.iv_play, 2);
        sViewsWithIds.put(R.id.iv_hot, 3);
        sViewsWithIds.put(R.id.btn_remove, 4);
    }

    // views
    @NonNull
    private final FrameLayout rootView;

    /**
     * Initial -1 makes a freshly built binding report pending bindings until executeBindings runs
     * once.
     */
    private long mDirtyFlags = -1;

    public MediaItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MediaItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow MediaItemBinding's parameter order, not slot order. Slot 4 (btn_remove)
        // comes first as removeButton, and slot 3 (iv_hot) is hotIcon while slot 2 (iv_play) is
        // playIcon.
        super(bindingComponent, root, 0
                , (ImageButton) bindings[4]
                , (SquareImageView) bindings[1]
                , (ImageView) bindings[3]
                , (ImageView) bindings[2]
        );
        // Slot 0 is the item root. Any root type other than FrameLayout makes this cast throw
        // ClassCastException.
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag(null);

        setRootTag(root);
        // Requested after all fields are set, so the rebind it schedules acts on a complete
        // binding.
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
            // Any nonzero value, including the starting -1, means work is pending.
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
        // No local fields exist, so every change report is ignored with false.
        switch (localFieldId) {

            default:
                return false;

        }
    }
}
