// Stand-in for UMeng U-Verify one-tap login (com.umeng.umverify, not served by any registry); the app
// only names it through ui/UVerifyLoginActivity and ApiService.phoneLoginWithUVerify(token, invite_code).
// One-tap login gets a token from the phone's carrier network; there is none here, so by default it
// reports one-tap as not available. Only a test's own call (setTokenForTest) hands it a token.
// Shape, for the login screen:
//   UMVerifyHelper helper = UMVerifyHelper.getInstance(context, new UMVerifyHelper.UMTokenResultListener() {
//       public void onTokenSuccess(String token) { ... phoneLoginWithUVerify(token, inviteCode) ... }
//       public void onTokenFailed(String reason) { ... open LoginByCodeActivity ... }
//   });
//   if (helper.checkEnvAvailable()) helper.getLoginToken(context, 5000); else -> LoginByCodeActivity
// getLoginToken calls the listener at once, on the caller's thread: onTokenSuccess with the token a test
// handed over (used once, then cleared), otherwise onTokenFailed with the reason.
package com.umeng.umverify;

import android.content.Context;

public final class UMVerifyHelper {
    public interface UMTokenResultListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String reason);
    }

    private static volatile String testToken;

    private final UMTokenResultListener listener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    /** A helper that reports to this listener. */
    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    /** Whether one-tap login can be offered: false unless a test handed a token. */
    public boolean checkEnvAvailable() {
        return testToken != null;
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        String token = testToken;
        testToken = null;
        if (token != null) {
            listener.onTokenSuccess(token);
        } else {
            listener.onTokenFailed("一键登录不可用：无运营商网络");
        }
    }

    /** Not an SDK member: a test's own call hands the next getLoginToken a token (null takes it back). */
    public static void setTokenForTest(String token) {
        testToken = token;
    }
}
