// Stand-in for the ShareTrace SDK's cn.net.shoot.sharetracesdk.ShareTrace (not served by any registry).
// Members the app calls: init(Application) (MNApplication.initSdks) and getInstallTrace(listener)
// (MainActivity, with ui/ShareTraceInstallCallback). The real SDK asks ShareTrace's server for the
// parameters of the link the app was installed from; there is no such server here, so by default the
// listener gets onError (no install parameters) and the app keeps its stored invite code.
// setInstallParamsForTest is not an SDK member: a test's own call sets the parameters the following
// getInstallTrace calls report through onInstall (the app reads "uid=<invite code>"); null for none.
// The listener is called at once, on the caller's thread.
package cn.net.shoot.sharetracesdk;

import android.app.Application;

public final class ShareTrace {
    /** Stand-in's own error codes, passed to ShareTraceInstallListener.onError. */
    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_NO_INSTALL_PARAMS = -2;

    private static volatile Application application;
    private static volatile String installParams;

    private ShareTrace() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void getInstallTrace(ShareTraceInstallListener listener) {
        if (application == null) {
            listener.onError(ERROR_NOT_INITIALIZED, "ShareTrace is not initialized");
        } else if (installParams == null) {
            listener.onError(ERROR_NO_INSTALL_PARAMS, "no install params");
        } else {
            listener.onInstall(new AppData(installParams));
        }
    }

    /** Not an SDK member: for a test's own call only. */
    public static void setInstallParamsForTest(String params) {
        installParams = params;
    }
}
