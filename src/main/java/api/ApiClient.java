/*
 * Builds the one shared backend client, reached through Holder.INSTANCE. It reads the base URL
 * from a system property, adds an OkHttp interceptor that puts the current authToken on each
 * outgoing request, and creates the Retrofit ApiService with RxJava2 call adapters and Gson
 * conversion. Because the token is read at send time, setting or clearing authToken takes effect
 * on the next request without rebuilding anything.
 */
package api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app backend's client. The base URL is a setting: the system property "app.api.baseUrl",
 * else {@link #DEFAULT_BASE_URL}.
 */
public final class ApiClient {
    public static final String BASE_URL_PROPERTY = "app.api.baseUrl";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    public final String baseUrl;
    public final ApiService service;
    public final ApiService userApi;
    /** The signed-in session's token, sent with every request while set. */
    public volatile String authToken;

    public ApiClient() {
        baseUrl = readBaseUrl();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The volatile field is read once into a local, so the null check and the
                        // header use the same value even if another thread changes it meanwhile.
                        String token = authToken;
                        if (token != null) {
                            // header() replaces any Authorization value the request already
                            // carried; while authToken is null the request goes out unchanged.
                            request = request.newBuilder().header("Authorization", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // createWithScheduler makes every returned Single subscribe on the io scheduler, so a call
        // does not run on the thread that subscribes.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
        // userApi is the very same proxy as service, not a second client.
        userApi = service;
    }

    private static String readBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static final class Holder {
        public static final ApiClient INSTANCE = new ApiClient();
    }
}
