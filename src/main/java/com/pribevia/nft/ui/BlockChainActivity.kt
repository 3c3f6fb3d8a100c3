/*
 * Shows the current user's wallet address from the shared UserEntity instance, and copies it to
 * the system clipboard when the text is tapped, confirming with a toast.
 */
package com.pribevia.nft.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import com.pribevia.nft.R
import com.pribevia.nft.base.BaseActivity
import com.pribevia.nft.databinding.TencentBlockBinding
import com.pribevia.nft.entity.UserEntity
import com.pribevia.nft.util.ToastUtils

class BlockChainActivity : BaseActivity<TencentBlockBinding>(R.layout.activity_block_chain, "") {

    override fun initViews() {
        with(bindingView) {
            tencentBlock.text = UserEntity.instance.wallet_address

            tencentBlock.setOnClickListener { copyAddress(it) }
        }
    }


    private fun copyAddress(v: View) {
        val clipboardManager: ClipboardManager =
            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The clip text is read back from the view, so it is whatever initViews placed there.
        val clipData = ClipData.newPlainText("tencentBlock", bindingView.tencentBlock.text)
        clipboardManager.setPrimaryClip(clipData)
        ToastUtils.show("已复制")
    }
}
