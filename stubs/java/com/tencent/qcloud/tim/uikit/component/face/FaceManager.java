// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the face list and face-code rendering. Text keeps
// face codes like "[微笑]"; handlerEmojiText shows each known code as its face (drawn as an emoji
// character, since this stand-in ships no face images) while the text itself is unchanged.
package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaceManager {
    private static final String[][] FACES = {
            {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[笑哭]", "\uD83D\uDE02"},
            {"[眨眼]", "\uD83D\uDE09"}, {"[害羞]", "\uD83D\uDE0A"}, {"[色]", "\uD83D\uDE0D"},
            {"[亲亲]", "\uD83D\uDE18"}, {"[酷]", "\uD83D\uDE0E"}, {"[思考]", "\uD83E\uDD14"},
            {"[尴尬]", "\uD83D\uDE05"}, {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"},
            {"[生气]", "\uD83D\uDE20"}, {"[惊讶]", "\uD83D\uDE2E"}, {"[睡]", "\uD83D\uDE34"},
            {"[再见]", "\uD83D\uDC4B"}, {"[赞]", "\uD83D\uDC4D"}, {"[OK]", "\uD83D\uDC4C"},
            {"[握手]", "\uD83E\uDD1D"}, {"[爱心]", "\u2764\uFE0F"},
    };
    private static final Map<String, Emoji> EMOJIS = new LinkedHashMap<>();

    static {
        for (String[] face : FACES) {
            EMOJIS.put(face[0], new Emoji(face[0], face[1]));
        }
    }

    static List<Emoji> getEmojiList() {
        return Collections.unmodifiableList(new ArrayList<>(EMOJIS.values()));
    }

    /** Whether text is exactly one known face code. */
    public static boolean isFaceChar(String text) {
        return text != null && EMOJIS.containsKey(text);
    }

    /**
     * Sets text on textView with each known face code shown as its face. typing: the field is being
     * edited, so an EditText keeps its cursor; otherwise an EditText's cursor goes to the end.
     */
    public static void handlerEmojiText(TextView textView, String text, boolean typing) {
        String s = text == null ? "" : text;
        SpannableStringBuilder sb = new SpannableStringBuilder(s);
        int start = s.indexOf('[');
        while (start >= 0) {
            int end = s.indexOf(']', start);
            if (end < 0) {
                break;
            }
            Emoji emoji = EMOJIS.get(s.substring(start, end + 1));
            if (emoji != null) {
                sb.setSpan(new FaceSpan(emoji.glyph), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = s.indexOf('[', end + 1);
            } else {
                start = s.indexOf('[', start + 1);
            }
        }
        int selection = textView.getSelectionStart();
        textView.setText(sb);
        if (textView instanceof EditText) {
            int length = textView.getText().length();
            ((EditText) textView).setSelection(typing && selection >= 0 ? Math.min(selection, length) : length);
        }
    }

    /** Draws a face in place of its code. */
    static final class FaceSpan extends ReplacementSpan {
        private final String glyph;

        FaceSpan(String glyph) {
            this.glyph = glyph;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return (int) Math.ceil(paint.measureText(glyph));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            canvas.drawText(glyph, x, y, paint);
        }
    }
}
