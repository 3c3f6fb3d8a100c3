/*
 * Keeps the signed-in user's profile and some app flags in one private SharedPreferences file
 * named "nft", which the static block opens once from the application returned by
 * MNApplication.Companion. Callers share the single instance through getInstance or
 * Companion.getInstance. Each getter reads a fixed key and falls back to "", 0 or false when the
 * key is absent. saveUser writes the profile fields in one edit, and clearUserData removes only
 * the keys listed by getClearKeys. Every write uses apply, which returns before the disk write,
 * except setSessionKey, which uses commit.
 */
package com.pribevia.nft.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribevia.nft.MNApplication;
import com.pribevia.nft.entity.UserEntity;

import kotlin.jvm.internal.Intrinsics;

public final class UserPrefs {

    public static final Companion Companion = new Companion();
    /**
     * Static and assigned once. The static block runs on the first use of this class, so that
     * first use must come when MNApplication.Companion.getApplication() can already return a
     * Context.
     */
    private static SharedPreferences sharedPrefs;
    private static final UserPrefs INSTANCE;

    static {
        // MODE_PRIVATE limits the file to this app. Every key read or written below lives in this
        // one file.
        sharedPrefs = MNApplication.Companion.getApplication()
                .getSharedPreferences("nft", Context.MODE_PRIVATE);
        INSTANCE = new UserPrefs();
    }

    public static final UserPrefs getInstance() {
        return INSTANCE;
    }

    public final boolean getAllowProtocol() {
        return sharedPrefs.getBoolean("allow_protocol", false);
    }

    public final String getAvatarUrl() {
        String string = sharedPrefs.getString("avatar_url", "");
        // The "" default means a missing key yields "", so callers get a string rather than null.
        // If getString still returns null, checkNotNull throws NullPointerException. The other
        // string getters follow the same pattern.
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getBannerEntity() {
        String string = sharedPrefs.getString("banner_entity", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    /**
     * Returns 0 when the key is absent. saveUser and setCertLevel store this key with putInt,
     * which matches the getInt read.
     */
    public final int getCertLevel() {
        return sharedPrefs.getInt("cert_level", 0);
    }

    public final String getCloseUpdateDate() {
        String string = sharedPrefs.getString("close_update_date", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getHelperAccount() {
        String string = sharedPrefs.getString("helper_account", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getHelperTip() {
        String string = sharedPrefs.getString("helper_tip", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getHomeLink() {
        String string = sharedPrefs.getString("home_link", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getId() {
        String string = sharedPrefs.getString("id", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getInviteCode() {
        String string = sharedPrefs.getString("invite_code", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getMeQueryLink() {
        String string = sharedPrefs.getString("me_query_link", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getPhoneNumber() {
        String string = sharedPrefs.getString("phone_number", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getSessionKey() {
        String string = sharedPrefs.getString("session_key", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getTodayDate() {
        String string = sharedPrefs.getString("today_date", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getUsername() {
        String string = sharedPrefs.getString("username", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getUuidVersion2() {
        String string = sharedPrefs.getString("uuid_version2", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getWalletAddress() {
        String string = sharedPrefs.getString("wallet_address", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final String getWxAppId() {
        String string = sharedPrefs.getString("wx_app_id", "");
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final void setAllowProtocol(boolean value) {
        sharedPrefs.edit().putBoolean("allow_protocol", value).apply();
    }

    public final void setBannerEntity(String value) {
        // The parameter check throws before any edit is made, so null never reaches putString. A
        // null passed to putString would remove the key instead of storing a value.
        Intrinsics.checkNotNullParameter(value, "value");
        sharedPrefs.edit().putString("banner_entity", value).apply();
    }

    public final void setCertLevel(int certLevel) {
        sharedPrefs.edit().putInt("cert_level", certLevel).apply();
    }

    public final void setCloseUpdateDate(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        sharedPrefs.edit().putString("close_update_date", value).apply();
    }

    public final void setGetuiCid(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        sharedPrefs.edit().putString("getui_cid", value).apply();
    }

    public final void setHasPayPwd(boolean value) {
        sharedPrefs.edit().putBoolean("has_pay_pwd", value).apply();
    }

    public final void setHelperAccount(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        sharedPrefs.edit().putString("helper_account", value).apply();
    }

    public final void setHelperTip(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        sharedPrefs.edit().putString("helper_tip", value).apply();
    }

    public final void setInviteCode(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        sharedPrefs.edit().putString("invite_code", value).apply();
    }

    public final void setMeQueryLink(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        sharedPrefs.edit().putString("me_query_link", value).apply();
    }

    public final void setSessionKey(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Unlike the other setters, commit writes synchronously, so the session key is on disk
        // when this returns. The boolean that commit returns is discarded.
        sharedPrefs.edit().putString("session_key", value).commit();
    }

    public final void setTodayDate(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        sharedPrefs.edit().putString("today_date", value).apply();
    }

    public final void setUsername(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        sharedPrefs.edit().putString("username", value).apply();
    }

    public final void setUuidVersion2(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        sharedPrefs.edit().putString("uuid_version2", value).apply();
    }

    public final void setWxAppId(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        sharedPrefs.edit().putString("wx_app_id", value).apply();
    }

    /**
     * A new array is built on each call, and clearUserData is its reader. Keys outside it, such as
     * phone_number, has_pay_pwd, allow_protocol and close_update_date, survive clearUserData.
     */
    public final String[] getClearKeys() {
        return new String[]{"id",
                "session_key",
                "cert_level",
                "username",
                "avatar_url",
                "wallet_address",
                "home_link",
                "me_query_link",
                "getui_cid"};
    }

    /**
     * All eight fields go into one editor and one apply, so they are stored together. cert_level
     * is stored as an int and has_pay_pwd as a boolean, so reads must use the matching getter
     * type.
     */
    public final void saveUser(UserEntity user) {
        Intrinsics.checkNotNullParameter(user, "user");
        sharedPrefs.edit()
                .putString("id", user.getId())
                .putString("avatar_url", user.getAvatar_url())
                .putString("username", user.getUsername())
                .putString("wallet_address", user.getWallet_address())
                .putString("phone_number", user.getPhone_number())
                .putString("home_link", user.getHome_link())
                .putInt("cert_level", user.getCert_level())
                .putBoolean("has_pay_pwd", user.getHas_pay_password())
                .apply();
    }

    /**
     * The removals are queued on one editor and applied once, so the listed keys disappear
     * together.
     */
    public final void clearUserData() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        for (String key : getClearKeys()) {
            editor.remove(key);
        }
        editor.apply();
    }

    private UserPrefs() {
    }

    public static final class Companion {
        public final UserPrefs getInstance() {
            return UserPrefs.getInstance();
        }

        private Companion() {
        }
    }
}
