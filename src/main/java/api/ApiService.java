/*
 * Declares the backend endpoints as Retrofit methods resolved against ApiClient's base URL. Each
 * answer is a Single holding an HttpResult envelope, except download, which yields the raw body.
 * GET methods send their arguments as query parameters, while the form-encoded POSTs send named
 * fields. Four sign-in paths (a code, an auth code, a phone token, and phone plus SMS code plus
 * session id) all answer LoginResult, which AccountRepository.onLogin unwraps to keep the token
 * and user. With ApiClient's adapter, each call runs on the io scheduler once subscribed.
 */
package api;

import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.app.transfer.bo.customer.QAModule;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.lib.app.bo.app.AppStartData;
import com.quavetia.lib.app.bo.app.UpdateData;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.net.PageData;
import com.quavetia.lib.app.bo.payment.BuyResponse;
import com.quavetia.lib.app.bo.payment.Trade;
import com.quavetia.lib.app.bo.user.SmsCodeResponse;
import com.quavetia.lib.app.bo.user.User;

import java.util.List;

import account.LoginResult;
import io.reactivex.Single;
import okhttp3.ResponseBody;
import pay.PayType;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app backend's requests. Every answer is a {@link HttpResult} envelope.
 */
public interface ApiService {

    /**
     * The argument goes out as the query parameter startTime, for example
     * app/start?startTime=1234.
     */
    @GET("app/start")
    Single<HttpResult<AppStartData>> fetchStartData(@Query("startTime") long startTime);

    @GET("app/contracts")
    Single<HttpResult<List<ProductContract>>> fetchContracts();

    @GET("app/update")
    Single<HttpResult<UpdateData>> fetchUpdate();

    /** Reports an event of the app (such as a finished transfer) in the form the caller built. */
    @GET("app/report")
    Single<HttpResult<Boolean>> request(@Query("args") String args);

    /** The customer-service page's common questions, one module per topic. */
    @GET("app/qa")
    Single<HttpResult<List<QAModule>>> fetchQa();

    @POST("app/feedback")
    Single<HttpResult<Boolean>> submitFeedback(@Body Object feedback);

    /**
     * The time string goes out as the query parameter t, and the answer carries a single string.
     */
    @GET("user/alipay/auth-info")
    Single<HttpResult<String>> alipayAuth(@Query("t") String time);

    @FormUrlEncoded
    @POST("user/sms/code")
    Single<HttpResult<SmsCodeResponse>> sendSmsCode(@Field("phone") String phone, @Field("imageCode") String imageCode,
                                                   @Field("sessionId") String sessionId);

    /**
     * Despite its name, this posts a sign-in code and answers LoginResult rather than a bare user.
     */
    @FormUrlEncoded
    @POST("user/login/wechat")
    Single<HttpResult<LoginResult>> fetchUser(@Field("code") String code);

    @FormUrlEncoded
    @POST("user/login/alipay")
    Single<HttpResult<LoginResult>> fetchInfo(@Field("authCode") String authCode);

    /**
     * The phone token goes out as the form field token and answers the same LoginResult as the
     * other sign-ins.
     */
    @FormUrlEncoded
    @POST("user/login/phone-token")
    Single<HttpResult<LoginResult>> loginByToken(@Field("token") String token);

    @FormUrlEncoded
    @POST("user/login/sms")
    Single<HttpResult<LoginResult>> loginBySms(@Field("phone") String phone, @Field("code") String code,
                                               @Field("sessionId") String sessionId);

    /**
     * This only tells the backend; the local session is forgotten separately, for example by
     * LogoutAction once the request ends.
     */
    @POST("user/logout")
    Single<HttpResult<String>> logout();

    /** Deletes the signed-in account. */
    @POST("user/revoke")
    Single<HttpResult<String>> revoke();

    /**
     * AccountRepository.fetchUserData maps this answer, keeping the unwrapped user and notifying
     * the environment's listeners.
     */
    @GET("user/info")
    Single<HttpResult<User>> fetchUserInfo();

    @FormUrlEncoded
    @POST("user/phone/bind")
    Single<HttpResult<Boolean>> bindPhone(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("user/phone/verify")
    Single<HttpResult<Boolean>> verifyPhone(@Field("phone") String phone, @Field("code") String code);

    @GET("vip/skus")
    Single<HttpResult<List<VipSku>>> fetchVipSkus();

    /**
     * The skuId and payType go out as form fields, and payType is turned into text by Retrofit's
     * default string conversion (its toString).
     */
    @FormUrlEncoded
    @POST("vip/order")
    Single<HttpResult<BuyResponse>> createOrder(@Field("skuId") long skuId, @Field("payType") PayType payType);

    /** Whether the backend has the order as paid. */
    @GET("vip/order/state")
    Single<HttpResult<Boolean>> checkOrder(@Query("orderId") String orderId);

    /**
     * The page number goes out as the query parameter page, and the answer wraps one PageData of
     * trades.
     */
    @GET("trade/list")
    Single<HttpResult<PageData<Trade>>> fetchTrades(@Query("page") int page);

    @Streaming
    @GET
    Single<ResponseBody> download(@Url String url);
}
