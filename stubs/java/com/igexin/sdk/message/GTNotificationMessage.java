// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage (Getui is not served
// by any registry). The app only passes it on to super; no members are used.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
