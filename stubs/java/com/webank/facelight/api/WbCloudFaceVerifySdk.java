// Stand-in for the WeBank cloud face-verification SDK's com.webank.facelight.api.WbCloudFaceVerifySdk
// (not served by any registry). Members face/FaceAuthHelper calls: getInstance(), the InputData
// constructor, initSdk(Context, Bundle, login listener) and startWbFaceVerifySdk(Context, result listener).
// The real SDK checks the vendor licence and the user's live face against the ID; neither can be done
// here, so the face check answers with a failure (code and reason) by default. initSdk only checks that
// the Bundle carries an InputData with its ids, sign and licence filled in, and keeps it.
// setVerifySucceedsForTest is not an SDK member: only a test's own call may set the face check to succeed.
// It is static and outlives one test: set it back to false when done. Listeners are called at once, on the
// caller's thread.
package com.webank.facelight.api;

import android.content.Context;
import android.os.Bundle;

import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    /** Stand-in's own error codes. */
    public static final String CODE_BAD_INPUT = "-1";
    public static final String CODE_NOT_LOGGED_IN = "-2";
    public static final String CODE_FACE_CHECK_UNAVAILABLE = "-3";

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private static volatile boolean verifySucceeds = false;

    private volatile InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** Not an SDK member: for a test's own call only. */
    public static void setVerifySucceedsForTest(boolean succeeds) {
        verifySucceeds = succeeds;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        Object input = data == null ? null : data.getSerializable("inputData");
        if (!(input instanceof InputData) || !((InputData) input).isComplete()) {
            inputData = null;
            listener.onLoginFailed(new WbFaceError(CODE_BAD_INPUT, "传入参数有误", "inputData missing or incomplete"));
            return;
        }
        inputData = (InputData) input;
        listener.onLoginSuccess();
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        if (inputData == null) {
            listener.onFinish(WbFaceVerifyResult.failure(new WbFaceError(CODE_NOT_LOGGED_IN, "人脸核身未初始化", "initSdk has not succeeded")));
        } else if (!verifySucceeds) {
            listener.onFinish(WbFaceVerifyResult.failure(new WbFaceError(CODE_FACE_CHECK_UNAVAILABLE,
                    "人脸核身不可用：本环境无法检测人脸，也无法校验授权",
                    "no camera and no vendor licence check here")));
        } else {
            listener.onFinish(WbFaceVerifyResult.success());
        }
        inputData = null;
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        boolean isComplete() {
            for (String s : new String[]{faceId, agreementNo, openApiAppId, openApiNonce, openApiUserId, openApiSign, keyLicence}) {
                if (s == null || s.isEmpty()) {
                    return false;
                }
            }
            return verifyMode != null;
        }
    }
}
