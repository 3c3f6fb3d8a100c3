/*
 * Wraps API Observables. applySchedulers runs the call on the io scheduler and delivers results on
 * the Android main thread. withLoadingMessage shows the shared loading dialog when subscribed and
 * hides it when the stream ends. Applying withLoadingMessage to the output of applySchedulers
 * keeps both dialog calls on the main thread.
 */
package com.pribevia.nft.api;

import android.content.Context;

import com.pribevia.nft.ui.dialog.LoadingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class RxLoadingTransformer {

    public final static RxLoadingTransformer INSTANCE = new RxLoadingTransformer();

    private RxLoadingTransformer() {

    }

    private static final void showLoadingDialog(Disposable disposable) {
        System.out.println("doOnSubscribe ====>>>>>> show loading... thread==>>>" + Thread.currentThread().getName());
        LoadingDialog.controller.showLoading();
    }

    private static final void dismissLoadingDialog() {
        System.out.println("doFinally ====>>>>>> dismiss loading...thread==>>>" + Thread.currentThread().getName());
        LoadingDialog.controller.dismissLoading();
    }

    public final <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public final <T> Observable<T> withLoadingMessage(Observable<T> observable, Context context, String content) {
        // doOnSubscribe runs on the thread that subscribes. doFinally runs once, after completion,
        // an error or disposal, so the dialog is hidden on every path.
        return observable.doOnSubscribe(RxLoadingTransformer::showLoadingDialog)
                .doFinally(RxLoadingTransformer::dismissLoadingDialog);
    }
}
