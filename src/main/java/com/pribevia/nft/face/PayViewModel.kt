/*
 * Creates or reopens an order on the server, then starts payment on the channel given by the
 * payChannel string: "1" uses the WeChat app SDK, "5" opens the WeChat H5 page and "4" runs
 * Alipay. Both public methods follow the same chain: an API call wrapped with a loading message, a
 * flatMap into the channel handler, loading dismissal in doFinally, then doOnNext. On true,
 * doOnNext broadcasts "com.pribevia.nft.wepay"; on an Alipay false it shows a toast. Only Alipay
 * emits a real outcome, while the WeChat paths emit false right after sending the request. The
 * companion's wxApi and appId are shared by all instances and refreshed at each construction.
 */
package com.pribevia.nft.face

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.pribevia.nft.MNApplication
import com.pribevia.nft.api.ApiResult
import com.pribevia.nft.api.ApiService
import com.pribevia.nft.api.RxLoadingTransformer
import com.pribevia.nft.entity.OrderEntity
import com.pribevia.nft.entity.OrderResponseEntity
import com.pribevia.nft.entity.WePayReq
import com.pribevia.nft.exception.BusinessException
import com.pribevia.nft.prefs.UserPrefs
import com.pribevia.nft.ui.WXH5PayActivity
import com.pribevia.nft.ui.dialog.LoadingDialog
import com.pribevia.nft.util.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.schedulers.Schedulers

class PayViewModel : ViewModel() {

    /**
     * Runs for every new PayViewModel, so wxApi can be recreated and registered again each time.
     */
    init {
        init(MNApplication.application)
    }

    companion object {

        var wxApi: IWXAPI? = null
        /**
         * The initial value is non-empty, so the UserPrefs fallback in init is used only after
         * appId has been set to an empty string.
         */
        var appId = "YOUR_WECHAT_APP_ID"

        /**
         * With a non-empty appId, this creates and registers a new wxApi; if appId is still empty
         * after the prefs lookup, wxApi keeps whatever value it had before.
         */
        fun init(context: Context) {
            if (appId.isEmpty()) {
                appId = UserPrefs.getInstance().wxAppId
            }
            if (appId.isNotEmpty()) {
                wxApi = WXAPIFactory.createWXAPI(context, appId)
                wxApi!!.registerApp(appId)
            }
        }
    }


    /**
     * pay_info is a JSON string parsed into WePayReq. Its appid overwrites the shared appId and is
     * saved to UserPrefs, so a later init can read it when appId is empty.
     */
    private fun wePay2(context: Context, orderEntity: OrderEntity, h5Pay: Boolean = false) {
        val wePayReq: WePayReq = Gson().fromJson(orderEntity.pay_info, WePayReq::class.java)
        appId = wePayReq.appid
        UserPrefs.getInstance().wxAppId = appId
        if (h5Pay) {
            val pack = wePayReq.pack
            // Drops the first 10 characters of pack; a pack shorter than 10 characters throws
            // StringIndexOutOfBoundsException.
            val packageValue = pack.substring(10)
            val redirectUrl = "$packageValue&redirect_url=h5.shop.example"
            WXH5PayActivity.companion.start(context, redirectUrl, "微信支付")
            return
        }
        // Stops here only when wxApi is non-null and reports that WeChat is not installed.
        if (wxApi?.isWXAppInstalled == false) {
            // Subscribes on the main thread because the toast, broadcast and dialog dismissal in
            // onWeChatNotInstalled touch the UI.
            Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
                onWeChatNotInstalled(context, it)
            }
            return
        }
        val payReq = PayReq()
        payReq.appId = wePayReq.appid
        payReq.partnerId = wePayReq.partnerid
        payReq.prepayId = wePayReq.prepayid
        payReq.packageValue = wePayReq.pack
        payReq.nonceStr = wePayReq.noncestr
        payReq.timeStamp = wePayReq.timestamp
        payReq.sign = wePayReq.sign
        wxApi!!.sendReq(payReq)
    }

    /**
     * PayTask.payV2 blocks until Alipay returns, which is why the handlers subscribe this chain on
     * Schedulers.io.
     */
    private fun alipay2(activity: Activity, order: OrderEntity): Observable<Boolean> {
        return Observable
            .just(1)
            .map { payWithAlipayTask(activity, order, it) }
            .map { parseAlipayResult(activity, it) }
    }

    fun createOrderAndPay(
        context: Context,
        productId: String,
        productType: String,
        payChannel: String
    ): Observable<Boolean> {
        // doFinally dismisses the loading dialog on completion, error or disposal. doOnNext only
        // sees a value when the handler emits one, so an empty result gets neither the broadcast
        // nor the toast.
        return RxLoadingTransformer.INSTANCE.withLoadingMessage(
            RxLoadingTransformer.INSTANCE.applySchedulers(
                ApiService.holder.api.createOrder(productType, productId, payChannel)
            ),
            context, "请求中..."
        )
            .flatMap {
                handleCreateResult(payChannel, it, context)
            }
            .doFinally { dismissCreateLoading() }
            .doOnNext { onCreateResult(context, payChannel, it) }
    }

    fun repayOrder(context: Context, orderId: String, payChannel: String): Observable<Boolean> {
        return RxLoadingTransformer.INSTANCE.withLoadingMessage(
            RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.api.repayOrder(orderId, payChannel)),
            context, "请求中..."
        )
            .flatMap {
                handleRepayResult(payChannel, it, context)
            }
            .doFinally { dismissRepayLoading() }
            .doOnNext { onRepayResult(context, payChannel, it) }
    }

    /**
     * Only resultStatus "9000" returns true. Any other result that has a memo broadcasts CLOSE_PAY
     * and throws, and the handler's onErrorReturnItem turns that into false. For example,
     * {resultStatus=6001, memo=x} broadcasts, throws "x" and ends as false; a map with neither key
     * returns false quietly.
     */
    private fun parseAlipayResult(activity: Activity, map: Map<String, String>): Boolean {
        if (map.containsKey("resultStatus")) {
            if (map["resultStatus"] == "9000") {
                return true
            }
        }
        if (map.containsKey("memo")) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.pribevia.nft.CLOSE_PAY"))
            throw BusinessException(0, map["memo"].toString())
        }
        return false
    }

    private fun handleCreateResult(
        payChannel: String,
        apiResult: ApiResult<OrderResponseEntity>,
        context: Context
    ): ObservableSource<Boolean> {
        println("start pay==>>>>${Thread.currentThread().name}")
        // A refused order (its message already shown by the converter) has no data: nothing to pay.
        if (!apiResult.isOk()) return Observable.empty()
        // Unknown channels do nothing and fall through to just(false). For "4" the context must be
        // an Activity, or the cast fails and the chain errors before onErrorReturnItem applies.
        when (payChannel) {
            "1" -> wePay2(
                context,
                apiResult.data.order,
                h5Pay = false
            )
            "4" -> return alipay2(context as Activity, apiResult.data.order)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturnItem(false)
            "5" -> wePay2(context, apiResult.data.order, h5Pay = true)
        }
        return Observable.just(false)
    }

    private fun dismissCreateLoading() {
        LoadingDialog.controller.dismissLoading()
    }

    private fun payWithAlipayTask(
        activity: Activity,
        order: OrderEntity,
        integer: Int?
    ): Map<String, String> {
        // Runs on the io thread through alipay2 and returns Alipay's key/value result map for
        // parseAlipayResult.
        return PayTask(activity).payV2(order.pay_info, true)
    }

    private fun onCreateResult(
        context: Context,
        payChannel: String,
        result: Boolean
    ) {
        // A true value comes only from a "9000" Alipay result, so this broadcast follows a
        // confirmed Alipay success.
        if (result) {
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("com.pribevia.nft.wepay"))
        } else {
            if (payChannel == "4") {
                ToastUtils.show("支付失败")
            }
        }
    }

    /**
     * Same channel dispatch as handleCreateResult, applied to the repayOrder response.
     */
    private fun handleRepayResult(
        payChannel: String,
        apiResult: ApiResult<OrderResponseEntity>,
        context: Context
    ): ObservableSource<Boolean> {
        println("start pay==>>>>${Thread.currentThread().name}")
        // A refused response completes without a value, so onRepayResult is never called for it.
        if (!apiResult.isOk()) return Observable.empty()
        when (payChannel) {
            "1" -> wePay2(
                context,
                apiResult.data.order,
                h5Pay = false
            )
            "4" -> return alipay2(context as Activity, apiResult.data.order)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturnItem(false)
            "5" -> wePay2(context, apiResult.data.order, h5Pay = true)
        }

        return Observable.just(false)
    }

    private fun dismissRepayLoading() {
        LoadingDialog.controller.dismissLoading()
    }

    private fun onRepayResult(
        context: Context,
        payChannel: String,
        result: Boolean
    ) {
        // A false from the WeChat channels gets no toast here, because their real outcome is not
        // known at this point.
        if (result) {
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("com.pribevia.nft.wepay"))
        } else {
            if (payChannel == "4") {
                ToastUtils.show("支付失败")
            }
        }
    }

    /**
     * Shows the install prompt, closes the pay UI through the CLOSE_PAY broadcast and dismisses
     * the loading dialog left by createOrderAndPay or repayOrder.
     */
    private fun onWeChatNotInstalled(context: Context, integer: Int?) {
        ToastUtils.show("安装了微信App才能使用微信支付")
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.pribevia.nft.CLOSE_PAY"))
        LoadingDialog.controller.dismissLoading()
    }


}
