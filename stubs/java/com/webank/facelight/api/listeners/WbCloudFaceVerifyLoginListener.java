// Stand-in for the WeBank face SDK's com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener
// (not served by any registry): the result of WbCloudFaceVerifySdk.initSdk, as face/FaceAuthHelper uses it.
package com.webank.facelight.api.listeners;

import com.webank.facelight.api.result.WbFaceError;

public interface WbCloudFaceVerifyLoginListener {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
