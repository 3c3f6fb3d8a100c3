/*
 * Settings screen showing the user's avatar, name, ID, version and wallet address, with rows that
 * open other screens, copy values, log out or check for updates. All data is read from the shared
 * UserEntity.instance; initViews fills the views and wires the clicks, and onResume refreshes the
 * name and avatar. The update check fetches the global config, stores its helper fields in
 * UserPrefs, and passes any upgrade entry to UpdateManager. Logout clears the user and the IM
 * session, closes every activity, and restarts MainActivity asking it to show login.
 */
package com.pribevia.nft.ui

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.lifecycle.Lifecycle
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.bumptech.glide.Glide
import com.pribevia.nft.MNApplication
import com.pribevia.nft.R
import com.pribevia.nft.api.ApiResult
import com.pribevia.nft.api.ApiService
import com.pribevia.nft.api.RxLoadingTransformer
import com.pribevia.nft.base.BaseActivity
import com.pribevia.nft.base.IntentUtils
import com.pribevia.nft.databinding.AbstractSettingsBinding
import com.pribevia.nft.entity.GlobalConfigEntity
import com.pribevia.nft.entity.UserEntity
import com.pribevia.nft.prefs.UserPrefs
import com.pribevia.nft.update.DownloadEntity
import com.pribevia.nft.update.UpdateManager
import com.pribevia.nft.util.SpanUtils
import com.pribevia.nft.util.ToastUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import io.reactivex.rxjava3.functions.Consumer

class SettingActivity : BaseActivity<AbstractSettingsBinding>(R.layout.activity_setting, "设置") {

    /**
     * The blockchain screen opens only when a wallet address exists; otherwise a toast says it is
     * created after verification.
     */
    private fun onBlockChainClick(view: View) {
        val address = UserEntity.instance.wallet_address
        if (address.isNullOrEmpty()) {
            ToastUtils.show("您实名认证通过后生成")
        } else {
            IntentUtils.startActivityWithArgs(this, BlockChainActivity::class.java, Bundle())
        }
    }

    /**
     * Clears the local user first. The IM logout then runs with callbacks that ignore both success
     * and error, so the flow never waits on it.
     */
    private fun onLogoutClick(view: View) {
        UserEntity.logout()
        // The IM session is the leaving user's; the profile tab only signs in when IM is logged out.
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String?) {}
        })
        // Every open activity is finished before MainActivity starts in a new task with toLogin
        // set, so the back stack holds no screens of the old session.
        MNApplication.finishAllActivities()
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("toLogin", true)
            startActivity(intent)
    }

    /**
     * Copies whatever the wallet address view shows, with "txBlock" as the clip label.
     */
    private fun onCopyWalletAddressClick(view: View) {
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("txBlock", bindingView.walletAddressText.text)
        clipboardManager.setPrimaryClip(clipData)
        ToastUtils.show("已复制")
    }

    /**
     * No loading dialog here; the result goes to onConfigLoaded, and the subscription ends at
     * ON_DESTROY.
     */
    private fun onLoadConfigClick(view: View) {
        RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.api.getGlobalConfig())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Consumer { onConfigLoaded(it) })
    }

    /**
     * A result that is not ok is dropped silently. Null helper fields are stored as empty strings,
     * so the prefs never receive null.
     */
    private fun onConfigLoaded(result: ApiResult<GlobalConfigEntity>) {
        if (!result.isOk()) {
            return
        }
        val userPrefs = UserPrefs.getInstance()
        val globalConfigEntity = result.data
        userPrefs.helperAccount = globalConfigEntity.helperAccount ?: ""
        userPrefs.helperTip = globalConfigEntity.helperTip ?: ""
        userPrefs.meQueryLink = globalConfigEntity.me_query_link ?: ""
        // apply returns its non-null receiver, so the toast runs only when upgrade is null. With
        // an upgrade whose url is null, UpdateManager gets a DownloadEntity with an empty url and
        // checks it.
        globalConfigEntity.upgrade?.apply {
            UpdateManager.INSTANCE.entity = DownloadEntity(url ?: "", message, force)
            UpdateManager.INSTANCE.checkUpdate(this@SettingActivity)
        } ?: ToastUtils.show("当前已是最新版本")
    }

    /**
     * Copies the numeric user ID as plain text.
     */
    private fun onCopyIdClick(view: View) {
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.text = UserEntity.instance.id.toString()
        ToastUtils.show("已复制")
    }

    private fun onFeedbackClick(view: View) {
        IntentUtils.startActivityWithArgs(this, FeedBackActivity::class.java, Bundle())
    }

    private fun onAddressClick(view: View) {
        IntentUtils.startActivityWithArgs(this, AddressActivity::class.java, Bundle())
    }

    private fun onPersonalClick(view: View) {
        IntentUtils.startActivityWithArgs(this, PersonalActivity::class.java, Bundle())
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // The movement method is needed for the link spans produced by parseUrlSpan to respond to
        // taps.
        bindingView.pAndLText.movementMethod = LinkMovementMethod.getInstance()
        bindingView.pAndLText.text = SpanUtils.parseUrlSpan(bindingView.pAndLText.text)
        bindingView.feedbackRow.setOnClickListener(this::onFeedbackClick)
        bindingView.addressRow.setOnClickListener(this::onAddressClick)
        bindingView.personalInfoRow.setOnClickListener(this::onPersonalClick)
        bindingView.blockchainRow.setOnClickListener(this::onBlockChainClick)
        bindingView.logoutRow.setOnClickListener(this::onLogoutClick)
        bindingView.walletAddressText.setOnClickListener(this::onCopyWalletAddressClick)
        bindingView.checkVersionRow.setOnClickListener(this::onLoadConfigClick)
        val userEntity = UserEntity.instance
        Glide.with(this)
            .load(userEntity.avatar_url)
            .circleCrop()
            .into(bindingView.userHeader)
        bindingView.usernameText.text = userEntity.username
        bindingView.idNumberText.text = "ID:${userEntity.id}"
        bindingView.idNumberText.setOnClickListener(this::onCopyIdClick)
        bindingView.currentVersionText.text = "1.0.0"
        val address = userEntity.wallet_address
        // Exactly one of the two wallet views is visible; the address text is set in both cases.
        if (address.isNullOrEmpty()) {
            bindingView.walletAddressNullText.visibility = View.VISIBLE
            bindingView.walletAddressText.visibility = View.GONE
        } else {
            bindingView.walletAddressNullText.visibility = View.GONE
            bindingView.walletAddressText.visibility = View.VISIBLE
        }
        bindingView.walletAddressText.text = userEntity.wallet_address
    }

    /**
     * Re-reads name and avatar on every resume, so edits made in another screen show when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        bindingView.usernameText.text = UserEntity.instance.username
        Glide.with(this)
            .load(UserEntity.instance.avatar_url)
            .circleCrop()
            .into(bindingView.userHeader)
    }
}
