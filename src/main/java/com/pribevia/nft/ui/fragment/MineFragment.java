/*
 * Shows the user's profile header above a two-column grid of their collections, and keeps both
 * current. initViews inflates the header, wires its clicks, registers a local login-success
 * receiver and loads the profile only when a session key exists. Each onResume decides whether to
 * show the notification prompt, then reloads the profile and the list. loadMineInfo fetches the
 * profile, stores it in UserPrefs and the shared UserEntity.CREATOR instance, fills the header,
 * and starts an IM login if one is needed. Every Rx subscription is tied to ON_DESTROY, and
 * onDestroy unregisters the receiver that initViews registered.
 */
package com.pribevia.nft.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pribevia.nft.MNApplication;
import com.pribevia.nft.R;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.api.RxLoadingTransformer;
import com.pribevia.nft.base.BaseListFragment;
import com.pribevia.nft.base.IntentUtils;
import com.pribevia.nft.databinding.AbstractNotifyListBinding;
import com.pribevia.nft.entity.CollectionEntity;
import com.pribevia.nft.entity.CollectionListEntity;
import com.pribevia.nft.entity.MineEntity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.face.ImLoginViewModel;
import com.pribevia.nft.prefs.UserPrefs;
import com.pribevia.nft.ui.CollectionDetailActivity;
import com.pribevia.nft.ui.CollectionListActivity;
import com.pribevia.nft.ui.ConversationActivity;
import com.pribevia.nft.ui.MainActivity;
import com.pribevia.nft.ui.OrderRecordActivity;
import com.pribevia.nft.ui.PersonalActivity;
import com.pribevia.nft.ui.SettingActivity;
import com.pribevia.nft.ui.UVerifyLoginActivity;
import com.pribevia.nft.ui.WebActivity;
import com.pribevia.nft.ui.adapter.CollectionAdapter;
import com.pribevia.nft.util.SystemUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MineFragment extends BaseListFragment<CollectionEntity, AbstractNotifyListBinding> {
    /**
     * Acts only on the LOGIN_SUCCESS action and only while the fragment's user-visible hint is
     * true. Any other broadcast, or one that arrives while the fragment is hidden, is ignored, so
     * a hidden fragment refreshes in onResume instead.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("MineFragment.onReceive");
            if (!TextUtils.equals(intent == null ? null : intent.getAction(), "com.pribevia.nft.LOGIN_SUCCESS") || !MineFragment.this.getUserVisibleHint()) {
                return;
            }
            MineFragment.this.loadMineInfo();
        }
    };
    /**
     * Created on the first getMessageViewModel call and scoped to this fragment. The unread-count
     * observer in initViews and the reset in onServiceClick therefore share one instance.
     */
    private final Lazy viewModel = LazyKt.lazy(() -> new ViewModelProvider(this).get(ImLoginViewModel.class));

    public MineFragment() {
        super(R.layout.fragment_mine);
    }

    /**
     * Rows with an empty serial number do not open. Every other row opens the detail screen with
     * the item's nft_code under the key "nft_code".
     */
    private static final void onCollectionItemClick(CollectionAdapter collectionAdapter, MineFragment mineFragment, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (TextUtils.isEmpty(collectionAdapter.getItem(position).getNft_serial_no())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("nft_code", collectionAdapter.getItem(position).getNft_code());
        IntentUtils.startFragmentActivityWithArgs(mineFragment, CollectionDetailActivity.class, bundle);
    }

    /**
     * Casts the response data to CollectionListEntity and returns its collections; the response
     * must carry data.
     */
    private static final List toCollections(ApiResult apiResult) {
        return ((CollectionListEntity) apiResult.getData()).getCollections();
    }

    private final ImLoginViewModel getMessageViewModel() {
        return (ImLoginViewModel) this.viewModel.getValue();
    }

    /**
     * Each header lookup yields null until initViews has added the header, and every use below
     * checks for null. loginIM is called as soon as the request is subscribed, not after the
     * profile arrives. Its login check therefore reads whatever UserEntity.CREATOR held before
     * this request.
     */
    private final void loadMineInfo() {
        LinearLayout pageParent = getAdapter().getHeaderLayout();
        View blockView = null;
        TextView personalPageView = pageParent == null ? null : (TextView) pageParent.findViewById(R.id.tv_personal_page);
        LinearLayout usernameParent = getAdapter().getHeaderLayout();
        TextView usernameView = usernameParent == null ? null : (TextView) usernameParent.findViewById(R.id.tv_username);
        LinearLayout phoneParent = getAdapter().getHeaderLayout();
        TextView phoneNumberView = phoneParent == null ? null : (TextView) phoneParent.findViewById(R.id.tv_phone_number);
        LinearLayout avatarParent = getAdapter().getHeaderLayout();
        ImageView userHeaderView = avatarParent == null ? null : (ImageView) avatarParent.findViewById(R.id.iv_user_header);
        LinearLayout blockParent = getAdapter().getHeaderLayout();
        if (blockParent != null) {
            blockView = blockParent.findViewById(R.id.rl_block);
        }
        // Visibility of the block row is set again on every call from the query link's current
        // value.
        if (TextUtils.isEmpty(UserPrefs.Companion.getInstance().getMeQueryLink())) {
            if (blockView != null) {
                blockView.setVisibility(View.GONE);
            }
        } else if (blockView != null) {
            blockView.setVisibility(View.VISIBLE);
        }
        if (blockView != null) {
            // This replaces the listener that initViews set; both open the same query page.
            blockView.setOnClickListener(clickedView -> openBlockQuery(this, clickedView));
        }
        Observable observable = RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.getApi().getMe());
        // Dispose the subscription when the fragment is destroyed
        ObservableSubscribeProxy subscribeProxy = (ObservableSubscribeProxy) observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));
        // The header views are looked up before the request, so the result is written into the
        // views found at call time.
        subscribeProxy.subscribe((Consumer<ApiResult>) apiResult -> renderMineInfo(personalPageView, usernameView, phoneNumberView, this, userHeaderView, apiResult));
        loginIM();
    }

    /**
     * Reads the query link when the row is clicked, not when the row was made visible.
     */
    private static final void openBlockQuery(MineFragment mineFragment, View view) {
        WebActivity.companion.start(mineFragment.requireContext(), UserPrefs.Companion.getInstance().getMeQueryLink(), "区块链查询");
    }

    private static final void renderMineInfo(TextView personalPageView, TextView usernameView, TextView phoneNumberView, MineFragment mineFragment, ImageView userHeaderView, ApiResult apiResult) {
        // A refused request (e.g. an ended session) has no data to show.
        if (!apiResult.isOk()) {
            return;
        }
        // The username is stored first, then the whole user. The shared UserEntity instance is
        // then replaced, and the rest of this method and the click handlers read from it. A
        // profile without a username throws at requireNonNull before anything is stored.
        UserPrefs.Companion companion = UserPrefs.Companion;
        String username = ((MineEntity) apiResult.getData()).getMe().getUsername();
        Objects.requireNonNull(username);
        companion.getInstance().setUsername(username);
        companion.getInstance().saveUser(((MineEntity) apiResult.getData()).getMe());
        UserEntity.CREATOR.setInstance(((MineEntity) apiResult.getData()).getMe());
        // The personal-page row appears only when home_link is non-empty, since
        // onPersonalPageClick requires a non-null link.
        if (TextUtils.isEmpty(UserEntity.CREATOR.getInstance().getHome_link())) {
            if (personalPageView != null) {
                personalPageView.setVisibility(View.GONE);
            }
        } else if (personalPageView != null) {
            personalPageView.setVisibility(View.VISIBLE);
        }
        if (usernameView != null) {
            usernameView.setText(UserEntity.CREATOR.getInstance().getUsername());
        }
        if (phoneNumberView != null) {
            phoneNumberView.setText(UserEntity.CREATOR.getInstance().getPhone_number());
        }
        // The avatar loads with a circular crop, and requireContext requires the fragment to be
        // attached. A missing header view throws at requireNonNull instead of being skipped like
        // the text views.
        RequestBuilder<Drawable> requestBuilder = Glide.with(mineFragment.requireContext()).load(UserEntity.CREATOR.getInstance().getAvatar_url()).circleCrop();
        Objects.requireNonNull(userHeaderView);
        requestBuilder.into(userHeaderView);
    }

    /**
     * Reads the IM login status, then switches to the io thread for the flatMap. A false result is
     * filtered out, so only a successful or existing login reaches the main-thread subscriber.
     */
    private final void loginIM() {
        boolean isLoggedIn = V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
        Observable observable = Observable.just(Boolean.valueOf(isLoggedIn)).subscribeOn(Schedulers.io())
                .flatMap(bool -> loginImIfNeeded(this, bool))
                .filter(bool -> isImLoggedIn(bool))
                .observeOn(AndroidSchedulers.mainThread());
        // Dispose the subscription when the fragment is destroyed
        ObservableSubscribeProxy subscribeProxy = (ObservableSubscribeProxy) observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));
        subscribeProxy.subscribe((Consumer<Boolean>) bool -> onImLoginResult(bool));
    }

    /**
     * There are three cases. If IM is already logged in, true passes straight through. If IM is
     * not logged in and no app user is logged in, false is returned and later filtered out.
     * Otherwise the ViewModel logs in, using the fragment's context when attached and the
     * application context when not, because requireContext throws on a detached fragment.
     */
    private static final ObservableSource<Boolean> loginImIfNeeded(MineFragment mineFragment, Boolean bool) {
        Observable loginIm;
        if (!bool.booleanValue()) {
            if (!UserEntity.CREATOR.isLogin()) {
                return Observable.just(Boolean.FALSE);
            }
            if (mineFragment.isAdded()) {
                loginIm = mineFragment.getMessageViewModel().loginIm(mineFragment.requireContext());
            } else {
                loginIm = mineFragment.getMessageViewModel().loginIm(MNApplication.Companion.getApplication());
            }
        } else {
            loginIm = Observable.just(bool);
        }
        return loginIm;
    }

    /**
     * Predicate for the filter in loginIM: only true passes.
     */
    private static final boolean isImLoggedIn(Boolean bool) {
        return bool.booleanValue();
    }

    /**
     * Subscribing with this handler is what starts the chain in loginIM; it only ever receives
     * true.
     */
    private static final void onImLoginResult(Boolean bool) {
    }

    /**
     * The header badge shows only for counts above zero, so a count of 0 hides it. The same count
     * goes to MainActivity's personal badge only when that is the host.
     */
    private static final void onUnreadCountChanged(TextView unreadCountView, MineFragment mineFragment, Integer num) {
        Log.i("===>", "renderUI: " + num);
        unreadCountView.setVisibility(num.intValue() > 0 ? View.VISIBLE : View.GONE);
        if (mineFragment.requireActivity() instanceof MainActivity) {
            ((MainActivity) mineFragment.requireActivity()).setPersonalUnreadCount(num);
        }
    }

    /**
     * todayStr is the date captured in onResume. Storing it makes onResume hide the prompt until
     * the current date differs, and the row is hidden at once.
     */
    private static final void onCloseNotifyClick(String todayStr, MineFragment mineFragment, View view) {
        UserPrefs.Companion.getInstance().setTodayDate(todayStr);
        mineFragment.getBinding().openNotifyRow.setVisibility(View.GONE);
    }

    /**
     * Same target as openBlockQuery; this listener is the one set in initViews.
     */
    private static final void onBlockClick(MineFragment mineFragment, View view) {
        WebActivity.companion.start(mineFragment.requireContext(), UserPrefs.Companion.getInstance().getMeQueryLink(), "区块链查询");
    }

    private static final void onSettingClick(MineFragment mineFragment, View view) {
        IntentUtils.startFragmentActivityWithArgs(mineFragment, SettingActivity.class, new Bundle());
    }

    /**
     * Throws if home_link is null; the row is shown only after renderMineInfo finds a non-empty
     * link.
     */
    private static final void onPersonalPageClick(MineFragment mineFragment, View view) {
        FragmentActivity requireActivity = mineFragment.requireActivity();
        String home_link = UserEntity.CREATOR.getInstance().getHome_link();
        Objects.requireNonNull(home_link);
        WebActivity.companion.start(requireActivity, home_link, "个人主页");
    }

    private static final void onCollectionListClick(MineFragment mineFragment, View view) {
        IntentUtils.startFragmentActivityWithArgs(mineFragment, CollectionListActivity.class, new Bundle());
    }

    /**
     * An empty session key opens the login screen; any other value opens the personal info screen.
     */
    private static final void onInfoClick(MineFragment mineFragment, View view) {
        if (TextUtils.isEmpty(UserPrefs.Companion.getInstance().getSessionKey())) {
            IntentUtils.startFragmentActivityWithArgs(mineFragment, UVerifyLoginActivity.class, new Bundle());
        } else {
            IntentUtils.startFragmentActivityWithArgs(mineFragment, PersonalActivity.class, new Bundle());
        }
    }

    @Override
    public BaseQuickAdapter<CollectionEntity, ?> createAdapter() {
        // The item-click lambda captures the adapter so the handler can read the clicked item.
        CollectionAdapter collectionAdapter = new CollectionAdapter();
        collectionAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onCollectionItemClick(collectionAdapter, this, baseQuickAdapter, view, position));
        return collectionAdapter;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns per row.
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    public Observable<List<CollectionEntity>> createRequest() {
        // A logged-out user gets an empty list without a request, so a pull to refresh ends.
        if (!UserEntity.CREATOR.isLogin()) {
            return Observable.just(new ArrayList<>());
        }
        return ApiService.holder.getApi().getCollectionList("0").map(apiResult -> toCollections(apiResult));
    }

    @Override
    public void initViews() {
        // The base class runs first; the isAdded check then guards requireContext, which throws on
        // a detached fragment.
        super.initViews();
        if (!isAdded()) {
            return;
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(this.loginReceiver, new IntentFilter("com.pribevia.nft.LOGIN_SUCCESS"));
        // Load-more is off, so the list shows only what one request returns.
        setLoadMoreEnabled(false);
        View headerView = View.inflate(getContext(), R.layout.mine_header, null);
        getAdapter().addHeaderView(headerView);
        TextView unreadCountView = headerView.findViewById(R.id.tv_unread_count);
        TextView settingView = headerView.findViewById(R.id.tv_setting);
        TextView personalPageView = headerView.findViewById(R.id.tv_personal_page);
        TextView collectionListView = headerView.findViewById(R.id.tv_collection_list);
        TextView orderRecordView = headerView.findViewById(R.id.tv_order_record);
        View infoView = headerView.findViewById(R.id.cl_info);
        View serviceView = headerView.findViewById(R.id.rl_service);
        View blockView = headerView.findViewById(R.id.rl_block);
        UserPrefs.Companion companion = UserPrefs.Companion;
        if (TextUtils.isEmpty(companion.getInstance().getMeQueryLink())) {
            blockView.setVisibility(View.GONE);
        } else {
            blockView.setVisibility(View.VISIBLE);
        }
        blockView.setOnClickListener(view -> onBlockClick(this, view));
        // Observed with the fragment as lifecycle owner, so updates stop when the fragment is
        // destroyed.
        getMessageViewModel().getUnreadCount().observe(this, num -> onUnreadCountChanged(unreadCountView, this, num));
        settingView.setOnClickListener(view -> onSettingClick(this, view));
        personalPageView.setOnClickListener(view -> onPersonalPageClick(this, view));
        collectionListView.setOnClickListener(view -> onCollectionListClick(this, view));
        infoView.setOnClickListener(view -> onInfoClick(this, view));
        serviceView.setOnClickListener(view -> onServiceClick(this, view));
        orderRecordView.setOnClickListener(view -> onOrderRecordClick(this, view));
        // Without a session key, no profile request is made here.
        if (TextUtils.isEmpty(companion.getInstance().getSessionKey())) {
            return;
        }
        loadMineInfo();
    }

    private static final void onServiceClick(MineFragment mineFragment, View view) {
        // A logged-out user is sent to the login screen instead of the chat.
        if (TextUtils.isEmpty(UserPrefs.Companion.getInstance().getSessionKey())) {
            IntentUtils.startFragmentActivityWithArgs(mineFragment, UVerifyLoginActivity.class, new Bundle());
            return;
        }
        // Marks the helper account's one-to-one conversation as read; both callbacks ignore the
        // outcome.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(UserPrefs.Companion.getInstance().getHelperAccount(), new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // The local count drops to 0 at once, without waiting for the mark-read result, so the
        // badges clear before the chat opens.
        mineFragment.getMessageViewModel().getUnreadCount().setValue(0);
        String helperAccount = UserPrefs.Companion.getInstance().getHelperAccount();
        FragmentActivity requireActivity = mineFragment.requireActivity();
        ConversationActivity.Companion.start(requireActivity, helperAccount, "在线客服", "");
    }

    private static final void onOrderRecordClick(MineFragment mineFragment, View view) {
        IntentUtils.startFragmentActivityWithArgs(mineFragment, OrderRecordActivity.class, new Bundle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A removed fragment is no longer added but still has its context until it is detached, so
        // the receiver is unregistered then too.
        if (getContext() == null) {
            return;
        }
        // Undoes the registration that initViews made.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(this.loginReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isAdded()) {
            return;
        }
        // The prompt row hides when notifications are enabled. Otherwise it hides only if it was
        // dismissed on the current date. For example, a stored date equal to today's hides it,
        // while an empty stored date (never dismissed) shows it.
        boolean isNotificationEnabled = SystemUtils.isNotificationEnabled(requireContext());
        if (isNotificationEnabled) {
            getBinding().openNotifyRow.setVisibility(View.GONE);
        } else {
            final String todayDate = UserPrefs.Companion.getInstance().getTodayDate();
            final String currentDate = SystemUtils.INSTANCE.getCurrentDate();
            if (!TextUtils.isEmpty(todayDate) && TextUtils.equals(todayDate, currentDate)) {
                getBinding().openNotifyRow.setVisibility(View.GONE);
            } else {
                getBinding().openNotifyRow.setVisibility(View.VISIBLE);
                // The text is 19 characters, with the newline at index 15. The span 16..19
                // therefore ends exactly at the text's end, and any wording change must move both
                // offsets.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("开启推送通知，不错过新消息哦～\n去开启");
                // The trailing three characters open the notification settings
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // After the user returns from settings, onResume checks again and hides
                        // the row if notifications are now on.
                        SystemUtils.INSTANCE.openNotificationSettings(MineFragment.this.requireActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint textPaint) {
                        super.updateDrawState(textPaint);
                        textPaint.setUnderlineText(true);
                        textPaint.setColor(Color.WHITE);
                    }
                }, 16, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A transparent highlight leaves no tint on tap, and LinkMovementMethod is what
                // lets the span receive clicks.
                getBinding().openNotifyText.setHighlightColor(Color.TRANSPARENT);
                getBinding().openNotifyText.setText(spannableStringBuilder);
                getBinding().openNotifyText.setMovementMethod(LinkMovementMethod.getInstance());
                // Dismissing stores the date captured on this resume, not the date at the moment
                // of the click.
                getBinding().closeIcon.setOnClickListener(view -> onCloseNotifyClick(currentDate, this, view));
            }
        }
        // Profile and list reload on every resume, whatever path the prompt logic took.
        loadMineInfo();
        loadData();
    }
}
