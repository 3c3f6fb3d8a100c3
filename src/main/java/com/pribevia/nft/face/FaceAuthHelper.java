/*
 * Runs two identity-verification chains built on RxJava and the WeBank cloud face SDK. Each chain
 * asks the backend for a verification order, builds the SDK input from the returned CertEntity,
 * initializes the SDK, launches the face check, and finally reports to the backend with the order
 * number, nonce and pwd. The one-element orderNo and nonce arrays are shared by the lambdas: the
 * prepare step writes them and the fetch step reads them, so fetching relies on preparing having
 * run first in the same chain. SDK callbacks are bridged into Observables through emitters, and a
 * loading dialog is shown on subscription.
 */
package com.pribevia.nft.face;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.api.RxLoadingTransformer;
import com.pribevia.nft.entity.CertEntity;
import com.pribevia.nft.exception.ApiException;
import com.pribevia.nft.exception.BusinessException;
import com.pribevia.nft.ui.dialog.LoadingDialog;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Runs the WeBank cloud face verification and syncs its result with the backend.
 */
public final class FaceAuthHelper extends ViewModel {

    /**
     * Starts the backend order with detectAuth("1"). If pwd is null or empty the chain completes
     * without emitting, so the backend is never told about the verification.
     */
    public final Observable<Boolean> verifyFaceAuth(final FragmentActivity activity, final String name, final String certNo, final String pwd) {
        // Filled in once the backend has returned the verification order
        final String[] orderNo = {""};
        final String[] nonce = {""};

        // The request runs on the io scheduler, and observeOn moves SDK initialization and launch
        // onto the main thread. The filter drops the SDK's true when isNotEmpty rejects pwd.
        final Observable<Boolean> observable = ApiService.holder
            .getApi()
            .detectAuth("1")
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(it -> showLoadingForFaceAuth(it))
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(res -> prepareFaceVerify(orderNo, nonce, activity, res))
            .flatMap(it -> startFaceVerifyFlow(activity, it))
            .filter(it -> isNotEmpty(pwd, it));

        // fetchDetectInfoByPwd reads orderNo and nonce only when it runs, after prepareFaceVerify
        // has filled them. A non-ok reply becomes an error through checkDetectResult.
        return RxLoadingTransformer.INSTANCE.applySchedulers(observable)
            .flatMap(it -> fetchDetectInfoByPwd(orderNo, nonce, pwd, it))
            .map(it -> checkDetectResult(it));
    }


    /**
     * Certificate variant: sends name and certNo with detectAuthWithCard. It has no pwd filter, so
     * the sync request is made whatever pwd holds.
     */
    public final Observable<Boolean> verifyCertAuth(FragmentActivity activity, String name, String certNo, String pwd) {
        // Filled in once the backend has returned the verification order
        String[] orderNo = {""};
        String[] nonce = {""};

        Observable<Boolean> observable = ApiService.holder
            .getApi()
            .detectAuthWithCard(name, certNo, "0")
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(it -> showLoadingForCertAuth(it))
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(res -> prepareCertVerify(orderNo, nonce, activity, res))
            .flatMap(it -> startCertVerifyFlow(activity, it));
        // The sync reads the order number and nonce that prepareCertVerify stored, and
        // checkSyncResult turns a non-ok reply into an error.
        return RxLoadingTransformer.INSTANCE.applySchedulers(observable).flatMap(it -> fetchCertDetectInfo(orderNo, nonce, pwd, it)).map(it -> checkSyncResult(it));
    }

    /**
     * Ignores the Disposable and only raises the shared loading dialog. showLoadingForFaceAuth at
     * the next method does the same.
     */
    private static void showLoadingForCertAuth(Disposable disposable) {
        LoadingDialog.controller.showLoading();
    }

    private static void showLoadingForFaceAuth(Disposable disposable) {
        LoadingDialog.controller.showLoading();
    }

    /**
     * The incoming Boolean is ignored. Each subscription to the returned Observable starts a new
     * SDK verification.
     */
    private static ObservableSource<Boolean> startCertVerifyFlow(FragmentActivity activity, Boolean it) {
        return Observable.create(emitter -> launchCertVerify(activity, emitter));
    }

    /**
     * The SDK result callback is handed straight to handleCertVerifyResult, which ends the
     * emitter.
     */
    private static void launchCertVerify(FragmentActivity activity, ObservableEmitter emitter) {
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, result -> {
            handleCertVerifyResult(emitter, result);
        });
    }


    /**
     * Maps an ok reply to true. Otherwise it throws ApiException with code "0", which map delivers
     * downstream as onError.
     */
    private static Boolean checkSyncResult(ApiResult result) throws ApiException {
        if (!result.isOk()) {
            throw new ApiException("0", "同步认证失败");
        } else {
            return true;
        }
    }

    /**
     * Bridges SDK login into a single-item Observable. Success emits true and completes. Failure
     * emits a BusinessException, and the WbFaceError details are not passed on.
     */
    private static void initCertSdk(FragmentActivity activity, Bundle data, ObservableEmitter emitter) {
        WbCloudFaceVerifySdk.getInstance().initSdk(activity, data, new WbCloudFaceVerifyLoginListener() {
            public void onLoginSuccess() {
                emitter.onNext(true);
                emitter.onComplete();
            }

            public void onLoginFailed(WbFaceError error) {
                emitter.onError(new BusinessException(0, "初始化人脸认证失败"));
            }
        });

    }

    /**
     * Expects result.getData() to be a CertEntity, otherwise the casts throw ClassCastException.
     * The arrays are written before the SDK is touched, while initialization waits until flatMap
     * subscribes to the returned Observable.
     */
    private static ObservableSource<Boolean> prepareCertVerify(String[] orderNo, String[] nonce, FragmentActivity activity, ApiResult result) throws ApiException {
        if (!result.isOk()) {
            throw new ApiException("0", "获取认证信息失败");
        } else {
            Bundle data = new Bundle();
            WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                ((CertEntity) result.getData()).getFaceId(),
                ((CertEntity) result.getData()).getOrderNo(),
                ((CertEntity) result.getData()).getWebankAppId(),
                ((CertEntity) result.getData()).getVersion(),
                ((CertEntity) result.getData()).getNonce(),
                ((CertEntity) result.getData()).getUserId(),
                ((CertEntity) result.getData()).getSign(),
                FaceVerifyStatus.Mode.GRADE,
                ((CertEntity) result.getData()).getLicence()
            );
            // These bundle entries are the SDK settings: the serialized input, a black color mode
            // and video upload turned on.
            data.putSerializable("inputData", inputData);
            data.putString("colorMode", "black");
            data.putBoolean("videoUpload", true);

            // Kept for the later getDetectInfo call, which needs the same order and nonce the SDK
            // was started with.
            orderNo[0] = ((CertEntity) result.getData()).getOrderNo();
            nonce[0] = ((CertEntity) result.getData()).getNonce();

            return Observable.create(it -> initCertSdk(activity, data, it));
        }
    }

    /**
     * Same check as checkSyncResult, used by the face-only chain.
     */
    private static Boolean checkDetectResult(ApiResult result) throws ApiException {
        if (!result.isOk()) {
            throw new ApiException("0", "同步认证失败");
        } else {
            return true;
        }
    }

    /**
     * The Boolean argument is ignored. For example, null gives false, "" gives false and "1234"
     * gives true.
     */
    private static boolean isNotEmpty(String pwd, Boolean it) {
        if (pwd != null && pwd.length() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts the SDK outcome into emitter events. A null result and a failed result both become
     * errors.
     */
    private static void handleFaceVerifyResult(ObservableEmitter emitter, WbFaceVerifyResult result) {
        if (result != null && result.isSuccess()) {
            emitter.onNext(true);
        } else if (result == null) {
            emitter.onError(new BusinessException(0, "人脸认证失败"));
        } else {
            Timber.Forest.e(
                    "人脸认证失败,reason:" + result.getError().getReason() + ",code:" + result.getError().getCode() + ",desc:" + result.getError().getDesc()
            );
            //41000为自己取消认证
            if ("41000".equals(result.getError().getCode())) {
                // The SDK's own reason text is replaced by a fixed cancel message for this code.
                emitter.onError(new BusinessException(0, "取消认证"));
            } else {
                emitter.onError(new BusinessException(0, result.getError().getReason()));
            }
        }

        // Also reached after onError; the Rx emitter ignores calls after a terminal event, so this
        // completes only the success path.
        emitter.onComplete();

    }

    /**
     * Same launch as launchCertVerify, but the result goes to handleFaceVerifyResult.
     */
    private static void launchFaceVerify(FragmentActivity activity, ObservableEmitter emitter) {
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, result -> {
            handleFaceVerifyResult(emitter, result);
        });
    }

    private static ObservableSource<Boolean> startFaceVerifyFlow(FragmentActivity activity, Boolean it) {
        return Observable.create(emitter -> launchFaceVerify(activity, emitter));
    }

    /**
     * Mirrors prepareCertVerify field for field, using GRADE mode and the same bundle settings,
     * but initializes through initFaceSdk.
     */
    private static ObservableSource<Boolean> prepareFaceVerify(String[] orderNo, String[] nonce, FragmentActivity activity, ApiResult result) throws ApiException {
        if (!result.isOk()) {
            throw new ApiException("0", "获取认证信息失败");
        } else {
            Bundle data = new Bundle();
            WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                ((CertEntity) result.getData()).getFaceId(),
                ((CertEntity) result.getData()).getOrderNo(),
                ((CertEntity) result.getData()).getWebankAppId(),
                ((CertEntity) result.getData()).getVersion(),
                ((CertEntity) result.getData()).getNonce(),
                ((CertEntity) result.getData()).getUserId(),
                ((CertEntity) result.getData()).getSign(),
                FaceVerifyStatus.Mode.GRADE,
                ((CertEntity) result.getData()).getLicence()
            );
            data.putSerializable("inputData", inputData);
            data.putString("colorMode", "black");
            data.putBoolean("videoUpload", true);

            orderNo[0] = ((CertEntity) result.getData()).getOrderNo();
            nonce[0] = ((CertEntity) result.getData()).getNonce();

            return Observable.create(it -> initFaceSdk(activity, data, it));
        }
    }
    /**
     * Reads both arrays at call time, so the values are the ones prepareFaceVerify stored earlier
     * in the same chain. The Boolean is unused.
     */
    private static ObservableSource<? extends ApiResult> fetchDetectInfoByPwd(String[] orderNo, String[] nonce, String pwd, Boolean it) {
        return ApiService.holder
            .getApi()
            .getDetectInfo(orderNo[0], nonce[0], pwd);
    }

    /**
     * Identical request for the certificate chain. pwd may be null or empty here because no filter
     * precedes it.
     */
    private static ObservableSource<? extends ApiResult> fetchCertDetectInfo(
        String[] orderNo,
        String[] nonce,
        String pwd,
        Boolean it
    ) {
        return ApiService.holder
            .getApi()
            .getDetectInfo(orderNo[0], nonce[0], pwd);
    }

    /**
     * Same login bridge as initCertSdk: one true then completion on success, a fixed
     * BusinessException on failure.
     */
    private static void initFaceSdk(FragmentActivity activity, Bundle data, ObservableEmitter emitter) {
        WbCloudFaceVerifySdk.getInstance().initSdk(activity, data, new WbCloudFaceVerifyLoginListener() {
            public void onLoginSuccess() {
                emitter.onNext(true);
                emitter.onComplete();
            }

            public void onLoginFailed(WbFaceError error) {
                emitter.onError(new BusinessException(0, "初始化人脸认证失败"));
            }
        });

    }

    /**
     * Same handling as handleFaceVerifyResult, used by the certificate flow.
     */
    private static void handleCertVerifyResult(ObservableEmitter emitter, WbFaceVerifyResult result) {
        if (result != null && result.isSuccess()) {
            emitter.onNext(true);
        } else if (result == null) {
            emitter.onError(new BusinessException(0, "人脸认证失败"));
        } else {
            Timber.Forest.e(
                    "人脸认证失败,reason:" + result.getError().getReason()
                            + ",code:" + result.getError().getCode()
                            + ",desc:" + result.getError().getDesc()
            );
            //41000为自己取消认证
            if ("41000".equals(result.getError().getCode())) {
                emitter.onError(new BusinessException(0, "取消认证"));
            } else {
                emitter.onError(new BusinessException(0, result.getError().getReason()));
            }
        }

        // As in handleFaceVerifyResult, this call has effect only after the success onNext.
        emitter.onComplete();

    }

}
