package com.pribevia.nft.ui.fragment

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pribevia.nft.R
import com.pribevia.nft.base.BaseBindingFragment
import com.pribevia.nft.databinding.FragmentInputPanelBinding
import com.pribevia.nft.ui.adapter.InputButtonAdapter

class InputPanelFragment : BaseBindingFragment<FragmentInputPanelBinding>(R.layout.fragment_input_panel),
    OnItemClickListener {

    companion object {
        fun newInstance(): InputPanelFragment {
            val args = Bundle()

            val fragment = InputPanelFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var adapter: InputButtonAdapter

    override fun initViews() {
        // The adapter and its single button are created only once per fragment instance, even if
        // initViews runs again.
        if (!::adapter.isInitialized) {
            adapter = InputButtonAdapter().apply {
                setList(
                    listOf(
                        InputButtonAdapter.InputButtonEntity(1, R.drawable.ic_pic, "照片"),
                    )
                )
            }
            binding.recyclerView.adapter = adapter

            adapter.setOnItemClickListener(this)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as InputButtonAdapter.InputButtonEntity
        // The callback gets the clicked button's type, such as 1 for 照片, not its position.
        // Nothing happens when no listener is set.
        listener?.invoke(item.type)
    }


    private var listener: ((Int) -> Unit)? = null

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }
}
