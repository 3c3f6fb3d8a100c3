/*
 * Produces a per-install device ID. The first call hashes the wlan0 MAC address with ANDROID_ID,
 * hashes that result again with a random UUID and stores it in UserPrefs, and later calls return
 * the stored value. Because random input is mixed in, clearing the prefs yields a different ID on
 * the same device.
 */
package com.pribevia.nft.util

import android.content.Context
import android.provider.Settings
import com.pribevia.nft.prefs.UserPrefs
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.UUID

object DeviceId {


    /**
     * Formats the first interface named with the "wlan0" prefix as uppercase hex pairs, with the
     * trailing colon removed. For example, bytes 0x0A,0x1B give "0A:1B". Returns "" when that
     * interface has no hardware address, and null when none matches or enumeration throws.
     */
    private val macAddress: String?
        get() {
            try {
                val all: MutableList<NetworkInterface> =
                    Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    if (!nif.name.startsWith("wlan0")) {
                        continue
                    }
                    val macBytes = nif.hardwareAddress ?: return ""
                    val macText = StringBuilder()
                    for (b in macBytes) {
                        macText.append(String.format("%02X:", b))
                    }
                    if (macText.isNotEmpty()) {
                        macText.deleteCharAt(macText.length - 1)
                    }
                    return macText.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    private fun generateUuid(): String {
        // Gives 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "").lowercase(Locale.getDefault())
    }

    fun getDeviceId(context: Context): String {
        var uuidV2 = UserPrefs.getInstance().uuidVersion2
        if (uuidV2.isEmpty()) {
            // A null MAC is concatenated as the text "null".
            val rawId = macAddress + Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val idHash = getMd5Hex(rawId.toByteArray())
            uuidV2 = getMd5Hex((idHash + generateUuid()).toByteArray())
            UserPrefs.getInstance().uuidVersion2 = uuidV2
        }
        return uuidV2
    }

}
