// Stand-in for the WeBank face SDK's com.webank.facelight.process.FaceVerifyStatus (not served by any
// registry): only the verification mode face/FaceAuthHelper passes, Mode.GRADE.
package com.webank.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}
