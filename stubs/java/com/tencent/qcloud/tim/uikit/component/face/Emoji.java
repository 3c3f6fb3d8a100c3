// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): one face of the emoji panel. Its filter is the text
// code kept in the message (e.g. "[微笑]"); FaceManager shows that code as the face.
package com.tencent.qcloud.tim.uikit.component.face;

public class Emoji {
    private final String filter;
    final String glyph;

    Emoji(String filter, String glyph) {
        this.filter = filter;
        this.glyph = glyph;
    }

    public String getFilter() {
        return filter;
    }
}
