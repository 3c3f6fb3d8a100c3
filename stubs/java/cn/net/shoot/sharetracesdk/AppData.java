// Stand-in for the ShareTrace SDK's cn.net.shoot.sharetracesdk.AppData (not served by any registry):
// the install parameters. ui/ShareTraceInstallCallback reads both getParamsData() and the field paramsData.
package cn.net.shoot.sharetracesdk;

public class AppData {
    public String paramsData;

    public AppData(String paramsData) {
        this.paramsData = paramsData;
    }

    public String getParamsData() {
        return paramsData;
    }
}
