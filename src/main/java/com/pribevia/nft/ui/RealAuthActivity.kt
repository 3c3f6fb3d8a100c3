/*
 * Lets the user complete identity verification by name and ID number, or re-checks a pending
 * verification automatically. initViews picks the mode from UserEntity.cert_level: level 3 sends
 * verifyCertAuth with no name or ID at once, and any other level shows the login phone number and
 * waits for the submit button. Both paths run the request through RxLoadingTransformer, which
 * applies schedulers and shows a loading message. The subscription is tied to ON_DESTROY. A true
 * result sets cert_level to 1 in memory and in UserPrefs and closes the screen; an error shows a
 * toast and closes it.
 */
package com.pribevia.nft.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.pribevia.nft.R
import com.pribevia.nft.api.RxLoadingTransformer
import com.pribevia.nft.base.BaseActivity
import com.pribevia.nft.databinding.ActivityRealAuthBinding
import com.pribevia.nft.entity.UserEntity
import com.pribevia.nft.face.FaceAuthHelper
import com.pribevia.nft.prefs.UserPrefs
import com.pribevia.nft.util.ToastUtils
import io.reactivex.rxjava3.functions.Consumer
import java.util.Locale

class RealAuthActivity : BaseActivity<ActivityRealAuthBinding>(R.layout.activity_real_auth, "") {

    /**
     * Resolved on first use through ViewModelProvider, so the helper is scoped to this activity
     * and kept across configuration changes.
     */
    private val viewModel: FaceAuthHelper by lazy {
        ViewModelProvider(this)[FaceAuthHelper::class.java]
    }

    /**
     * Returns false for null or empty input. Otherwise the pattern check decides, and only
     * 18-character matches also get the check-digit test below.
     */
    private fun isValidIdCard(idCard: String?): Boolean {
        if (idCard == null || "" == idCard) return false
        // 定义判别用户身份证号的正则表达式（15位或者18位，最后一位可以为字母）
        val regularExpression =
            "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|" +
                    "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)"
        //假设18位身份证号码:41000119910101123X  410001 19910101 123X
        //^开头
        //[1-9] 第一位1-9中的一个      4
        //\\d{5} 五位数字           10001
        //(18|19|20)                19（现阶段可能取值范围18xx-20xx年）
        //\\d{2}                    91（年份）
        //((0[1-9])|(10|11|12))     01（月份）
        //(([0-2][1-9])|10|20|30|31)01（日期）
        //\\d{3} 三位数字            123
        //[0-9Xx] 0123456789Xx其中的一个 X（第十八位为校验值）
        //$结尾
        //假设15位身份证号码:410001910101123  410001 910101 123
        //^开头
        //[1-9] 第一位1-9中的一个      4
        //\\d{5} 五位数字           10001
        //\\d{2}                    91（年份）
        //((0[1-9])|(10|11|12))     01（月份）
        //(([0-2][1-9])|10|20|30|31)01（日期）
        //\\d{3} 三位数字            123，15位身份证不含X
        //$结尾
        val match = idCard.matches(regularExpression.toRegex())
        //判断第18位校验值
        if (match&&idCard.length == 18) {
            try {
                val chars = idCard.toCharArray()
                //前十七位加权因子
                val idCardWi = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
                //这是除以11后，可能产生的11位余数对应的验证码
                val idCardY = arrayOf("1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2")
                // Each of the first 17 digits times its weight, summed; for 41000119910101123X the
                // sum is 145, and 145 % 11 = 2 selects "X".
                var sum = 0
                for (i in 0..16) {
                    sum += chars[i].toString().toInt() * idCardWi[i]
                }
                val idCardLast = chars[17]
                // Both sides are uppercased, so a lowercase x passes as well.
                if (idCardY[sum % 11].uppercase(Locale.getDefault()) == idCardLast.toString().uppercase(
                        Locale.getDefault()
                    )) {
                    return true
                } else {
                    println("身份证最后一位:" + idCardLast.toString().uppercase(Locale.getDefault()) +
                            "错误,正确的应该是:" + idCardY[sum % 11].uppercase(Locale.getDefault()))
                    return false
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                println("异常:$idCard")
                return false
            }
        } else {
            // A 15-digit match has no check digit and is accepted as it stands; any input that
            // fails the pattern ends here as false.
            return match
        }

    }

    /**
     * Handles the automatic check from initViews. A false result leaves the screen open with no
     * message.
     */
    private fun onVerifySucceeded(success: Boolean) {
        if (success) {
            // Writes both the in-memory user and UserPrefs so the two hold the same level.
            UserEntity.instance.cert_level = 1
            UserPrefs.getInstance().certLevel = 1
            ToastUtils.show("认证审核中")
            finish()
        }
    }

    /**
     * Shows the server or transport message when there is one, else a generic failure text, then
     * closes the screen.
     */
    private fun onVerifyFailed(throwable: Throwable) {
        ToastUtils.show(throwable.message ?: "认证失败")
        finish()
    }

    /**
     * The name is trimmed and must not be empty, then the ID must pass isValidIdCard; the first
     * failure shows a toast and sends nothing.
     */
    private fun onSubmitClick(view: View) {
        val name = bindingView.secondEdit.text.toString().trim()
        val idCard: String = bindingView.firstEdit.text.toString()
        if (name.isEmpty()) {
            ToastUtils.show("请输入姓名")
            return
        }
        if (!isValidIdCard(idCard)) {
            ToastUtils.show("请输入合法身份证号")
            return
        }
        // The request is wrapped in schedulers, then in the loading message, and is disposed at
        // ON_DESTROY so no callback reaches a destroyed activity.
        RxLoadingTransformer.INSTANCE
            .withLoadingMessage(
                RxLoadingTransformer.INSTANCE.applySchedulers(
                    viewModel.verifyCertAuth(
                        this,
                        name,
                        idCard,
                        null
                    )
                ), this, "请求中..."
            )
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(
                Consumer { onSubmitSucceeded(it) },
                Consumer { onSubmitFailed(it) }
            )
    }

    /**
     * Same outcome as onVerifySucceeded, for a manual submit; a false result keeps the form open
     * for another try.
     */
    private fun onSubmitSucceeded(success: Boolean) {
        if (success) {
            UserEntity.instance.cert_level = 1
            UserPrefs.getInstance().certLevel = 1
            ToastUtils.show("认证审核中")
            finish()
        }
    }

    private fun onSubmitFailed(throwable: Throwable) {
        ToastUtils.show(throwable.message ?: "认证失败")
        finish()
    }

    override fun initViews() {
        val userEntity = UserEntity.instance
        // At this level no form is shown. The screen only waits for the request with null name and
        // ID.
        if (userEntity.cert_level == 3) {
            RxLoadingTransformer.INSTANCE
                .withLoadingMessage(
                    RxLoadingTransformer.INSTANCE
                        .applySchedulers(viewModel.verifyCertAuth(this, null, null, null)),
                    this, "请求中..."
                )
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                    Consumer { onVerifySucceeded(it) },
                    Consumer { onVerifyFailed(it) }
                )
        } else {
            bindingView.titleText.text = "当前登录手机号:" + userEntity.phone_number
            bindingView.submitButton.setOnClickListener(this::onSubmitClick)
        }
    }
}
