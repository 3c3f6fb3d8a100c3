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
import com.pribevia.nft.databinding.OrderDetailBinding;
import com.pribevia.nft.entity.CreatorEntity;
import com.pribevia.nft.entity.IndexEntity;
import com.pribevia.nft.entity.OrderDetailEntity;
import com.pribevia.nft.util.TimeUtils;

import e.b0;
import e.e_2;

import h.a0.b.a_2;
import h.a0.c.h_2;
import h.a0.c.i_2;
import h.d_2;
import h.f_2;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

// 订单详情
public final class OrderDetailActivity extends BaseActivity<OrderDetailBinding> {
    /**
     * Read from the "out_trade_no" extra on first use, once the activity has its intent.
     */
    private final d_2 outTradeNoLazy = f_2.b(new OutTradeNoProvider());

    final class OutTradeNoProvider extends i_2 implements a_2<String> {
        @Override
        public final String a() {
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

    /**
     * On failure the screen closes. On success every field is filled from the order.
     */
    private static final void onOrderLoaded(OrderDetailActivity activity, ApiResult result) {
        if (result.isOk()) {
            // Status 2 and 5 are shown as paid
            Glide.with(activity).load(((OrderDetailEntity) result.getData()).getOrder().getStatus() == 2 || ((OrderDetailEntity) result.getData()).getOrder().getStatus() == 5 ? R.mipmap.icon_pay_success : R.mipmap.icon_pay_fail).into(activity.getBindingView().statusIcon);
            // The text comes from order_status as the server sends it, separate from the numeric
            // status behind the icon.
            activity.getBindingView().statusText.setText(((OrderDetailEntity) result.getData()).getOrder().getOrder_status());
            RequestManager requestManager = Glide.with(activity);
            IndexEntity product = ((OrderDetailEntity) result.getData()).getOrder().getProduct();
            // Stays null when the order has no product or the product has no creator, which leaves
            // the creator line empty.
            String creatorTitle = null;
            // A missing product also leaves the cover and the title null.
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
            // The price and the amount paid both show the same price_s value.
            activity.getBindingView().priceText.setText(((OrderDetailEntity) result.getData()).getOrder().getPrice_s());
            activity.getBindingView().payAmountText.setText(((OrderDetailEntity) result.getData()).getOrder().getPrice_s());
            // The timestamps go to TimeUtils.formatDateTime unchanged.
            activity.getBindingView().createTimeText.setText(TimeUtils.formatDateTime(Long.valueOf(((OrderDetailEntity) result.getData()).getOrder().getCreated_on())));
            activity.getBindingView().expireTimeText.setText(TimeUtils.formatDateTime(Long.valueOf(((OrderDetailEntity) result.getData()).getOrder().getExpire_on())));
            activity.getBindingView().tradeNoText.setText(((OrderDetailEntity) result.getData()).getOrder().getOut_trade_no());
            return;
        }
        activity.onBackPressed();
    }

    @Override
    public void initView() {
        RxLoadingTransformer rxLoadingTransformer = RxLoadingTransformer.instance;
        ApiService address = ApiService.holder.getAddress();
        // The order number drives the detail request. The request shows loading and is scoped to
        // this activity's ON_DESTROY.
        String outTradeNo = getOutTradeNo();
        h_2.c(outTradeNo);
        Observable withLoading = RxLoadingTransformer.withLoading(rxLoadingTransformer, rxLoadingTransformer.applySchedulers(address.getOrderDetail(outTradeNo)), this, null, 2, null);
        Lifecycle.Event event = Lifecycle.Event.ON_DESTROY;
        b0 proxy;
        if (event == null) {
            proxy = (b0) withLoading.to(e_2.a(AndroidLifecycleScopeProvider.from(this)));
        } else {
            proxy = (b0) withLoading.to(e_2.a(AndroidLifecycleScopeProvider.from(this, event)));
        }
        OrderDetailActivity activity = this;
        proxy.subscribe((Consumer<ApiResult>) result -> onOrderLoaded(activity, result));
    }
}
