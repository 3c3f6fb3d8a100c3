package com.pribevia.nft.face;

import androidx.lifecycle.ViewModel;

import com.google.gson.internal.LinkedTreeMap;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.Meta;
import com.pribevia.nft.exception.ApiException;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.Map;

import kotlin.Pair;

public final class UploadViewModel extends ViewModel {
    private String uploadToken = "";
    private String uploadHost = "";
    private final Configuration uploadConfig;
    private UploadManager uploadManager;

    /**
     * Uploads use 90-second connect and response timeouts (the served Qiniu 7.5.2 SDK has no
     * concurrent chunk upload). No recorder is set, so an interrupted upload is not resumed from a record.
     */
    public UploadViewModel() {
        this.uploadConfig = new Configuration.Builder()
            .connectTimeout(90) // 链接超时。默认90秒
            .useHttps(true) // 是否使用https上传域名
            .responseTimeout(90) // 服务器响应超时。默认90秒
            .recorder((Recorder)null) // recorder分片上传时，已上传片记录器。默认null
            .recorder(null, null) // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
            // The system property upload.host (host:port, plain http) points uploads at another
            // upload host; without it Qiniu picks its own zone over https.
            .zone(System.getProperty("upload.host") == null ? null : new FixedZone(new String[]{System.getProperty("upload.host")}))
            .useHttps(System.getProperty("upload.host") == null)
            .build();
        this.uploadManager = new UploadManager(this.uploadConfig);
    }

    // A new upload token is requested only when neither token nor host is cached
    private static final ObservableSource<ApiResult> resolveToken(Pair pair) {
        Observable tokenSource;
        if (((CharSequence) pair.getFirst()).length() == 0 && ((CharSequence) pair.getSecond()).length() == 0) {
            tokenSource = ApiService.holder.getApi().getUploadToken();
        } else {
            LinkedTreeMap linkedTreeMap = new LinkedTreeMap();
            linkedTreeMap.put("token", pair.getFirst());
            linkedTreeMap.put("host", pair.getSecond());
            // Cached values are wrapped in an ApiResult so the next step handles cached and fresh
            // values the same way.
            tokenSource = Observable.just(new ApiResult(linkedTreeMap, new Meta(0, "", "", true, 0, 0, "")));
        }
        return tokenSource;
    }

    /**
     * Stores host and token on the instance. Once either is non-empty, later uploads reuse them
     * instead of requesting new ones, until an upload fails.
     */
    private static final String extractTokenHost(UploadViewModel uploadViewModel, ApiResult apiResult) throws ApiException {
        if (!apiResult.isOk()) {
            throw new ApiException("0", "上传失败");
        }
        Map data = (Map)apiResult.getData();
        uploadViewModel.uploadHost = String.valueOf(data.get("host"));
        Map data2 = (Map)apiResult.getData();
        return uploadViewModel.uploadToken = String.valueOf(data2.get("token"));
    }


    /**
     * The upload reads uploadToken from the field, which the previous map step has just set to the
     * same value as token.
     */
    private static final ObservableSource uploadFile(UploadViewModel uploadViewModel, String filePath, String token) {
        return Observable.create(emitter -> {
            // With a null key, the server names the stored file by its hash. For host "h" and hash
            // "abc", the emitted URL is "h/abc".
            uploadViewModel.uploadManager.put(filePath, null, uploadViewModel.uploadToken, (key, info, response) -> {
                try {
                    String logLine = "key = [" + key + "], info = [" + info + "], response = [" + response + "]";
                    System.out.println(logLine);
                    if (info.isOK()) {
                        emitter.onNext(uploadViewModel.uploadHost + "/" + response.get("hash"));
                    } else {
                        // The cached token may have expired: the next upload requests a new one.
                        uploadViewModel.uploadToken = "";
                        uploadViewModel.uploadHost = "";
                        emitter.onError(new ApiException("1", "上传失败"));
                    }

                    // RxJava ignores this onComplete after an onError has been delivered.
                    emitter.onComplete();
                } catch (Throwable thrown) {
                    // Rethrows inside the SDK callback without wrapping or declaring the
                    // exception.
                    throw sneakyThrow(thrown);
                }
            }, (UploadOptions) null);
        });
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable propagates unchanged.
        throw (T) thrown;
    }

    public final Observable<String> upload(String filePath) {
        // The token and host are read once at subscription time, and a fresh pair is only fetched
        // when both are empty.
        return Observable.just(new Pair(this.uploadToken, this.uploadHost))
                .flatMap(pair -> resolveToken(pair))
                .map(apiResult -> extractTokenHost(this, apiResult))
                .flatMap(token -> uploadFile(this, filePath, token));
    }
}
