// Stand-in for the ShareTrace SDK's cn.net.shoot.sharetracesdk.ShareTraceInstallListener (not served by
// any registry): the install-parameters callback that ui/ShareTraceInstallCallback implements.
package cn.net.shoot.sharetracesdk;

public interface ShareTraceInstallListener {
    void onInstall(AppData appData);

    void onError(int code, String msg);
}
