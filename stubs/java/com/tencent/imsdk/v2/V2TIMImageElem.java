// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the image of an image message. A new message
// has only its local path; once sent or received it has three images (origin, large, thumb), which
// here all point at that local file, since there is no upload server.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMImageElem {
    private final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public List<V2TIMImage> getImageList() {
        return Collections.unmodifiableList(imageList);
    }

    /** Called when the message is stored: the "uploaded" copies. */
    void fillImages() {
        if (imageList.isEmpty()) {
            for (int i = 0; i < 3; i++) {
                imageList.add(new V2TIMImage(path));
            }
        }
    }

    public static class V2TIMImage {
        private final String url;

        V2TIMImage(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
