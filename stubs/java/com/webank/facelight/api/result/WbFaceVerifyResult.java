// Stand-in for the WeBank face SDK's com.webank.facelight.api.result.WbFaceVerifyResult (not served by
// any registry): face/FaceAuthHelper reads isSuccess() and, on failure, getError().
package com.webank.facelight.api.result;

public class WbFaceVerifyResult {
    private final boolean success;
    private final WbFaceError error;

    private WbFaceVerifyResult(boolean success, WbFaceError error) {
        this.success = success;
        this.error = error;
    }

    public static WbFaceVerifyResult success() {
        return new WbFaceVerifyResult(true, null);
    }

    public static WbFaceVerifyResult failure(WbFaceError error) {
        return new WbFaceVerifyResult(false, error);
    }

    public boolean isSuccess() {
        return success;
    }

    public WbFaceError getError() {
        return error;
    }
}
