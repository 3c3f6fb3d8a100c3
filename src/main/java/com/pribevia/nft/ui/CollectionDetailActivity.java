/*
 * Shows the detail screen for one collected item. initViews takes the collection code from the
 * launching intent, fetches the detail with a loading message, and hands the reply to
 * onDetailLoaded. onDetailLoaded fills the texts and images and wires four click handlers. Each
 * handler captures that same loaded result, so sharing, transfer, media viewing and the
 * certificate screen all read their values from one reply. Share asks the server for a link before
 * opening ShareActivity, while transfer first sends users without a pay password to
 * PayPwdActivity. Both network requests are tied to the activity lifecycle and are disposed on
 * destroy.
 */
package com.pribevia.nft.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pribevia.nft.R;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.api.RxLoadingTransformer;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.base.IntentUtils;
import com.pribevia.nft.databinding.ActivityCollectionDetailBinding;
import com.pribevia.nft.entity.CollectionDetailEntity;
import com.pribevia.nft.entity.CreatorEntity;
import com.pribevia.nft.entity.LinkEntity;
import com.pribevia.nft.entity.NftClass;
import com.pribevia.nft.entity.NftEntity;
import com.pribevia.nft.entity.OwnerEntity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.ui.dialog.TransferDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CollectionDetailActivity
        extends BaseActivity<ActivityCollectionDetailBinding> {

    /**
     * Caches the intent's collection code. NftCodeProvider runs only on the first getValue, and
     * later reads return the same value, null included.
     */
    private final Lazy nftCodeLazy;

    /**
     * Inner class so that invoke can call the enclosing activity's getIntent; it is only run
     * through nftCodeLazy.
     */
    final class NftCodeProvider extends Lambda<String> implements Function0<String> {
        /**
         * Reads the collection code passed in the launching intent.
         *
         * @return The collection code, or null when none was passed.
         */
        @Override
        public final String invoke() {
            return getIntent().getStringExtra("nft_code");
        }

        NftCodeProvider() {
            // The 0 is the function's argument count, matching invoke taking no parameters.
            super(0);
        }
    }

    public CollectionDetailActivity() {
        // Passes the detail layout to the base class with null in the second slot, where
        // CollectionListActivity passes a title string.
        super(R.layout.activity_collection_detail, null);

        // Building the lazy only stores the provider; the intent is not read until getNftCode is
        // first called.
        nftCodeLazy = LazyKt.lazy(new NftCodeProvider());
    }

    /**
     * May return null, so callers that need a code check it with checkNotNull.
     */
    private String getNftCode() {
        return (String) nftCodeLazy.getValue();
    }

    /**
     * A reply that is not OK leaves the screen untouched and installs no click listeners here. For
     * an OK reply the data is cast to CollectionDetailEntity. Each field below walks from nft to
     * nft_class, owner or creator, and the view gets null when any link in that chain is missing.
     */
    private static void onDetailLoaded(final CollectionDetailActivity activity, final ApiResult result) {
        if (result.isOk()) {
            // The listeners capture this result, so later clicks use these loaded values instead
            // of fetching again.
            activity.getBindingView().shareText.setOnClickListener(view -> onShareClick(activity, result, view));

            activity.getBindingView().zuanText.setOnClickListener(view -> onTransferClick(activity, result, view));

            activity.getBindingView().threeDImage.setOnClickListener(view -> onMediaClick(activity, result, view));

            activity.getBindingView().certifyText.setOnClickListener(view -> onCertificateClick(result, activity, view));

            TextView titleView = activity.getBindingView().titleText;
            final NftEntity nft = ((CollectionDetailEntity) result.getData()).getNft();
            String name;
            NftClass nftClass;
            if (nft != null && (nftClass = nft.getNft_class()) != null) {
                name = nftClass.getName();
            } else {
                name = null;
            }
            titleView.setText(name);
            final TextView serialNoView = activity.getBindingView().serialNoText;
            final NftEntity nft2 = ((CollectionDetailEntity) result.getData()).getNft();
            serialNoView.setText(nft2 == null ? null : nft2.getSerial_no());
            TextView detailTitleView = activity.getBindingView().detailTitleText;
            final NftEntity nft3 = ((CollectionDetailEntity) result.getData()).getNft();
            String detailTitle;
            NftClass nftClass3;
            if (nft3 != null && (nftClass3 = nft3.getNft_class()) != null) {
                detailTitle = nftClass3.getDetail_title();
            } else {
                detailTitle = null;
            }
            detailTitleView.setText(detailTitle);
            TextView annoTitleView = activity.getBindingView().annoTitleText;
            final NftEntity nft4 = ((CollectionDetailEntity) result.getData()).getNft();
            String annTitle;
            NftClass nftClass4;
            if (nft4 != null && (nftClass4 = nft4.getNft_class()) != null) {
                annTitle = nftClass4.getAnn_title();
            } else {
                annTitle = null;
            }
            annoTitleView.setText(annTitle);
            TextView announcementView = activity.getBindingView().announcementText;
            final NftEntity nft5 = ((CollectionDetailEntity) result.getData()).getNft();
            String announcement;
            NftClass nftClass5;
            if (nft5 != null && (nftClass5 = nft5.getNft_class()) != null) {
                announcement = nftClass5.getAnnouncement();
            } else {
                announcement = null;
            }
            announcementView.setText(announcement);
            TextView ownerNameView = activity.getBindingView().ownerNameText;
            final NftEntity nft6 = ((CollectionDetailEntity) result.getData()).getNft();
            String username;
            OwnerEntity owner;
            if (nft6 != null && (owner = nft6.getOwner()) != null) {
                username = owner.getUsername();
            } else {
                username = null;
            }
            ownerNameView.setText(username);
            TextView hashCodeView = activity.getBindingView().hashCodeText;
            final NftEntity nft7 = ((CollectionDetailEntity) result.getData()).getNft();
            hashCodeView.setText(nft7 == null ? null : nft7.getHash_code());
            TextView tencentCodeView = activity.getBindingView().tencentCodeText;
            final NftEntity nft8 = ((CollectionDetailEntity) result.getData()).getNft();
            tencentCodeView.setText(nft8 == null ? null : nft8.getTx_code());
            TextView creatorView = activity.getBindingView().creatorText;
            final NftEntity nft9 = ((CollectionDetailEntity) result.getData()).getNft();
            String creatorTitle;
            NftClass nftClass9;
            CreatorEntity creator;
            if (nft9 != null && (nftClass9 = nft9.getNft_class()) != null
                    && (creator = nftClass9.getCreator()) != null) {
                creatorTitle = creator.getTitle();
            } else {
                creatorTitle = null;
            }
            creatorView.setText(creatorTitle);
            // Images load through Glide bound to this activity. The two avatars are cropped to
            // circles, while the cover and details images load uncropped.
            RequestManager with = Glide.with(activity);
            NftEntity nft10 = ((CollectionDetailEntity) result.getData()).getNft();
            String ownerAvatarUrl;
            OwnerEntity owner10;
            if (nft10 != null && (owner10 = nft10.getOwner()) != null) {
                ownerAvatarUrl = owner10.getAvatar_url();
            } else {
                ownerAvatarUrl = null;
            }
            with.load(ownerAvatarUrl).circleCrop().into(activity.getBindingView().ownerAvatarImage);
            RequestManager with2 = Glide.with(activity);
            final NftEntity nft11 = ((CollectionDetailEntity) result.getData()).getNft();
            String creatorAvatarUrl;
            NftClass nftClass11;
            CreatorEntity creator2;
            if (nft11 != null && (nftClass11 = nft11.getNft_class()) != null
                    && (creator2 = nftClass11.getCreator()) != null) {
                creatorAvatarUrl = creator2.getAvatar_url();
            } else {
                creatorAvatarUrl = null;
            }
            with2.load(creatorAvatarUrl).circleCrop().into(activity.getBindingView().creatorHeaderImage);
            RequestManager with3 = Glide.with(activity);
            final NftEntity nft12 = ((CollectionDetailEntity) result.getData()).getNft();
            String coverImg;
            NftClass nftClass12;
            if (nft12 != null && (nftClass12 = nft12.getNft_class()) != null) {
                coverImg = nftClass12.getCover_img();
            } else {
                coverImg = null;
            }
            with3.load(coverImg).into(activity.getBindingView().coverImage);
            RequestManager with4 = Glide.with(activity);
            final NftEntity nft13 = ((CollectionDetailEntity) result.getData()).getNft();
            // The details value is used as an image source for detailsImage, not shown as text.
            String details = null;
            if (nft13 != null) {
                NftClass nftClass13 = nft13.getNft_class();
                if (nftClass13 != null) {
                    details = nftClass13.getDetails();
                }
            }
            with4.load(details).into(activity.getBindingView().detailsImage);
        }
    }

    /**
     * Fetches a share link for the current code, with null as the second argument. It then opens
     * ShareActivity with the link plus the name, creator title, list cover, owner name and serial
     * number from the detail reply, each null when its chain is missing.
     */
    private static void onShareClick(final CollectionDetailActivity activity, final ApiResult result, View view) {
        RxLoadingTransformer transformer = RxLoadingTransformer.INSTANCE;
        // Schedulers are applied to the request first, and the loading message wraps that, so the
        // message shows while the request runs.
        Observable observable = transformer.withLoadingMessage(
                transformer.applySchedulers(ApiService.holder.getApi().getShareLink(activity.getNftCode(), null)),
                activity, "请求中...");
        // Dispose the request when the activity is destroyed
        ObservableSubscribeProxy proxy = (ObservableSubscribeProxy) observable.to(
                AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)));
        proxy.subscribe((Consumer<ApiResult>) linkResult -> {
            // A refused request has no data (its message is shown by the converter).
            if (!linkResult.isOk()) {
                return;
            }
            Bundle bundle = new Bundle();
            // The share response data is cast to LinkEntity, so an OK reply carries one.
            bundle.putString("link_url", ((LinkEntity) linkResult.getData()).getLink());
            NftEntity nft = ((CollectionDetailEntity) result.getData()).getNft();
            String name;
            NftClass nftClass;
            if (nft != null && (nftClass = nft.getNft_class()) != null) {
                name = nftClass.getName();
            } else {
                name = null;
            }
            bundle.putString("tv_product_name", name);
            NftEntity nft3 = ((CollectionDetailEntity) result.getData()).getNft();
            String creatorTitle;
            NftClass nftClass3;
            CreatorEntity creator;
            if (nft3 != null && (nftClass3 = nft3.getNft_class()) != null
                    && (creator = nftClass3.getCreator()) != null) {
                creatorTitle = creator.getTitle();
            } else {
                creatorTitle = null;
            }
            bundle.putString("tv_creator", creatorTitle);
            NftEntity nft5 = ((CollectionDetailEntity) result.getData()).getNft();
            String listCoverImg;
            NftClass nftClass5;
            if (nft5 != null && (nftClass5 = nft5.getNft_class()) != null) {
                listCoverImg = nftClass5.getList_cover_img();
            } else {
                listCoverImg = null;
            }
            bundle.putString("img_url", listCoverImg);
            NftEntity nft6 = ((CollectionDetailEntity) result.getData()).getNft();
            String username;
            OwnerEntity owner;
            if (nft6 != null && (owner = nft6.getOwner()) != null) {
                username = owner.getUsername();
            } else {
                username = null;
            }
            bundle.putString("owner_name", username);
            NftEntity nft7 = ((CollectionDetailEntity) result.getData()).getNft();
            bundle.putString("number", nft7 != null ? nft7.getSerial_no() : null);
            IntentUtils.startActivityWithArgs(activity, ShareActivity.class, bundle);
        });
    }

    /**
     * Requires a pay password before any transfer. Without one, the user is sent to PayPwdActivity
     * with empty args and no dialog is shown.
     */
    private static void onTransferClick(final CollectionDetailActivity activity, final ApiResult result, final View view) {
        if (!UserEntity.CREATOR.getInstance().getHas_pay_password()) {
            IntentUtils.startActivityWithArgs(activity, PayPwdActivity.class, new Bundle());
            return;
        }
        NftEntity nft = ((CollectionDetailEntity) result.getData()).getNft();
        Boolean canTransfer = nft == null ? null : nft.getCan_transfer();
        // checkNotNull throws NullPointerException on a missing value, so the dialog is built only
        // when can_transfer, the code, the list cover, the name and the serial number all exist.
        Intrinsics.checkNotNull(canTransfer);
        String nftCode = activity.getNftCode();
        Intrinsics.checkNotNull(nftCode);
        NftEntity nft4 = ((CollectionDetailEntity) result.getData()).getNft();
        String list_cover_img = null;
        if (nft4 != null) {
            NftClass nftClass = nft4.getNft_class();
            if (nftClass != null) {
                list_cover_img = nftClass.getList_cover_img();
            }
        }
        Intrinsics.checkNotNull(list_cover_img);
        String name = ((CollectionDetailEntity) result.getData()).getNft().getNft_class().getName();
        Intrinsics.checkNotNull(name);
        String serial_no = ((CollectionDetailEntity) result.getData()).getNft().getSerial_no();
        Intrinsics.checkNotNull(serial_no);
        // The five checked values go to the dialog factory, and the dialog is attached to the
        // support fragment manager under the given tag.
        TransferDialog.factory.create(canTransfer, nftCode, list_cover_img, name, serial_no).show(activity.getSupportFragmentManager(), "tranfer-dialog");
    }

    /**
     * Opens WebActivity with the media link and the name, passing null for either one when the nft
     * or its class is missing.
     */
    private static void onMediaClick(final CollectionDetailActivity activity, final ApiResult result, View view) {
        NftEntity nft = ((CollectionDetailEntity) result.getData()).getNft();
        String media_link;
        NftClass nftClass;
        if (nft != null && (nftClass = nft.getNft_class()) != null) {
            media_link = nftClass.getMedia_link();
        } else {
            media_link = null;
        }
        NftEntity nft2 = ((CollectionDetailEntity) result.getData()).getNft();
        String name = null;
        if (nft2 != null) {
            NftClass nftClass2 = nft2.getNft_class();
            if (nftClass2 != null) {
                name = nftClass2.getName();
            }
        }
        WebActivity.companion.start(activity, media_link, name);
    }

    /**
     * Passes the whole reply data to CertificateActivity as a Parcelable. The cast throws
     * ClassCastException if that data does not implement Parcelable.
     */
    private static void onCertificateClick(final ApiResult result, final CollectionDetailActivity activity, View view) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("nft_data", (Parcelable) result.getData());
        IntentUtils.startActivityWithArgs(activity, CertificateActivity.class, bundle);
    }

    /**
     * Starts the detail request. A missing nft_code extra makes checkNotNull throw before any
     * request, so the activity must be launched with that extra.
     */
    @Override
    public void initViews() {
        RxLoadingTransformer transformer = RxLoadingTransformer.INSTANCE;
        String nftCode = getNftCode();
        Intrinsics.checkNotNull(nftCode);
        Observable observable = transformer.withLoadingMessage(
                transformer.applySchedulers(ApiService.holder.getApi().getNftDetail(nftCode)), this, "请求中...");
        // Dispose the request when the activity is destroyed
        ObservableSubscribeProxy proxy = (ObservableSubscribeProxy) observable.to(
                AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));
        proxy.subscribe((Consumer<ApiResult>) result -> onDetailLoaded(this, result));
    }
}
