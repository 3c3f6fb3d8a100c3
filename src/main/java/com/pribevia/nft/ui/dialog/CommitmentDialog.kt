/*
 * Builds the transfer commitment text from the product name and receiver address in its arguments,
 * and reports the user's choice through ConfirmListener.
 */
package com.pribevia.nft.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.pribevia.nft.R
import com.pribevia.nft.databinding.DialogTranBinding

/**
 * Transfer commitment shown before an NFT is handed on. The listener gets true when the user
 * agrees and false when the user declines; the dialog closes either way.
 */
class CommitmentDialog : DialogFragment() {
    /**
     * The listener lives only in this field and not in the arguments, so a dialog recreated by the
     * system has no listener and its buttons just close it.
     */
    private var listener: ConfirmListener? = null

    interface ConfirmListener {
        fun onConfirm(isAgree: Boolean)
    }

    class Factory {
        /**
         * The data goes into the arguments so it survives the fragment being recreated.
         */
        fun create(pdtName: String, receiverAddress: String): CommitmentDialog {
            val fragment = CommitmentDialog()
            fragment.arguments = Bundle().apply {
                putString("pdt_name", pdtName)
                putString("receiver_address", receiverAddress)
            }
            return fragment
        }
    }

    companion object {
        @JvmField
        val factory = Factory()
    }

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DialogTranBinding>(inflater, R.layout.dialog_tran, container, false)
        // Both values are read from the arguments that the factory sets; requireArguments throws
        // if the dialog was built without them.
        binding.tvContent.text = "本人承诺将藏品《${requireArguments().getString("pdt_name")}》无偿转赠给钱包地址为" +
                " ${requireArguments().getString("receiver_address")} 的用户，转赠完成后不可撤回。"
        binding.btnCancel.setOnClickListener { answer(false) }
        binding.btnConfirm.setOnClickListener { answer(true) }
        return binding.root
    }

    /**
     * Both buttons share this method, so each answer is reported once and then closes the dialog.
     */
    private fun answer(isAgree: Boolean) {
        listener?.onConfirm(isAgree)
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
