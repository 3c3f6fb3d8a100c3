/*
 * Tracks the app's activities through its own lifecycle callbacks and, on each return to the
 * foreground, fetches global config and stores it in user prefs, possibly prompting an update. A
 * global RxJava error handler turns stream errors that had no error callback into toasts, posted
 * through the shared main-thread handler. The companion holds state shared across the app: the
 * application instance, a weak reference to the resumed activity, the IM connection flag and the
 * list of live activities. onCreate must run before initSdks or initIm's callers touch
 * `application`, since it is a lateinit set there.
 */
package com.pribevia.nft

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import cn.net.shoot.sharetracesdk.ShareTrace
import com.google.gson.Gson
import com.igexin.sdk.PushManager
import com.pribevia.nft.api.ApiResult
import com.pribevia.nft.api.ApiService
import com.pribevia.nft.api.RxLoadingTransformer
import com.pribevia.nft.entity.GlobalConfigEntity
import com.pribevia.nft.exception.ApiException
import com.pribevia.nft.exception.BusinessException
import com.pribevia.nft.prefs.UserPrefs
import com.pribevia.nft.ui.SplashActivity
import com.pribevia.nft.update.DownloadEntity
import com.pribevia.nft.update.UpdateManager
import com.pribevia.nft.util.SystemUtils
import com.pribevia.nft.util.ToastUtils
import com.tencent.bugly.Bugly
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import retrofit2.HttpException
import timber.log.Timber
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList

/**
 * Registers itself as the activity lifecycle listener in onCreate, so one object both starts the
 * app and watches every activity.
 */
class MNApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities started but not yet stopped; zero means the app is in the background.
     */
    private var activityCount = 0
    private var returnedToForeground = false

    /**
     * Any error that reaches RxJavaPlugins, such as one from a subscribe call with no onError,
     * arrives wrapped in OnErrorNotImplementedException and goes to handleRxError.
     */
    private fun initRxErrorHandler() {
        // RxJava异常处理
        RxJavaPlugins.setErrorHandler { handleRxError(it) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Holds a strong reference until the activity is destroyed, which lets finishAllActivities
        // reach every screen still alive.
        activityStack.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // The check uses the value before the increment. A count of 0 becomes 1 and sets the flag;
        // a count of 1 becomes 2 and leaves it alone.
        if (activityCount++ == 0) returnedToForeground = true
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // Replaced on every resume. Being weak, it does not keep a destroyed activity in memory.
        activityRef = WeakReference(activity)
        // Start increments the count and stop decrements it, so it only goes from 0 to 1 at launch
        // or on return from background, not when one screen of the app opens another (the new one
        // starts before the old one stops). The first resume after that runs the hook once. Over
        // the splash screen the badge is cleared but no config is fetched; the flag stays set, so
        // the screen after the splash fetches it.
        if (returnedToForeground) {
            //程序从后台恢复到前台
            SystemUtils.INSTANCE.clearBadge(activity)
            if (activity is SplashActivity) return
            returnedToForeground = false
            // Only a success callback is given, so a failed request reaches the global handler and
            // can show a network, timeout or server toast.
            RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.api.getGlobalConfig())
                .subscribe { result: ApiResult<GlobalConfigEntity> ->
                    handleGlobalConfig(activity, result)
                }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        activityCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onCreate() {
        super.onCreate()
        // Set first so that companion functions using `application` work once this method has run.
        application = this
        initRxErrorHandler()
        // 初始化友盟SDK
        UMConfigure.preInit(
            this,
            "YOUR_UMENG_APPKEY", "xiaomi"
        )
        // Only activities created after this call are tracked in activityStack and counted.
        registerActivityLifecycleCallbacks(this)
    }

    companion object {
        /**
         * Reading it before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var application: Application
        var activityRef: WeakReference<Activity>? = null
            private set
        /**
         * Set to true by the IM listener when the connection succeeds.
         */
        var imConnected = false
        /**
         * Bound to the main looper, so work posted here runs on the UI thread whatever thread the
         * error handler was called on.
         */
        val mainHandler = Handler(Looper.getMainLooper()) // 主线程handler
        private val activityStack: MutableList<Activity> = ArrayList()

        /**
         * finish only asks each activity to close. Removal from the list happens later, in
         * onActivityDestroyed, so the list is not changed while this loop runs.
         */
        fun finishAllActivities() {
            for (activity in activityStack) {
                activity.finish()
            }
        }

        /**
         * Each subscription runs initImSdk with its own emitter.
         */
        private fun createImInitSource(
            context: Context,
            integer: Int
        ): ObservableSource<Boolean> {
            return Observable.create<Boolean> { emitter: ObservableEmitter<Boolean> ->
                initImSdk(
                    context, emitter
                )
            }
        }

        /**
         * Emits as IM events arrive: true when connected, and false when forced offline or when
         * the user signature expires. The other callbacks only call their super methods.
         */
        private fun initImSdk(context: Context, emitter: ObservableEmitter<Boolean>) {
            // IM SDK app id
            TUIKit.init(context, 0, TUIKitConfigs.getConfigs())
            // The listener keeps the emitter, so events after the first still reach the same
            // subscriber.
            TUIKit.addIMEventListener(object : IMEventListener() {
                override fun onNewMessage(msg: V2TIMMessage?) {
                    super.onNewMessage(msg)
                }

                override fun onWifiNeedAuth(name: String?) {
                    super.onWifiNeedAuth(name)
                }

                override fun onForceOffline() {
                    super.onForceOffline()
                    Timber.d("IM onForceOffline.")
                    emitter.onNext(false)
                }

                override fun onUserSigExpired() {
                    super.onUserSigExpired()
                    Timber.d("IM onUserSigExpired.")
                    emitter.onNext(false)
                }

                override fun onDisconnected(code: Int, desc: String?) {
                    super.onDisconnected(code, desc)
                }

                override fun onConnected() {
                    super.onConnected()
                    Timber.d("连接IM成功....")
                    imConnected = true
                    emitter.onNext(true)
                }

                override fun onRefreshConversation(conversations: MutableList<V2TIMConversation>?) {
                    super.onRefreshConversation(conversations)
                }
            })
        }

        /**
         * observeOn moves the flatMap onto the main thread, so TUIKit.init and listener
         * registration run there whatever thread subscribes.
         */
        fun initIm(context: Context): Observable<Boolean> {
            return Observable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { integer -> createImInitSource(context, integer) }
        }

        /**
         * Uses `application`, so it must run after onCreate. The full UMConfigure.init here
         * follows the preInit done in onCreate.
         */
        fun initSdks() {
            ShareTrace.init(application)
            PushManager.getInstance().initialize(application)
            Bugly.init(application, "YOUR_BUGLY_APP_ID", false)
            Bugly.setAppChannel(application, "xiaomi")
            UMConfigure.init(
                application,
                "YOUR_UMENG_APPKEY", "xiaomi",
                UMConfigure.DEVICE_TYPE_PHONE, null
            )
            UMConfigure.setLogEnabled(false)
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        }

        /**
         * Does nothing unless the result is ok, and then assumes data is non-null. Missing string
         * fields are saved as empty strings. Banners are written only when the list is non-empty,
         * so an empty list keeps the previously saved banners.
         */
        private fun handleGlobalConfig(activity: Activity, result: ApiResult<GlobalConfigEntity>) {
            if (!result.isOk()) return
            val prefs = UserPrefs.getInstance()
            prefs.setHelperAccount(
                result.data!!.helperAccount ?: ""
            )
            prefs.setHelperTip(
                result.data!!.helperTip ?: ""
            )
            prefs.setMeQueryLink(
                result.data!!.me_query_link ?: ""
            )
            if (!result.data!!.banners.isEmpty()) {
                prefs.setBannerEntity(Gson().toJson(result.data!!.banners))
            }

            // 检查更新
            if (result.data!!.upgrade != null) {
                // The update entity is stored whenever an upgrade is present, even when no prompt
                // is shown.
                UpdateManager.INSTANCE.setEntity(
                    DownloadEntity(
                        result.data!!.upgrade.url ?: "",
                        result.data!!.upgrade.message,
                        result.data!!.upgrade.force
                    )
                )
                // A forced update prompts on every config fetch for any screen other than the
                // splash.
                if (result.data!!.upgrade.force) {
                    if (activity is SplashActivity) return
                    UpdateManager.INSTANCE.checkUpdate(activity)
                } else {
                    val saveDate: String = prefs.getCloseUpdateDate()
                    val currentDate: String = SystemUtils.INSTANCE.getCurrentDate()
                    // True when no close date is saved or it differs from today. If the prompt was
                    // closed earlier today, both dates match and no prompt appears until the date
                    // changes.
                    val isUpdate = TextUtils.isEmpty(saveDate) or !TextUtils.equals(
                        saveDate,
                        currentDate
                    )
                    if (isUpdate && activity !is SplashActivity) {
                        UpdateManager.INSTANCE.checkUpdate(activity)
                    }
                }
            }
        }

        private fun handleRxError(throwable: Throwable) {
            // Only wrapped errors with a cause are handled. Any other error reaching the handler
            // gets no toast and no log here.
            if (throwable is OnErrorNotImplementedException && throwable.cause != null) {
                if (throwable.cause is BusinessException || throwable.cause is ApiException) {
                    if (throwable.cause is BusinessException) {
                        // Business errors with code -1 are only logged, never shown.
                        if ((throwable.cause as BusinessException).errorCode == -1) {
                            Timber.e(throwable)
                            return
                        }
                    }
                    // A non-empty message is toasted as it is; an empty or missing one is only
                    // logged.
                    if (throwable.cause!!.message != null && throwable.cause!!.message!!.length > 0) {
                        mainHandler.post { showErrorToast(throwable) }
                    } else {
                        Timber.e(throwable)
                    }
                } else if (throwable.cause is HttpException) {
                    val code = (throwable.cause as HttpException).code()
                    // Only these three status codes show the server toast; other HTTP errors
                    // produce nothing.
                    if (code == 404 || code == 500 || code == 502) {
                        mainHandler.post { showServerErrorToast() }
                    }
                } else if (throwable.cause is UnknownHostException) {
                    mainHandler.post { showNetworkErrorToast() }
                } else if (throwable.cause is SocketTimeoutException) {
                    mainHandler.post { showTimeoutToast() }
                } else {
                    Timber.e(throwable)
                }
            }
        }

        private fun showErrorToast(throwable: Throwable) {
            // The fallback text covers a null cause message; handleRxError calls this only when
            // the message is non-empty.
            val message =
                throwable.cause?.message ?: "未知错误"
            ToastUtils.show(message)
        }

        private fun showServerErrorToast() {
            ToastUtils.show("服务器异常")
        }

        private fun showNetworkErrorToast() {
            ToastUtils.show("网络连接异常")
        }

        private fun showTimeoutToast() {
            ToastUtils.show("网络连接超时")
        }
    }
}
