// Stand-in for the WeBank face SDK's com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener
// (not served by any registry): the face check's result, a lambda in face/FaceAuthHelper.
package com.webank.facelight.api.listeners;

import com.webank.facelight.api.result.WbFaceVerifyResult;

public interface WbCloudFaceVerifyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
