/*
 * Order detail screen for the order whose number arrives as the "out_trade_no" intent extra.
 * initViews reads that number through a lazy lookup and requests the order with a loading message.
 * onOrderLoaded then fills the status icon and text, product cover, title and creator, amounts,
 * times and trade number. A non-ok result closes the screen through onBackPressed.
 */
package com.pribevia.nft.ui;

import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pribevia.nft.R;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.api.RxLoadingTransformer;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.databinding.ActivityOrderDetailBinding;
import com.pribevia.nft.entity.CreatorEntity;
import com.pribevia.nft.entity.IndexEntity;
import com.pribevia.nft.entity.OrderDetailEntity;
import com.pribevia.nft.util.TimeUtils;

import autodispose2.ObservableSubscribeProxy;
import autodispose2.AutoDispose;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

// 订单详情
public final class OrderDetailActivity extends BaseActivity<ActivityOrderDetailBinding> {
    /**
     * Reads the extra only on first use and keeps that value afterwards.
     */
    private final Lazy outTradeNoLazy = LazyKt.lazy(new OutTradeNoProvider());

    final class OutTradeNoProvider extends Lambda<String> implements Function0<String> {
        @Override
        public final String invoke() {
            // Returns null when the extra is absent, which initViews turns into an exception.
            return OrderDetailActivity.this.getIntent().getStringExtra("out_trade_no");
        }

        OutTradeNoProvider() {
            super(0);
        }
    }

    public OrderDetailActivity() {
        super(R.layout.activity_order_detail, "订单详情");
    }

    private final String getOutTradeNo() {
        return (String) this.outTradeNoLazy.getValue();
    }

    private static final void onOrderLoaded(OrderDetailActivity activity, ApiResult result) {
        if (result.isOk()) {
            // Status 2 and 5 are shown as paid
            Glide.with(activity).load(((OrderDetailEntity) result.getData()).getOrder().getStatus() == 2 || ((OrderDetailEntity) result.getData()).getOrder().getStatus() == 5 ? R.mipmap.icon_pay_success : R.mipmap.icon_pay_fail).into(activity.getBindingView().statusIcon);
            activity.getBindingView().statusText.setText(((OrderDetailEntity) result.getData()).getOrder().getOrder_status());
            RequestManager requestManager = Glide.with(activity);
            IndexEntity product = ((OrderDetailEntity) result.getData()).getOrder().getProduct();
            String creatorTitle = null;
            // A missing product passes null to Glide and to both text views. creatorTitle also
            // stays null when the product has no creator.
            requestManager.load(product == null ? null : product.getList_cover_img()).into(activity.getBindingView().coverImage);
            TextView textView = activity.getBindingView().titleText;
            IndexEntity product2 = ((OrderDetailEntity) result.getData()).getOrder().getProduct();
            textView.setText(product2 == null ? null : product2.getTitle());
            TextView textView2 = activity.getBindingView().creatorText;
            IndexEntity product3 = ((OrderDetailEntity) result.getData()).getOrder().getProduct();
            if (product3 != null) {
                CreatorEntity creator = product3.getCreator();
                if (creator != null) {
                    creatorTitle = creator.getTitle();
                }
            }
            textView2.setText(creatorTitle);
            // The same price_s string fills both the price and the paid amount.
            activity.getBindingView().priceText.setText(((OrderDetailEntity) result.getData()).getOrder().getPrice_s());
            activity.getBindingView().payAmountText.setText(((OrderDetailEntity) result.getData()).getOrder().getPrice_s());
            // created_on and expire_on are boxed and passed to TimeUtils.formatDateTime for
            // display.
            activity.getBindingView().createTimeText.setText(TimeUtils.formatDateTime(Long.valueOf(((OrderDetailEntity) result.getData()).getOrder().getCreated_on())));
            activity.getBindingView().expireTimeText.setText(TimeUtils.formatDateTime(Long.valueOf(((OrderDetailEntity) result.getData()).getOrder().getExpire_on())));
            activity.getBindingView().tradeNoText.setText(((OrderDetailEntity) result.getData()).getOrder().getOut_trade_no());
            return;
        }
        // A failed lookup leaves the screen the same way as the back key.
        activity.onBackPressed();
    }

    @Override
    public void initViews() {
        RxLoadingTransformer rxLoadingTransformer = RxLoadingTransformer.INSTANCE;
        String outTradeNo = getOutTradeNo();
        // A missing "out_trade_no" extra throws here, before any request is made.
        Intrinsics.checkNotNull(outTradeNo);
        Observable observable = rxLoadingTransformer.withLoadingMessage(rxLoadingTransformer.applySchedulers(ApiService.holder.getApi().getOrderDetail(outTradeNo)), this, "请求中...");
        ObservableSubscribeProxy proxy = (ObservableSubscribeProxy) observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));
        proxy.subscribe((Consumer<ApiResult>) result -> onOrderLoaded(this, result));
    }
}
