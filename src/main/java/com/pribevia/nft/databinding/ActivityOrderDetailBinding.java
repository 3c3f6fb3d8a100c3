/*
 * Maps the ten id'd views of the order detail layout straight into public final fields, with no
 * separate Impl subclass. The public constructor has mapBindings fill an 11-slot array using
 * viewIdMap. The private constructor then casts each slot into its field, takes over the root's
 * tag and marks the binding dirty. dirtyFlags is the only mutable state and is read and written
 * under the instance lock. executeBindings just clears it, since no expressions are bound.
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

/** Binding for the order detail screen (R.layout.activity_order_detail). */
public class ActivityOrderDetailBinding extends ViewDataBinding {

    /**
     * Slot numbers must be unique and below the array size given to mapBindings, and here they run
     * from 1 to 10.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slot 0 is the root.
        viewIdMap.put(R.id.coverImage, 1);
        viewIdMap.put(R.id.createTimeText, 2);
        viewIdMap.put(R.id.creatorText, 3);
        viewIdMap.put(R.id.expireTimeText, 4);
        viewIdMap.put(R.id.payAmountText, 5);
        viewIdMap.put(R.id.priceText, 6);
        viewIdMap.put(R.id.statusIcon, 7);
        viewIdMap.put(R.id.statusText, 8);
        viewIdMap.put(R.id.titleText, 9);
        viewIdMap.put(R.id.tradeNoText, 10);
    }

    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final TextView createTimeText;
    @NonNull
    public final TextView creatorText;
    @NonNull
    public final TextView expireTimeText;
    @NonNull
    public final TextView payAmountText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView tradeNoText;

    /**
     * -1 sets every bit, so hasPendingBindings is true even before invalidateAll runs.
     */
    private long dirtyFlags = -1;

    public ActivityOrderDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the ten id'd views plus the root at slot 0, so adding an id means raising this
        // count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIdMap));
    }

    private ActivityOrderDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view class in the layout, or construction throws
        // ClassCastException. A slot whose id is missing from the layout stays null despite
        // @NonNull.
        this.coverImage = (ImageView) bindings[1];
        this.createTimeText = (TextView) bindings[2];
        this.creatorText = (TextView) bindings[3];
        this.expireTimeText = (TextView) bindings[4];
        this.payAmountText = (TextView) bindings[5];
        this.priceText = (TextView) bindings[6];
        this.statusIcon = (ImageView) bindings[7];
        this.statusText = (TextView) bindings[8];
        this.titleText = (TextView) bindings[9];
        this.tradeNoText = (TextView) bindings[10];
        // The root's "layout/activity_order_detail_0" tag is replaced by the binding.
        root.setTag(null);
        setRootTag(root);
        // Called last, after the root tag is set, so the rebind it requests sees a complete
        // binding.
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
