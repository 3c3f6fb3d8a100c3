/*
 * Declares the Retrofit interface for the shop's backend: each method is a POST to a path under
 * /api/v1 and returns an RxJava Observable of ApiResult wrapping an entity type. Retrofit builds
 * one implementation through RetrofitClient, and the nested holder keeps that proxy so callers
 * reach it as ApiService.holder.getApi(). Every request then passes through HeaderInterceptor,
 * which turns its body into JSON carrying the stored session key. Every reply passes through
 * CustomGsonConverterFactory, which decrypts it and handles login expiry before the ApiResult
 * reaches the subscriber. Nothing is sent until an Observable is subscribed.
 */
package com.pribevia.nft.api;

import com.google.gson.internal.LinkedTreeMap;
import com.pribevia.nft.entity.AddressEntity;
import com.pribevia.nft.entity.CanTalk;
import com.pribevia.nft.entity.CertEntity;
import com.pribevia.nft.entity.CollectionDetailEntity;
import com.pribevia.nft.entity.CollectionListEntity;
import com.pribevia.nft.entity.GlobalConfigEntity;
import com.pribevia.nft.entity.IMSignEntity;
import com.pribevia.nft.entity.IndexListEntity;
import com.pribevia.nft.entity.LinkEntity;
import com.pribevia.nft.entity.MineEntity;
import com.pribevia.nft.entity.OrderDetailEntity;
import com.pribevia.nft.entity.OrderListEntity;
import com.pribevia.nft.entity.OrderResponseEntity;
import com.pribevia.nft.entity.OtherUserEntity;
import com.pribevia.nft.entity.ProductEntity;
import com.pribevia.nft.entity.RequestFeedBack;
import com.pribevia.nft.entity.RewardEntity;
import com.pribevia.nft.entity.TranEntity;
import com.pribevia.nft.entity.UpdateUserEntity;
import com.pribevia.nft.entity.UserEntity;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Holds the single Retrofit proxy. Static fields initialize in textual order, so INSTANCE
     * exists first and sApi is built when the holder class first loads.
     */
    final class ApiServiceHolder {

        public static final ApiServiceHolder INSTANCE = new ApiServiceHolder();

        private ApiServiceHolder() {

        }

        /**
         * Creating the proxy loads RetrofitClient, which builds the Retrofit instance and its
         * lazily made OkHttp client at that moment.
         */
        private final static ApiService sApi = RetrofitClient.INSTANCE.create(ApiService.class);

        public final ApiService getApi() {
            return sApi;
        }
    }

    /**
     * Interface fields are implicitly public static final, so this is the shared entry point for
     * every caller.
     */
    ApiServiceHolder holder = ApiServiceHolder.INSTANCE;

    /**
     * The header is kept because HeaderInterceptor adds its own headers without removing existing
     * ones. A method with no parameters still goes out with a JSON body holding only session_key.
     */
    @Headers({
            "Cache-Control: public, max-age=3600"
    })
    @POST("/api/v1/misc/config")
    Observable<ApiResult<GlobalConfigEntity>> getGlobalConfig();

    /**
     * Form fields are encoded by Retrofit, then re-read by HeaderInterceptor into JSON keys.
     * Retrofit leaves out fields whose value is null, so a null invite_code sends no such key.
     */
    @FormUrlEncoded
    @POST("/api/v1/auth/sendCode")
    Observable<ApiResult<Object>> sendCode(@Field("number") String phone, @Field("calling_code") String countryCode);

    @FormUrlEncoded
    @POST("/api/v1/auth/phoneLogin")
    Observable<ApiResult<MineEntity>> phoneLogin(@Field("number") String phone,
                                                                     @Field("calling_code") String countryCode,
                                                                     @Field("code") String code,
                                                                     @Field("invite_code") String invite_code);

    @FormUrlEncoded
    @POST("/api/v1/auth/phoneLoginUseUVerify")
    Observable<ApiResult<MineEntity>> phoneLoginWithUVerify(@Field("token") String token, @Field("invite_code") String invite_code);

    @POST("/api/v1/user/me")
    Observable<ApiResult<MineEntity>> getMe();

    /**
     * The body object is written as JSON by CustomGsonConverterFactory. HeaderInterceptor
     * recognizes the braces, parses the object and adds session_key beside its fields.
     */
    @POST("/api/v1/user/update")
    Observable<ApiResult<UserEntity>> updateUser(@Body UpdateUserEntity user);

    /**
     * The reply data is read into a generic string-keyed map instead of an entity class.
     */
    @POST("/api/v1/qiniu/getUploadToken")
    Observable<ApiResult<LinkedTreeMap<String, Object>>> getUploadToken();

    @POST("/api/v1/user/address")
    Observable<ApiResult<AddressEntity>> getAddress();

    @FormUrlEncoded
    @POST("/api/v1/user/updateAddress")
    Observable<ApiResult<AddressEntity>> updateAddress(@Field("username") String username, @Field("phone") String phone, @Field("detail") String detail);

    @FormUrlEncoded
    @POST("/api/v1/product/detail")
    Observable<ApiResult<ProductEntity>> getProductDetail(@Field("product_id") String productId);

    @FormUrlEncoded
    @POST("/api/v1/product/subscribe")
    Observable<ApiResult<Object>> subscribeProduct(@Field("product_id") String productId);

    @FormUrlEncoded
    @POST("/api/v1/product/enroll")
    Observable<ApiResult<Object>> enrollProduct(@Field("product_id") String productId);

    @FormUrlEncoded
    @POST("/api/v1/product/reward_result")
    Observable<ApiResult<RewardEntity>> getRewardResult(@Field("product_id") String productId);

    @FormUrlEncoded
    @POST("/api/v1/misc/detectAuth")
    Observable<ApiResult<CertEntity>> detectAuth(@Field("scene") String scene);
    /**
     * Same path as detectAuth, with the name and card number sent as extra fields.
     */
    @FormUrlEncoded
    @POST("/api/v1/misc/detectAuth")
    Observable<ApiResult<CertEntity>> detectAuthWithCard(@Field("username") String name, @Field("card_no") String card_no, @Field("scene") String scene);

    /**
     * The next header is not sent as a path part. HeaderInterceptor swaps the request URL for it
     * when it is non-empty, and Retrofit skips a null header, so null loads the first page.
     */
    @POST("/api/v1/product/list")
    Observable<ApiResult<IndexListEntity>> getProductList(@Header("next") String next);

    @FormUrlEncoded
    @POST("/api/v1/order/create")
    Observable<ApiResult<OrderResponseEntity>> createOrder(@Field("product_type") String productType, @Field("product_id") String productId, @Field("pay_channel") String payChannel);

    @FormUrlEncoded
    @POST("/api/v1/order/detail")
    Observable<ApiResult<OrderDetailEntity>> getOrderDetail(@Field("order_id") String orderId);

    @FormUrlEncoded
    @POST("/api/v1/order/my")
    Observable<ApiResult<OrderListEntity>> getMyOrders(@Field("status") String status);

    @FormUrlEncoded
    @POST("/api/v1/order/repay")
    Observable<ApiResult<OrderResponseEntity>> repayOrder(@Field("order_id") String orderId, @Field("pay_channel") String payChannel);

    /**
     * The pay password travels as a form field and ends up inside the JSON body built by
     * HeaderInterceptor.
     */
    @FormUrlEncoded
    @POST("/api/v1/nft/tran")
    Observable<ApiResult<TranEntity>> transferNft(@Field("nft_code") String nft_code, @Field("to_address") String to_address, @Field("pay_password") String pay_password);

    @FormUrlEncoded
    @POST("/api/v1/nft/walletAddress2user")
    Observable<ApiResult<OtherUserEntity>> getUserByWalletAddress(@Field("address") String address);

    @FormUrlEncoded
    @POST("/api/v1/collection/list")
    Observable<ApiResult<CollectionListEntity>> getCollectionList(@Field("scene") String scene);

    @FormUrlEncoded
    @POST("/api/v1/nft/detail")
    Observable<ApiResult<CollectionDetailEntity>> getNftDetail(@Field("nft_code") String nftCode);

    @FormUrlEncoded
    @POST("/api/v1/nft/share_link")
    Observable<ApiResult<LinkEntity>> getShareLink(@Field("nft_code") String nft_code, @Field("product_id") String product_id);

    @FormUrlEncoded
    @POST("/api/v1/misc/canTalk")
    Observable<ApiResult<CanTalk>> canTalk(@Field("user_id") String userId);

    @POST("/api/v1/misc/feedback")
    Observable<ApiResult<Object>> submitFeedback(@Body RequestFeedBack requestFeedBack);

    @POST("/api/v1/im/timSign")
    Observable<ApiResult<IMSignEntity>> getTimSign();
    @FormUrlEncoded
    @POST("/api/v1/user/syncGetuiCid")
    Observable<ApiResult<Object>> syncGetuiCid(@Field("cid") String cid);

    @FormUrlEncoded
    @POST("/api/v1/misc/getDetectInfo")
    Observable<ApiResult<Object>> getDetectInfo(@Field("order_no") String order_no, @Field("nonce") String nonce, @Field("new_pay_password") String new_pay_password);
}
