// Stand-in for the WeBank face SDK's com.webank.facelight.api.result.WbFaceError (not served by any
// registry): face/FaceAuthHelper reads getCode() ("41000" means the user cancelled), getReason() (shown
// to the user) and getDesc().
package com.webank.facelight.api.result;

public class WbFaceError {
    private final String code;
    private final String reason;
    private final String desc;

    public WbFaceError(String code, String reason, String desc) {
        this.code = code;
        this.reason = reason;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getDesc() {
        return desc;
    }
}
