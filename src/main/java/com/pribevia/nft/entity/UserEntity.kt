/*
 * Holds a user's profile, passes it between Android components as a Parcel, and keeps one current
 * user in the companion. Assigning that current user also saves it through UserPrefs, while
 * isLogin and self() read from UserPrefs rather than from the held instance.
 */
package com.pribevia.nft.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.pribevia.nft.prefs.UserPrefs

data class UserEntity(
    var avatar_url: String? = "",//头像
    var has_password: Boolean = false,//是否设置登录密码
    var has_pay_password: Boolean = false,//是否设置支付密码
    @JsonAdapter(UserIdJsonAdapter::class)
    var id: String = "",//用户id
    var phone_number: String? = "",//手机号码
    var username: String? = "",//用户名
    var wallet_address: String? = "",//钱包地址
    var home_link: String? = "",//专属名片地址
    var cert_level: Int = 0,//认证等级
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so both must change
     * together or later fields get shifted data. A null id becomes an empty string because id is
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar_url)
        // Each Boolean is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        parcel.writeByte(if (has_password) 1 else 0)
        parcel.writeByte(if (has_pay_password) 1 else 0)
        parcel.writeString(id)
        parcel.writeString(phone_number)
        parcel.writeString(username)
        parcel.writeString(wallet_address)
        parcel.writeString(home_link)
        parcel.writeInt(cert_level)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UserEntity> {

        //设置当前登录用户数据
        var instance: UserEntity = UserEntity()
            set(value) {
                field = value
                // Every assignment, including the empty one in logout, is saved through UserPrefs.
                UserPrefs.getInstance().saveUser(value)
            }

        //用户已登录
        @JvmStatic
        fun isLogin(): Boolean = UserPrefs.getInstance().sessionKey.isNotEmpty()

        //退出账号
        fun logout() {
            // This goes through the setter, so the empty entity is saved before clearUserData
            // runs.
            instance = UserEntity()
            UserPrefs.getInstance().clearUserData()
        }

        //获取当前用户
        @JvmStatic
        fun self(): UserEntity {
            // Built from stored values, with both password flags fixed to false because they are
            // not read from UserPrefs.
            return UserEntity(
                UserPrefs.getInstance().avatarUrl,
                false,
                false,
                UserPrefs.getInstance().id,
                UserPrefs.getInstance().phoneNumber,
                UserPrefs.getInstance().username,
                UserPrefs.getInstance().walletAddress,
                UserPrefs.getInstance().homeLink,
                UserPrefs.getInstance().certLevel
            )
        }

        override fun createFromParcel(parcel: Parcel): UserEntity {
            return UserEntity(parcel)
        }

        override fun newArray(size: Int): Array<UserEntity?> {
            return arrayOfNulls(size)
        }
    }
}
