/*
 * Shows the signed-in user's account screen and lets the user change name, avatar and pay
 * password, start real-name verification, or request account removal. Displayed values are read
 * from the shared UserEntity.CREATOR instance, and update replies replace that instance so other
 * screens see the new data. A picked avatar goes to uploadAvatar, which uploads through the lazily
 * created UploadViewModel and then calls updateUser. Removal submits a feedback request and then
 * chains logout, which signs out of the IM service, closes activities, clears the stored user and
 * opens the login screen. onResume repeats the status labels so changes made on screens opened
 * from here show on return.
 */
package com.pribevia.nft.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.pribevia.nft.MNApplication;
import com.pribevia.nft.R;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.api.RxLoadingTransformer;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.base.IntentUtils;
import com.pribevia.nft.databinding.UserProfileBinding;
import com.pribevia.nft.entity.RequestFeedBack;
import com.pribevia.nft.entity.UpdateUserEntity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.exception.ApiException;
import com.pribevia.nft.exception.BusinessException;
import com.pribevia.nft.face.UploadViewModel;
import com.pribevia.nft.picture.PictureSelectorHelper;
import com.pribevia.nft.ui.dialog.DialogUtils;
import com.pribevia.nft.ui.dialog.EditUserNameDialog;
import com.pribevia.nft.util.ToastUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import io.reactivex.rxjava3.core.Observable;

import timber.log.Timber;

import java.util.List;

// 账号与安全
public final class PersonalActivity extends BaseActivity<UserProfileBinding> {

    /**
     * Built on the first getViewModel call. ViewModelProvider(this) scopes it to this activity, so
     * it survives configuration changes.
     */
    private final Lazy<UploadViewModel> viewModel = LazyKt.lazy(() -> new ViewModelProvider(this).get (UploadViewModel.class));

    /**
     * Wraps the IM SDK callback in an Observable: success emits true once and completes, and
     * failure emits a BusinessException error. The doOnNext side effects run only on that true
     * value, so nothing is cleared or closed when the IM logout fails.
     */
    private Observable<Boolean> logout() {
        return Observable.<Boolean>create(it -> V2TIMManager.getInstance().logout(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Timber.i("IM退出登录成功");
                        it.onNext(true);
                        it.onComplete();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        it.onError(new BusinessException(1, "退出登录失败"));
                    }
                }))
                .doOnNext(it -> {
                    if (it) {
                        MNApplication.Companion.finishAllActivities();
                        UserEntity.CREATOR.logout();
                        IntentUtils.startActivityWithArgs(PersonalActivity.this, UVerifyLoginActivity.class, new Bundle());
                    }
                });
    }

    public PersonalActivity() {
        super(R.layout.activity_personal, "账号与安全");
    }

    /**
     * An empty list does nothing, and only the first path is uploaded. The value from upload
     * goes into updateUser as the fourth constructor argument. The chain is disposed when the
     * activity is destroyed.
     */
    private void uploadAvatar(List<String> paths) {
        if (!paths.isEmpty()) {
            // CollectionsKt.first would throw NoSuchElementException on an empty list, which the
            // isEmpty check above rules out.
            RxLoadingTransformer.INSTANCE.withLoadingMessage(RxLoadingTransformer.INSTANCE.applySchedulers((getViewModel().upload (CollectionsKt.first(paths)))), this, "请求中...")
                    .flatMap(it -> ApiService.holder.getApi().updateUser(new UpdateUserEntity(null, null, null, it, null, null, null, null, null, null, null, null, null, null)))
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(it -> {
                        // The user in the reply holds the stored avatar URL, so other screens show it.
                        if (it.isOk()) {
                            UserEntity.CREATOR.setInstance(it.getData());
                        }
                    });
        }
    }

    @Override
    public void initViews() {
        // ui初始化
        getBindingView().username.setText(UserEntity.CREATOR.getInstance().getUsername());
        getBindingView().phoneNumber.setText(UserEntity.CREATOR.getInstance().getPhone_number());
        Glide.with(this).load(UserEntity.CREATOR.getInstance().getAvatar_url()).into(getBindingView().userHeader);
        // Levels 0, 1 and 3 each get their own label. Level 2 and any other value fall to the
        // default verified label. The same switch is repeated in onResume, so both copies must
        // change together.
        switch (UserEntity.CREATOR.getInstance().getCert_level()) {
            case 0:
                getBindingView().verifyStatus.setText("未认证");
                break;
            case 1:
                getBindingView().verifyStatus.setText("审核中");
                break;
            case 3:
                getBindingView().verifyStatus.setText("待人脸认证");
                break;
            default:
                getBindingView().verifyStatus.setText("已认证");
                break;
        }
        // Only level 0 opens RealAuthActivity. At any other level the tap does nothing.
        getBindingView().verifyLayout.setOnClickListener(it-> {
            if (UserEntity.CREATOR.getInstance().getCert_level() == 0) {
                IntentUtils.startActivityWithArgs(PersonalActivity.this, RealAuthActivity.class, new Bundle());
            }
        });
        getBindingView().usernameLayout.setOnClickListener(v -> {
            EditUserNameDialog dialog = EditUserNameDialog.Companion.newInstance();
            dialog.setListener(name -> {
                // The new name is the first UpdateUserEntity argument and every other field is
                // null. The reply's data replaces the stored user, and the label is set from the
                // reply rather than from the typed name.
                RxLoadingTransformer.INSTANCE.withLoadingMessage(
                        RxLoadingTransformer.INSTANCE.applySchedulers (
                                ApiService.holder.getApi()
                                        .updateUser(
                                                new UpdateUserEntity(name, null, null, null, null, null, null, null, null, null, null, null, null, null)))
                        , PersonalActivity.this, "请求中...")
                        .subscribe(it -> {
                            UserEntity.CREATOR.setInstance(it.getData());
                            getBindingView().username.setText(it.getData().getUsername());
                        });
            });
            // The listener is set before show, so it is in place when the user confirms a name.
            dialog.show(PersonalActivity.this.getSupportFragmentManager(), "edit_username");
        });
        // The initial label is set from has_pay_password. onResume later only switches it to the
        // set state, which picks up a password created in PayPwdActivity.
        if (UserEntity.CREATOR.getInstance().getHas_pay_password()) {
            getBindingView().erjiPwd.setText("已设置");
        } else {
            getBindingView().erjiPwd.setText("未设置");
        }
        getBindingView().erjiPwdLayout.setOnClickListener(v -> {
            // The checks run in order. Level 1 only shows a wait message. Levels 0 and 3 show a
            // message and open RealAuthActivity. Any other level reaches PayPwdActivity.
            if (UserEntity.CREATOR.getInstance().getCert_level() == 1) {
                ToastUtils.INSTANCE.show("请等实名认证通过后继续", Toast.LENGTH_SHORT);
                return;
            }
            if (UserEntity.CREATOR.getInstance().getCert_level() == 0 || UserEntity.CREATOR.getInstance().getCert_level() == 3) {
                ToastUtils.INSTANCE.show("请先完成实名认证", Toast.LENGTH_SHORT);
                IntentUtils.startActivityWithArgs(PersonalActivity.this, RealAuthActivity.class, new Bundle());
                return;
            }
            IntentUtils.startActivityWithArgs(this, PayPwdActivity.class, new Bundle());
        });
        getBindingView().unregisterLayout.setOnClickListener(view -> {
            // Only the confirm button, whose listener is the last argument, starts the removal
            // request. The cancel button is given null.
            DialogUtils.instance.showAlertDialog(this, "提示", "注销请求发送后，十五天后会自动生效，期间重新登录会自动取消这一流程，是否继续？", "取消", "确定", false, null,(dialog, which) -> {
                // Removal is sent as a feedback submission with "1" as its second argument and an
                // empty image list. A reply that is not OK throws ApiException inside flatMap,
                // which RxJava delivers as an error, so logout is never subscribed.
                RxLoadingTransformer.INSTANCE.withLoadingMessage(
                        RxLoadingTransformer.INSTANCE.applySchedulers (
                                ApiService.holder.getApi().submitFeedback(new RequestFeedBack(null, "1", "注销账号", CollectionsKt.emptyList(), null))),
                        PersonalActivity.this, "请求中...").flatMap(it -> {
                    if (!it.isOk()) {
                        throw new ApiException("0", "注销失败");
                    }
                    return logout();
                }).to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(it -> {
                    if (it) {
                        ToastUtils.INSTANCE.show("提交注销成功", Toast.LENGTH_SHORT);
                    }
                });
            });
        });
        getBindingView().userHeadLayout.setOnClickListener(view -> {
            // The picked file is shown at once: avatar_url on the stored user is set to the local
            // path and Glide loads the file. This happens before the upload's reply replaces the
            // stored user with the server's copy.
            PictureSelectorHelper.instance.pickFromGallery(this, PictureMimeType.ofImage()).to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(it -> {
                        UserEntity.CREATOR.getInstance().setAvatar_url(it.getAbsolutePath());
                        Glide.with(this).load(it).centerCrop().into(getBindingView().userHeader);
                        uploadAvatar(CollectionsKt.listOf(it.getAbsolutePath()));
                    });
        });
    }

    /**
     * The first call creates the lazy view model, and later calls return that same instance.
     */
    public final UploadViewModel getViewModel() {
        return viewModel.getValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserEntity.CREATOR.getInstance().getHas_pay_password()) {
            getBindingView().erjiPwd.setText("已设置");
        }
        switch (UserEntity.CREATOR.getInstance().getCert_level()) {
            case 0:
                getBindingView().verifyStatus.setText("未认证");
                break;
            case 1:
                getBindingView().verifyStatus.setText("审核中");
                break;
            case 3:
                getBindingView().verifyStatus.setText("待人脸认证");
                break;
            default:
                getBindingView().verifyStatus.setText("已认证");
                break;
        }
    }
}
