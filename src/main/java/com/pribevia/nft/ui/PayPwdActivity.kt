/*
 * Lets the user set or change the operation password; the status text and button label follow
 * UserEntity's has_pay_password flag. The button sends the entered password through
 * FaceAuthHelper.verifyFaceAuth under a loading message. A true result records the flag in both
 * UserEntity and UserPrefs, then closes the screen. An error toasts its message and also closes
 * the screen.
 */
package com.pribevia.nft.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import autodispose2.androidx.lifecycle.autoDispose
import com.pribevia.nft.R
import com.pribevia.nft.api.RxLoadingTransformer
import com.pribevia.nft.base.BaseActivity
import com.pribevia.nft.databinding.ActivityPayPwdBinding
import com.pribevia.nft.entity.UserEntity
import com.pribevia.nft.face.FaceAuthHelper
import com.pribevia.nft.prefs.UserPrefs
import com.pribevia.nft.util.ToastUtils

class PayPwdActivity : BaseActivity<ActivityPayPwdBinding>(R.layout.activity_pay_pwd) {

    private val viewModel by lazy {
        ViewModelProvider(this).get(FaceAuthHelper::class.java)
    }

    override fun initViews() {
        with(bindingView) {
            statusText.text = if (UserEntity.instance.has_pay_password) {
                "已完成设置输操作密码"
            } else {
                "未设置操作密码"
            }

            actionButton.text = if (UserEntity.instance.has_pay_password) {
                "修改操作密码"
            } else {
                "设置操作密码"
            }

            actionButton.setOnClickListener { submitPayPassword(it) }
        }
    }

    private fun submitPayPassword(v: View) {
        val pwd = bindingView.passwordInput.text.toString()
        // Empty input, or fewer than six characters after trimming, is rejected; verifyFaceAuth is
        // still given the untrimmed text.
        if (pwd.isEmpty() || pwd.trim().length < 6) {
            ToastUtils.show("请设置六位操作密码")
            return
        }
        RxLoadingTransformer.INSTANCE.applySchedulers(viewModel.verifyFaceAuth(this, null, null, pwd))
            .let { RxLoadingTransformer.INSTANCE.withLoadingMessage(it, this, "请求中...") }
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(this::onPasswordSet, this::onPasswordSetError)
    }

    /**
     * Falls back to a fixed toast when the error has no message; the screen closes either way.
     */
    private fun onPasswordSetError(error: Throwable) {
        ToastUtils.show(error.message ?: "设置失败")
        finish()
    }

    /**
     * A false result does nothing, leaving the screen open with no toast.
     */
    private fun onPasswordSet(success: Boolean) {
        if (success) {
            UserEntity.instance.has_pay_password = true
            UserPrefs.getInstance().setHasPayPwd(true)
            ToastUtils.show("设置成功")
            finish()
        }
    }
}
