/*
 * Lists input buttons, each showing the icon and title of an InputButtonEntity, and turns a tap on
 * a row into a callback that carries that entity's type code. The click hook is installed once in
 * the constructor and reads the listener field only when a tap happens, so while that field is
 * null taps do nothing.
 */
package com.pribevia.nft.ui.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pribevia.nft.R;

import java.util.Objects;

public final class InputButtonAdapter extends BaseQuickAdapter<InputButtonAdapter.InputButtonEntity, BaseViewHolder> {
    private OnInputButtonClickListener listener;

    public InputButtonAdapter() {
        super(R.layout.item_input_button, null);

        // The item is looked up by position at tap time, so the reported type matches the data the
        // list holds when the tap happens.
        setOnItemClickListener((adapter, view, position) -> {
            if (this.listener != null) {
                this.listener.onButtonClick(getItem(position).getType());
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, InputButtonEntity item) {
        holder.setImageResource(R.id.image, item.getResId());
        holder.setText(R.id.title, item.getTitle());
    }

    /**
     * Immutable value for one button: type is the code reported on click, resId the drawable shown
     * and title the label text.
     */
    public static final class InputButtonEntity {
        private final int type;
        private final int resId;
        private final String title;

        public InputButtonEntity(final int type, final int resId, final String title) {
            this.type = type;
            this.resId = resId;
            this.title = title;
        }

        public final int getResId() {
            return this.resId;
        }

        public final String getTitle() {
            return this.title;
        }

        public final int getType() {
            return this.type;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof InputButtonEntity)) return false;
            final InputButtonEntity other = (InputButtonEntity) o;
            if (this.type != other.type) return false;
            if (this.resId != other.resId) return false;
            if (!Objects.equals(this.title, other.title)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Mixes the same three fields that equals compares; for type 1 and resId 2 it gives
            // (1*31+2)*31 + title.hashCode(), that is 1023 + title.hashCode().
            return (this.type * 31 + this.resId) * 31 + this.title.hashCode();
        }

        @Override
        public String toString() {
            return "InputButtonEntity(type=" + this.type + ", resId=" + this.resId + ", title=" + this.title + ')';
        }
    }

    public interface OnInputButtonClickListener {
        void onButtonClick(int type);
    }
}
