package com.pribevia.nft.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.content.DialogInterface
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.pribevia.nft.R
import com.pribevia.nft.databinding.DialogEditUserNameBinding
import com.pribevia.nft.entity.UserEntity
import com.pribevia.nft.util.ToastUtils

class EditUserNameDialog : DialogFragment() {
    private lateinit var binding: DialogEditUserNameBinding
    /**
     * This is held only in this instance, not in arguments, so a recreated dialog has no listener
     * until setListener is called again.
     */
    private var listener: OnNameConfirmListener? = null

    interface OnNameConfirmListener {
        fun onConfirm(name: String)
    }

    companion object {
        fun newInstance(): EditUserNameDialog {
            val args = Bundle()

            val fragment = EditUserNameDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs from the show listener set in onViewCreated, so focus and the soft keyboard are
     * requested only once the dialog window is on screen.
     */
    private fun onDialogShow(dialog: DialogInterface) {
        binding.etUsername.showKeyboard()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        val username = binding.etUsername.text.toString()
        // Whitespace-only input counts as empty: a toast is shown, the dialog stays open and the
        // listener is not called.
        if (username.trim().isEmpty()) {
            ToastUtils.show("昵称不可为空")
            return
        }

        // The listener receives the trimmed name. If no listener was set, the dialog still closes
        // and the name is dropped.
        listener?.onConfirm(binding.etUsername.text.toString().trim())
        dismiss()
    }

    /**
     * 显示键盘
     */
    private fun EditText.showKeyboard() {
        val editText = this
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        (this@EditUserNameDialog.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            editText,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    fun setListener(listener: OnNameConfirmListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_edit_user_name,
            container,
            true
        )
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, when the dialog and its window exist. The transparent background
        // leaves only the layout's own drawing visible.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setOnShowListener { dialog -> onDialogShow(dialog) }

        binding.apply {
            tvOldName.text = "原昵称：${UserEntity.instance.username}"
            btnCancel.setOnClickListener {
                onCancelClick(it)
            }
            btnConfirm.setOnClickListener {
                onConfirmClick(it)
            }
        }
    }
}
