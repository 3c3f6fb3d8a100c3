/*
 * Transfers one NFT, identified by intent extras, to another user's wallet address. The typed
 * address is looked up with getUserByWalletAddress so the recipient's name and avatar appear, both
 * from the query button and again each time submit is pressed. Submit checks the address and a
 * payment password, then opens CommitmentDialog. Only when the user agrees is transferNft called
 * with the code, trimmed address and trimmed password. An ok result toasts the server's message
 * and closes the screen.
 */
package com.pribevia.nft.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import autodispose2.androidx.lifecycle.autoDispose
import com.bumptech.glide.Glide
import com.pribevia.nft.R
import com.pribevia.nft.api.ApiResult
import com.pribevia.nft.api.ApiService
import com.pribevia.nft.api.RxLoadingTransformer
import com.pribevia.nft.base.BaseActivity
import com.pribevia.nft.databinding.ActivityPassOnBinding
import com.pribevia.nft.entity.OtherUserEntity
import com.pribevia.nft.ui.dialog.CommitmentDialog
import com.pribevia.nft.util.ToastUtils

class PassOnActivity : BaseActivity<ActivityPassOnBinding>(R.layout.activity_pass_on, "转赠") {

    /**
     * nft_code and product_name are force-unwrapped in submitTransfer, so the launching intent
     * must supply both or submit throws.
     */
    private val nftCode by lazy {
        intent.getStringExtra("nft_code")
    }

    private val coverUrl by lazy {
        intent.getStringExtra("cover_url")
    }

    private val productName by lazy {
        intent.getStringExtra("product_name")
    }

    private val serialNo by lazy {
        intent.getStringExtra("serial_no")
    }

    override fun initViews() {
        with(bindingView) {
            // this@PassOnActivity selects the lazy extras rather than the binding's views of the
            // same names inside with.
            productName.text = this@PassOnActivity.productName
            serialNo.text = this@PassOnActivity.serialNo

            Glide.with(this@PassOnActivity).load(coverUrl).into(coverImage)

            // 点击查询
            queryButton.setOnClickListener { queryRecipient(it) }

            // 点击转赠
            submitButton.setOnClickListener { submitTransfer(it) }
        }
    }

    /**
     * An ok lookup shows the recipient card; a result that is not ok leaves the card as it was.
     */
    private fun queryRecipient(v: View) {
        if (bindingView.addressInput.text.toString().trim().isEmpty()) {
            ToastUtils.show("请输入正确的地址")
            return
        }
        // 查询接收者
        RxLoadingTransformer.INSTANCE.applySchedulers(
            ApiService.holder.api.getUserByWalletAddress(
                bindingView.addressInput.text.toString()
                    .trim()
            )
        )
            .let { RxLoadingTransformer.INSTANCE.withLoadingMessage(it, this, "请求中...") }
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { applyRecipientInfo(it) }
    }

    private fun submitTransfer(v: View) {
        // The same blank-address check as the query button, applied before anything is requested.
        if (bindingView.addressInput.text.toString().trim().isEmpty()) {
            ToastUtils.show("请输入正确的地址")
            return
        }

        val payPwd = bindingView.payPassword.text.toString()
        // The trimmed length must be at least 6: "  12345 " trims to 5 and fails, while "123456"
        // passes. transferNft later receives the trimmed value.
        if (payPwd.trim().isEmpty() || payPwd.trim().length < 6) {
            ToastUtils.show("请输入正确的支付密码")
            return
        }
        // 查询接收者
        RxLoadingTransformer.INSTANCE.applySchedulers(
            ApiService.holder.api.getUserByWalletAddress(
                bindingView.addressInput.text.toString()
                    .trim()
            )
        )
            .let { RxLoadingTransformer.INSTANCE.withLoadingMessage(it, this, "请求中...") }
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { showRecipientInfo(it) }

        // 弹窗
        CommitmentDialog.factory.create(
            pdtName = productName!!,
            receiverAddress = bindingView.addressInput.text.toString()
        ).apply {
            // The request is made only when isAgree is true; a false confirm does nothing further.
            setListener(object : CommitmentDialog.ConfirmListener {
                override fun onConfirm(isAgree: Boolean) {
                    if (isAgree) {
                        // The address and password are read from the inputs at confirm time, not
                        // when submit was pressed.
                        RxLoadingTransformer.INSTANCE.applySchedulers(
                            ApiService.holder.api.transferNft(
                                nftCode!!,
                                bindingView.addressInput.text.toString()
                                    .trim(),
                                bindingView.payPassword.text.toString().trim()
                            )
                        )
                            .let { RxLoadingTransformer.INSTANCE.withLoadingMessage(it, this@PassOnActivity, "请求中...") }
                            .autoDispose(
                                this@PassOnActivity,
                                Lifecycle.Event.ON_DESTROY
                            )
                            .subscribe {
                                // A result that is not ok leaves the screen open with no message;
                                // it.data.msg is read only on success.
                                if (it.isOk()) {
                                    ToastUtils.show(it.data.msg)
                                    finish()
                                }
                            }
                    }
                }
            })
        }.show(supportFragmentManager, "tran-dialog")
    }

    /**
     * Shows the recipient card with username and a circle-cropped avatar, but only for an ok
     * result.
     */
    private fun applyRecipientInfo(result: ApiResult<OtherUserEntity>) {
        if (result.isOk()) {
            val recipientInfo = result.data.user
            with(bindingView) {
                recipientLayout.visibility = View.VISIBLE
                recipientName.text = recipientInfo.username
                Glide.with(this@PassOnActivity).load(recipientInfo.avatar_url).circleCrop()
                    .into(recipientAvatar)
            }
        }
    }

    /**
     * Handles the lookup started by submitTransfer. That lookup runs alongside the dialog, which
     * is shown without waiting for it, and fills the same card as applyRecipientInfo.
     */
    private fun showRecipientInfo(result: ApiResult<OtherUserEntity>) {
        if (result.isOk()) {
            val recipientInfo = result.data.user
            with(bindingView) {
                recipientLayout.visibility = View.VISIBLE
                recipientName.text = recipientInfo.username
                Glide.with(this@PassOnActivity).load(recipientInfo.avatar_url).circleCrop()
                    .into(recipientAvatar)
            }
        }
    }
}
