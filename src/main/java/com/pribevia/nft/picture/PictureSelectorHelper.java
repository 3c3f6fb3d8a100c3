/*
 * Turns PictureSelector's gallery and camera screens into Observables that emit the chosen file.
 * Both methods share one default UI style, built once when the class loads, and create a new
 * GlideImageEngine per call. The picker opens only when the Observable is subscribed, and each
 * subscription opens it again. A result emits a File for its first item; a cancel or an empty
 * result completes without one.
 */
package com.pribevia.nft.picture;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.List;

/**
 * PictureSelector Helper
 *
 */
public final class PictureSelectorHelper {

    /**
     * Single shared instance; the constructor is private.
     */
    public static final PictureSelectorHelper instance = new PictureSelectorHelper();

    private static final PictureSelectorUIStyle uiStyle;

    static {
        new Handler(Looper.getMainLooper());

        uiStyle = PictureSelectorUIStyle.ofDefaultStyle();
    }

    private PictureSelectorHelper() {
    }

    /**
     * Opens the gallery for the given mode with single selection, a camera entry and compression
     * on; isSingleDirectReturn returns after one pick without a confirm step.
     */
    public final Observable<File> pickFromGallery(FragmentActivity activity, int mode) {
        return Observable.create(emitter -> {
            try {
                PictureSelector.create(activity)
                        .openGallery(mode)
                        .selectionMode(PictureConfig.SINGLE)
                        .setPictureUIStyle(uiStyle)
                        .imageEngine(new GlideImageEngine())
                        .isCompress(true)
                        .isCamera(true)
                        .isPreviewEggs(true)
                        .isSingleDirectReturn(true)
                        .setLanguage(LanguageConfig.CHINESE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // Null or empty results complete the stream without emitting, so
                                // subscribers get no file.
                                if (result == null || result.isEmpty()) {
                                    emitter.onComplete();
                                } else {
                                    LocalMedia media = result.get(0);
                                    // Videos are taken from their real path; other media use the
                                    // compressed copy made because isCompress is on. For example a
                                    // mime type of video/mp4 maps to TYPE_VIDEO and emits the real
                                    // path, while image/jpeg emits the compress path.
                                    int type = PictureMimeType.getMimeType(media.getMimeType());
                                    if (type == PictureConfig.TYPE_VIDEO) {
                                        emitter.onNext(new File(media.getRealPath()));
                                    } else {
                                        emitter.onNext(new File(media.getCompressPath()));
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling ends the stream with no item, so subscribers see
                                // completion rather than an error.
                                emitter.onComplete();
                            }
                        });
            } catch (Exception e) {
                // An exception while building the picker is only printed; nothing is emitted to
                // the subscriber.
                e.printStackTrace();
            }
        });
    }

    /**
     * Opens the custom camera for the given mode with compression on and video recording capped at
     * 30 seconds; results are handled as in pickFromGallery.
     */
    public final Observable<File> pickFromCamera(FragmentActivity activity, int mode) {
        return Observable.create(emitter -> {
            try {
                PictureSelector.create(activity)
                        .openCamera(mode)
                        .isUseCustomCamera(true)
                        .setPictureUIStyle(uiStyle)
                        .imageEngine(new GlideImageEngine())
                        .isCompress(true)
                        .recordVideoSecond(30)
                        .setLanguage(LanguageConfig.CHINESE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                if (result == null || result.isEmpty()) {
                                    emitter.onComplete();
                                } else {
                                    LocalMedia media = result.get(0);
                                    int type = PictureMimeType.getMimeType(media.getMimeType());
                                    if (type == PictureConfig.TYPE_VIDEO) {
                                        emitter.onNext(new File(media.getRealPath()));
                                    } else {
                                        emitter.onNext(new File(media.getCompressPath()));
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                                emitter.onComplete();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
