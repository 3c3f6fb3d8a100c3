/*
 * Plugs Gson into Retrofit in both directions. Request objects are written as UTF-8 JSON. Each
 * response body is Base64 text holding a 16-byte IV followed by AES ciphertext, which is decrypted
 * through CryptoUtils before Gson parses it. When the parsed value is an ApiResult, its meta is
 * checked. A 401 or the fixed login error logs the user out and, only for the first such reply,
 * reopens MainActivity for login. Any other failure carrying a message is toasted on the main
 * thread. In every case the parsed value is still returned to the subscriber.
 */
package com.pribevia.nft.api;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.pribevia.nft.MNApplication;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.ui.MainActivity;
import com.pribevia.nft.util.CryptoUtils;
import com.pribevia.nft.util.ToastUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import kotlin.collections.ArraysKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class CustomGsonConverterFactory extends Converter.Factory {

    /**
     * Gives Kotlin-style static access; create() uses a default Gson with no custom adapters.
     */
    public static final Companion Companion = new Companion();

    public CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static final class Companion {

        private Companion() {

        }

        public final CustomGsonConverterFactory create() {
            return createWithGson(new Gson());
        }

        public final CustomGsonConverterFactory createWithGson(Gson gson) {
            return new CustomGsonConverterFactory(gson);
        }

    }

    private Gson gson;

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                           Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved for the full generic type, such as ApiResult<MineEntity>, so
        // nested data fields are typed.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));

        return new GsonResponseBodyConverter(gson, adapter);
    }

    public static final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;
        private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
        private static final Charset UTF_8 = Charset.forName("UTF-8");

        public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {

            Buffer buffer = new Buffer();

            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);

            // Closing the JsonWriter closes and flushes the OutputStreamWriter. Without it,
            // characters still in the writer's buffer would be missing from the bytes read below.
            jsonWriter.close();

            // Sent as application/json, so HeaderInterceptor's brace test sees the object text and
            // parses it.
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }

    public static final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private Gson gson;
        private TypeAdapter<T> adapter;

        public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        /**
         * Clears the activity stack first. FLAG_ACTIVITY_NEW_TASK is required because the start
         * comes from the Application context, not an Activity.
         */
        private static final void redirectToLogin() {
            MNApplication.Companion.finishAllActivities();
            MNApplication.Companion.getApplication().startActivity(new Intent(MNApplication.Companion.getApplication(), MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("toLogin", true));
        }

        /**
         * Only called with a value already checked to be an ApiResult.
         */
        private static final void showErrorMessage(Object value) {
            ToastUtils.INSTANCE.show(((ApiResult)value).getMeta().getError_message(), Toast.LENGTH_SHORT);
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            Object jsonObject;
            byte[] bytesRaw = value.bytes();

            byte[] decoded = Base64.decode(bytesRaw, Base64.DEFAULT);

            final int iv_length = 16;

            // Splits the decoded bytes into IV and ciphertext. For example, 48 decoded bytes give
            // an IV of bytes 0–15 and 32 bytes of ciphertext from 16 to 48. Fewer than 16 bytes
            // make copyOfRange throw before any parsing.
            String content = CryptoUtils.INSTANCE.decryptAes(ArraysKt.copyOfRange(decoded, 0, iv_length),
                    ArraysKt.copyOfRange(decoded, iv_length, decoded.length));

            Log.i("OkHttp", content);

            JsonReader jsonReader = gson.newJsonReader(new StringReader(content));

            try {

                jsonObject = adapter.read(jsonReader);

                // Rejects trailing data. For example, text like {"a":1} x parses the object but
                // then fails here.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }

                if (jsonObject instanceof ApiResult) {
                    // Login has expired when the code is 401, or when the reply is not ok and its
                    // message equals the fixed login error text exactly.
                    if (((ApiResult) jsonObject).getMeta().getCode() == 401
                            || (((ApiResult) jsonObject).isOk() == false
                            && "请登录".equals(((ApiResult) jsonObject).getMeta().getError_message()))) {

                        System.out.println("登录失效");

                        // Only the first such reply reopens login: calls sent at the same time
                        // (e.g. MainActivity's two CID uploads) find the user already logged out.
                        synchronized (GsonResponseBodyConverter.class) {
                        // Read before logout so that, under the lock, only the first expiring
                        // reply sees true; later concurrent replies find the user already logged
                        // out and do not redirect.
                        boolean wasLoggedIn = UserEntity.CREATOR.isLogin();
                        UserEntity.CREATOR.setInstance(new UserEntity());
                        UserEntity.CREATOR.logout();

                        try {
                            // Activity changes must run on the main thread, while this converter
                            // runs on the network thread. Posting failures are swallowed so the
                            // reply is still returned.
                            if (wasLoggedIn) MNApplication.Companion.getMainHandler().post(GsonResponseBodyConverter::redirectToLogin);
                        } catch (Exception e) {

                        }
                        }
                    } else if (((ApiResult) jsonObject).isOk() == false && ((ApiResult) jsonObject).getMeta().getError_message().length() > 0) {

                        // A toast needs the main thread, so it is posted; the lambda can capture
                        // jsonObject because it is assigned only once.
                        MNApplication.Companion.getMainHandler().post(() -> showErrorMessage(jsonObject));

                    }
                }

                // The result is returned even after logout or an error toast, so subscribers still
                // get the ApiResult and can check isOk themselves.
                return (T)jsonObject;
            } finally {
                value.close();
            }
        }
    }
}
