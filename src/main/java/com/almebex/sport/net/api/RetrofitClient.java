/*
 * Builds the one Retrofit client behind all ApiService calls. It uses an OkHttp client with a
 * header-adding interceptor, header-level logging, 30-second timeouts, lenient Gson and a TLS
 * context built on the platform's default trust manager. getService creates the singleton lazily
 * under a class lock and hands out its cached ApiService proxy. getApiService reuses the same
 * Retrofit to build a second service interface. Construction errors are printed rather than
 * thrown.
 */
package com.almebex.sport.net.api;

import android.os.Build;

import com.almebex.sport.api.ApiUrls;
import com.almebex.sport.util.AppLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static RetrofitClient instance;
    private ApiService service;
    private Retrofit retrofit;

    /**
     * Initialised before the constructor body runs, so applySslConfig already sees it. It is null
     * if no default X509 manager was found.
     */
    private X509TrustManager trustManager = createDefaultTrustManager();

    private RetrofitClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                try {
                    //1.header追加字段
                    if (request.method().equals("POST") && !(request.body() instanceof MultipartBody)) {
                        // Only non-multipart POSTs get the extra headers. If building them throws,
                        // the unmodified request still goes out.
                        request = addHeaders(request.newBuilder()).build();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return chain.proceed(request);
            });

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> AppLog.logDebug("RetrofitLog", "retrofitBack = " + message));
            // 请求体中带有token，不记录请求体
            interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // Added after the header interceptor, so the logged headers include the ones that
            // interceptor adds.
            builder.addInterceptor(interceptor);

            //2.超时设置
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            // Lets OkHttp retry a request by itself after certain connection failures before it
            // reports an error.
            builder.retryOnConnectionFailure(true);

            //3.gson设置
            Gson gson = new GsonBuilder()
                    .setLenient()// json宽松
                    .create();

            //5.https证书校验
            applySslConfig(builder);

            // The RxJava 2 adapter lets a service interface declare RxJava return types. Methods
            // returning Call, as in ApiService, still go through Retrofit's built-in adapter.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiUrls.getApiBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(builder.build())
                    .build();
            service = retrofit.create(ApiService.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Request.Builder addHeaders(Request.Builder builder) {
        // addHeader appends rather than replaces, so a header already on the request keeps its
        // value and this one is added next to it.
        builder.addHeader("Connection", "keep-alive")
                .addHeader("platform", "2")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("appVersion", "3.2.0");
        return builder;
    }

    public static ApiService getService() {
        synchronized (RetrofitClient.class) {
            if (instance == null) {
                instance = new RetrofitClient();
            }
            // Covers a constructor that exited early after building retrofit but before assigning
            // service.
            if (instance.service == null)
                instance.service = instance.retrofit.create(ApiService.class);
            return instance.service;
        }
    }

    public static com.almebex.sport.api.request.ApiService getApiService() {
        getService();
        // Not cached: each call creates a new proxy, though all of them share one Retrofit and
        // OkHttp client.
        return instance.retrofit.create(com.almebex.sport.api.request.ApiService.class);
    }

    /**
     * 系统默认的证书校验
     */
    private static X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * https证书配置
     */
    private void applySslConfig(OkHttpClient.Builder builder) {
        // Without a trust manager, the builder keeps OkHttp's own default TLS setup.
        if (trustManager == null) {
            return;
        }
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
