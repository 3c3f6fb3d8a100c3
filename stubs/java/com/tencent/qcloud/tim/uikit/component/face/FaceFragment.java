// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the emoji panel, a grid of FaceManager's faces with
// a delete key at the end. Taps go to the listener (onEmojiClick / onEmojiDelete); this stand-in has
// no custom face groups, so onCustomFaceClick is never called.
package com.tencent.qcloud.tim.uikit.component.face;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Each face here is drawn as an emoji character in one seven-column grid, whereas TUIKit's own
 * panel pages through face images.
 */
public class FaceFragment extends Fragment {
    private static final String DELETE = "\u232B";
    private OnEmojiClickListener listener;

    public static FaceFragment Instance() {
        return new FaceFragment();
    }

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Emoji> emojis = FaceManager.getEmojiList();
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < emojis.size() ? emojis.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
                view.setPadding(0, pad, 0, pad);
                view.setText(position < emojis.size() ? emojis.get(position).glyph : DELETE);
                view.setContentDescription(position < emojis.size() ? emojis.get(position).getFilter() : "delete");
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener == null) {
                return;
            }
            if (position < emojis.size()) {
                listener.onEmojiClick(emojis.get(position));
            } else {
                listener.onEmojiDelete();
            }
        });
        return grid;
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(Emoji emoji);

        void onEmojiDelete();

        void onCustomFaceClick(int groupIndex, Emoji emoji);
    }
}
