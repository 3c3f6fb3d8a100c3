// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): offline push text for a sent message. There is
// no push server here, so it is only kept.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
