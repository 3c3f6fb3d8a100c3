/*
 * Logs the current user into the Tencent IM SDK and passes its conversation events to the UI.
 * loginIm chains three steps: make sure the SDK is initialised, fetch a user signature from the
 * backend, then call V2TIMManager.login with the stored user id. The login callback feeds the
 * returned Observable, and on success it registers the inner ConversationListener, whose
 * unread-count updates reach observers through the unreadCount LiveData. sendMessage sends to
 * whichever receiverId was last set, so setReceiverId has to be called before it.
 */
package com.pribevia.nft.face;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.pribevia.nft.MNApplication;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.RxLoadingTransformer;
import com.pribevia.nft.entity.IMSignEntity;
import com.pribevia.nft.exception.ApiException;
import com.pribevia.nft.exception.BusinessException;
import com.pribevia.nft.prefs.UserPrefs;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class ImLoginViewModel extends ViewModel {
    /**
     * Target user for sendMessage; it stays empty until setReceiverId is called.
     */
    private String receiverId = "";
    /**
     * Starts at 0 and is then updated from SDK callbacks with postValue, so observers get the
     * total unread count on the main thread.
     */
    private MutableLiveData<Integer> unreadCount = new MutableLiveData<>(0);
    private MutableLiveData<String> statusMessage = new MutableLiveData<>("");
    /**
     * One listener per view model, handed to the conversation manager only after a successful
     * login in performImLogin.
     */
    private final ConversationListener conversationListener = new ConversationListener();

    /**
     * Receives conversation events from the IM SDK. New and changed conversations are only logged,
     * using the draft text of the first conversation in the list, and the three sync callbacks
     * just pass on to the base class.
     */
    public final class ConversationListener extends V2TIMConversationListener {
        public ConversationListener() {
            super();
        }

        @Override
        public void onNewConversation(List<V2TIMConversation> list) {
            Timber.Forest logger = Timber.Forest;
            StringBuilder sb = new StringBuilder();
            sb.append("收到新会话 message=");
            sb.append((list == null ? null : list.get(0)).getDraftText());
            logger.d(sb.toString());
        }

        @Override
        public void onSyncServerFailed() {
            super.onSyncServerFailed();
        }

        @Override
        public void onSyncServerFinish() {
            super.onSyncServerFinish();
        }

        @Override
        public void onSyncServerStart() {
            super.onSyncServerStart();
        }

        @Override
        public void onTotalUnreadMessageCountChanged(long count) {
            Timber.Forest.d("收到未读更新 totalUnreadCount=" + count);
            Log.i("===>", "onTotalUnreadMessageCountChanged: ");
            // postValue is used because the SDK may call back off the main thread; the long count
            // is narrowed to int before posting.
            unreadCount.postValue((int) count);
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> list) {
            Timber.Forest logger = Timber.Forest;
            StringBuilder sb = new StringBuilder();
            sb.append("收到会话更新 message=");
            sb.append((list == null ? null : list.get(0)).getDraftText());
            logger.d(sb.toString());
        }
    }

    /**
     * First step of loginIm: when the app already reports IM as connected, the flag passes
     * straight on; otherwise the stream continues with whatever MNApplication.initIm emits.
     */
    private static final ObservableSource ensureImSdkInit(Context context, Boolean imConnected) {
        if (imConnected.booleanValue()) {
            return Observable.just(imConnected);
        }
        return MNApplication.Companion.initIm(context);
    }

    private static final ObservableSource requestImSign(Boolean imConnected) {
        // Second step: asks the backend for the IM user signature, which arrives as an ApiResult
        // for createImLogin.
        return ApiService.holder.getApi().getTimSign();
    }

    /**
     * Third step: a failed result or a null or empty sign throws ApiException, which the loginIm
     * subscriber receives as onError. Otherwise the SDK login is wrapped in Observable.create, so
     * it runs only when that inner Observable is subscribed.
     */
    private static final ObservableSource createImLogin(ImLoginViewModel imLoginViewModel, ApiResult apiResult) throws ApiException {
        if (apiResult.isOk()) {
            String sign = ((IMSignEntity) apiResult.getData()).getSign();
            if (sign != null && sign.length() != 0) {
                return Observable.create(emitter -> performImLogin(apiResult, imLoginViewModel, emitter));
            }
        }
        throw new ApiException("", "获取聊天IM异常");
    }

    private static final void handleResult(ApiResult result) {
    }

    /**
     * Asks the backend whether the helper account stored in UserPrefs can talk, and requests
     * nothing when that account is empty. The request runs on the schedulers applied by
     * RxLoadingTransformer and is disposed automatically when the activity reaches ON_DESTROY.
     */
    public final void loadUserInfo(FragmentActivity activity) {
        String account = UserPrefs.getInstance().getHelperAccount();
        if (account.length() > 0) {
            ObservableSubscribeProxy subscribeProxy;
            Observable observable = RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.getApi().canTalk(account));
            subscribeProxy = (ObservableSubscribeProxy) observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)));
            subscribeProxy.subscribe((Consumer<ApiResult>) result -> handleResult(result));
        }
    }

    public final MutableLiveData<String> getStatusMessage() {
        return statusMessage;
    }

    public final MutableLiveData<Integer> getUnreadCount() {
        return unreadCount;
    }

    /**
     * Cold Observable: nothing happens until subscription, and each subscription repeats the whole
     * chain, reading the connected flag afresh. It emits true once after a successful login and
     * then completes.
     */
    public final Observable<Boolean> loginIm(Context context) {
        Timber.Forest.d("开始调用loginIM...");
        return Observable.just(Boolean.valueOf(MNApplication.Companion.getImConnected()))
                .flatMap(imConnected -> ensureImSdkInit(context, imConnected))
                .flatMap(imConnected -> requestImSign((Boolean) imConnected))
                .flatMap(apiResult -> createImLogin(this, (ApiResult) apiResult));
    }

    /**
     * The SDK login uses the stored user id as the IM user id, together with the sign fetched
     * earlier. On failure, the SDK error code and description are wrapped in a BusinessException.
     */
    private static final void performImLogin(ApiResult apiResult, ImLoginViewModel imLoginViewModel, ObservableEmitter observableEmitter) {
        V2TIMManager instance = V2TIMManager.getInstance();
        String id = UserPrefs.getInstance().getId().toString();
        String sign = ((IMSignEntity) apiResult.getData()).getSign();
        Objects.requireNonNull(sign);
        instance.login(id, sign, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.i("====>", "onError: " + code + "," + desc);
                Objects.requireNonNull(desc);
                observableEmitter.onError(new BusinessException(code, desc));
            }

            @Override
            public void onSuccess() {
                observableEmitter.onNext(Boolean.valueOf(true));
                observableEmitter.onComplete();
                Timber.Forest.d("登录IM成功....");
                // The listener is attached only after login succeeds, so unread counts start
                // updating from this point on.
                V2TIMManager.getConversationManager().setConversationListener(imLoginViewModel.conversationListener);
            }
        });
    }

    /**
     * Sends a one-to-one message to receiverId, with no group id, priority 0 and no restriction to
     * online users. The offline push notification carries a fixed title and text, and the delivery
     * outcome goes to the caller's callback.
     */
    public final void sendMessage(V2TIMMessage message, V2TIMSendCallback<V2TIMMessage> callback) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("command", "textInput");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle("消息提醒");
        v2TIMOfflinePushInfo.setDesc("哎哟，你有一条新的消息，点击查看");
        V2TIMMessageManager messageManager = V2TIMManager.getMessageManager();
        messageManager.sendMessage(message, receiverId, null, 0, false, v2TIMOfflinePushInfo, callback);
    }

    public final void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    // VISIBLE when the two messages are at least 120 seconds apart, else GONE
    public final int getTimeGapFlag(V2TIMMessage current, V2TIMMessage last) {
        // Timestamps are compared in seconds. For example, 1000 and 880 differ by 120, giving
        // VISIBLE, while 1000 and 881 differ by 119, giving GONE; a last message newer than
        // current also gives GONE.
        return (current.getTimestamp() - last.getTimestamp() >= 120) ? View.VISIBLE : View.GONE;
    }
}
