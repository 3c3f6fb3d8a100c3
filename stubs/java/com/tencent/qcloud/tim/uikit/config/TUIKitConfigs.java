// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the kit's settings object. Nothing is configurable
// in this stand-in.
package com.tencent.qcloud.tim.uikit.config;

public class TUIKitConfigs {
    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();

    public static TUIKitConfigs getConfigs() {
        return CONFIGS;
    }
}
