/*
 * Shows the user's orders for one status and sends a tap either into a repayment flow or to a
 * detail screen. newInstance stores the status in the fragment arguments, and createRequest reads
 * it to call getMyOrders, keeping only the response's orders list for BaseListFragment to display.
 * An item whose status equals the first checked literal opens PayMethodDialog; the chosen channel
 * goes to PayViewModel.repayOrder, and its emission reloads the list through the refresh layout.
 * Items matching neither literal open OrderDetailActivity with their out_trade_no, while items
 * matching the second literal do nothing.
 */
package com.pribevia.nft.ui.fragment;

import android.os.Bundle;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import autodispose2.androidx.lifecycle.autoDispose;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.base.BaseListFragment;
import com.pribevia.nft.base.IntentUtils;
import com.pribevia.nft.entity.ProductOrderEntity;
import com.pribevia.nft.face.PayViewModel;
import com.pribevia.nft.ui.OrderDetailActivity;
import com.pribevia.nft.ui.adapter.OrderAdapter;
import com.pribevia.nft.ui.dialog.PayMethodDialog;
import io.reactivex.rxjava3.core.Observable;

class OrderListFragment : BaseListFragment<ProductOrderEntity, ViewDataBinding>() {
    /**
     * Read once, on first access, from the bundle set by newInstance; requireArguments throws if
     * the fragment has no arguments, and a missing key gives null, which the !! in createRequest
     * turns into an exception.
     */
    val status by lazy { requireArguments().getString("status") }
    /**
     * Scoped to this fragment, so every payment started from this list goes through the same
     * PayViewModel instance while the fragment lives.
     */
    private val viewModel by lazy { ViewModelProvider(this)[PayViewModel::class.java] }
    override fun loadData() {
        super.loadData()
    }

    override fun createRequest(): Observable<List<ProductOrderEntity>> {
        // Each response is narrowed to data.orders so the base list receives only the order
        // entities.
        return ApiService.holder.api.getMyOrders(status!!).map { it.data.orders }
    }

    private fun startPayment(tradeNo: String) {
        val pickerDialog = PayMethodDialog.factory.newInstance()
        pickerDialog.setPickerListener(object : PayMethodDialog.OnPayMethodSelectedListener {
            override fun onPayMethodSelected(channel: String) {
                // The subscription is disposed at ON_DESTROY, and each emission from repayOrder
                // starts a full refresh so the list is reloaded after the repayment.
                viewModel.repayOrder(requireActivity(), tradeNo, channel)
                    .autoDispose(this@OrderListFragment, Lifecycle.Event.ON_DESTROY)
                    .subscribe { this@OrderListFragment.onBGARefreshLayoutBeginRefreshing(this@OrderListFragment.refreshLayout) }
            }
        })
        pickerDialog.show(requireActivity().supportFragmentManager, "picker-dialog")
    }

    override fun createAdapter(): BaseQuickAdapter<ProductOrderEntity, *> {
        return OrderAdapter().apply {
            // 待支付订单直接发起支付，已取消订单不打开详情
            setOnItemClickListener { adapter, view, position ->
                if (getItem(position).order_status == "\u5f85\u652f\u4ed8") {
                    // Skips taps that arrive once the fragment is no longer added, because
                    // startPayment calls requireActivity, which would throw.
                    if (!isAdded) return@setOnItemClickListener
                    startPayment(getItem(position).out_trade_no!!)
                } else if (getItem(position).order_status != "\u5df2\u53d6\u6d88") {
                    // Passes the order's out_trade_no, which may be null here, unlike the payment
                    // branch, which asserts it non-null.
                    val arguments = Bundle()
                    arguments.putString("out_trade_no", getItem(position).out_trade_no)
                    IntentUtils.startFragmentActivityWithArgs(
                        this@OrderListFragment, OrderDetailActivity::class.java, arguments
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Stores status under the key the status property reads; a fragment created any other way
         * has no arguments and fails on first load.
         */
        fun newInstance(status: String): OrderListFragment {
            val fragment = OrderListFragment()
            val arguments = Bundle()
            arguments.putString("status", status)
            fragment.arguments = arguments
            return fragment
        }
    }
}
