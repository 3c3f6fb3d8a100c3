/*
 * Sets RecyclerView item offsets from fixed per-side spacing plus optional edge margins. A
 * non-zero horizontal margin goes on the left of every item and also on the right of the last one.
 * A non-zero vertical margin likewise goes on top of every item and also below the last. The fixed
 * left, top, right and bottom values are then added to every item.
 */
package com.pribevia.nft.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int firstLastHorizontalMargin;
    private int firstLastVerticalMargin;

    public SpaceItemDecoration(final int left, final int top, final int right, final int bottom, final int firstLastHorizontalMargin, final int firstLastVerticalMargin) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.firstLastHorizontalMargin = firstLastHorizontalMargin;
        this.firstLastVerticalMargin = firstLastVerticalMargin;
    }

    // Every argument whose bit is set in mask falls back to 0.
    public SpaceItemDecoration(final int left, final int top, final int right, final int bottom, final int firstLastHorizontalMargin, final int firstLastVerticalMargin, final int mask, final DefaultConstructorMarker marker) {
        // For example, mask 0x5 zeroes left (bit 1) and right (bit 4) and keeps top, bottom and
        // both margins.
        this((mask & 1) != 0 ? 0 : left, (mask & 2) != 0 ? 0 : top, (mask & 4) != 0 ? 0 : right, (mask & 8) != 0 ? 0 : bottom,
            (mask & 0x10) != 0 ? 0 : firstLastHorizontalMargin, (mask & 0x20) != 0 ? 0 : firstLastVerticalMargin);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        final int position = parent.getChildAdapterPosition(view);

        if (this.firstLastHorizontalMargin != 0) {
            if (position == itemCount - 1) {
                outRect.set(this.firstLastHorizontalMargin, 0, this.firstLastHorizontalMargin, 0);
            } else {
                outRect.set(this.firstLastHorizontalMargin, 0, 0, 0);
            }
        }

        if (this.firstLastVerticalMargin != 0) {
            if (position == itemCount - 1) {
                // The vertical pass keeps the left and right values already chosen by the
                // horizontal pass and changes only top and bottom.
                outRect.set(outRect.left, this.firstLastVerticalMargin, outRect.right, this.firstLastVerticalMargin);
            } else {
                outRect.set(outRect.left, this.firstLastVerticalMargin, outRect.right, 0);
            }
        }

        // Worked case with left 4, right 4 and horizontal margin 16 in a 3-item list: position 2
        // gets left 20 and right 20, while positions 0 and 1 get left 20 and right 4.
        outRect.set(
            outRect.left + this.left,
            outRect.top + this.top,
            outRect.right + this.right,
            outRect.bottom + this.bottom);
    }
}
