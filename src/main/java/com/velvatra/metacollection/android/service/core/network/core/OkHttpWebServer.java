/*
 * Runs GET and JSON POST requests for IWebServer callers on one OkHttpClient shared by every
 * instance, built on first use with XInterceptor and, when ConfigConstant.ROOT starts with https,
 * an SSLProxy socket factory paired with a trust manager holding only the key.crt asset
 * certificate. Each instance records its in-flight calls so close() can cancel them; a finished
 * call leaves that set and, unless canceled, reaches the callback as an HttpRequestModel of
 * status, error text and UTF-8 body.
 */
package com.velvatra.metacollection.android.service.core.network.core;

import androidx.annotation.NonNull;

import com.velvatra.metacollection.android.XApplication;
import com.velvatra.metacollection.android.core.appsetting.ConfigConstant;
import com.velvatra.metacollection.android.service.core.network.helper.CallBack;
import com.velvatra.metacollection.android.service.core.network.helper.IWebServer;
import com.velvatra.metacollection.android.service.core.network.helper.ResponseProgressListener;
import com.velvatra.metacollection.android.service.core.network.helper.XInterceptor;
import com.velvatra.metacollection.android.service.core.network.model.HttpRequestModel;
import com.velvatra.metacollection.android.service.core.network.ssl.SSLProxy;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 默认 IWebServer：OkHttp + XInterceptor，https 根地址时只信任 assets/key.crt (SSLProxy)
 */
public class OkHttpWebServer implements IWebServer {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * 连接失败等 IO 异常按客户端网络异常处理
     */
    private static final int NET_ERROR = 400;

    /**
     * Built once; ROOT is checked only at that first build, so later changes to it do not alter
     * the TLS setup.
     */
    private static OkHttpClient client;

    /**
     * In-flight calls of this instance, locked on the set itself: added in enqueue, removed in
     * done, emptied by close.
     */
    private final Set<Call> calls = new HashSet<>();
    private ResponseProgressListener progressListener;

    /**
     * synchronized, so concurrent first callers still build a single client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new XInterceptor());
            if (ConfigConstant.ROOT != null && ConfigConstant.ROOT.startsWith("https")) {
                builder.sslSocketFactory(SSLProxy.getProxy().getSslContext().getSocketFactory(), trustManager());
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * 与 SSLProxy 相同的信任：只有 assets/key.crt
     */
    private static X509TrustManager trustManager() {
        try (InputStream in = XApplication.getApplication().getAssets().open("key.crt")) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initializes an empty key store, which setCertificateEntry
            // requires.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            return (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (Exception e) {
            // A missing or unreadable asset leaves client() as IllegalStateException before client
            // is assigned, so the next request tries the build again.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        synchronized (calls) {
            for (Call call : calls) call.cancel();
            calls.clear();
        }
    }

    @Override
    public void get(String url, CallBack<HttpRequestModel> callBack) {
        enqueue(new Request.Builder().url(url).get().build(), callBack);
    }

    @Override
    public void post(String url, String params, CallBack<HttpRequestModel> callBack) {
        enqueue(new Request.Builder().url(url).post(RequestBody.create(params, JSON)).build(), callBack);
    }

    @Override
    public void setProgressListener(ResponseProgressListener responseProgressListener) {
        this.progressListener = responseProgressListener;
    }

    private void enqueue(Request request, CallBack<HttpRequestModel> callBack) {
        Call call = client().newCall(request);
        // Registered before enqueue so a close() that runs before the reply can still cancel it.
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            // Connection and read failures report NET_ERROR with the exception text and no body.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // 已取消的请求不再回调
                if (done(call) && callBack != null) callBack.data(new HttpRequestModel(NET_ERROR, e.toString(), null));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                byte[] bytes;
                // try-with-resources closes the response once the whole body is buffered; a read
                // error goes to onFailure, and return keeps done() from running twice.
                try (Response r = response) {
                    bytes = r.body().bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Progress is reported once, at the end, with current and total equal: a 2048-byte
                // body gives update(url, 2048, 2048).
                if (progressListener != null) progressListener.update(request.url(), bytes.length, bytes.length);
                // Non-2xx replies still deliver their body, with the HTTP reason phrase as error;
                // 2xx replies carry a null error.
                String error = response.isSuccessful() ? null : response.message();
                if (done(call) && callBack != null) callBack.data(new HttpRequestModel(response.code(), error, new String(bytes, StandardCharsets.UTF_8)));
            }
        });
    }

    /**
     * Returns false for a call canceled by close(), which suppresses its callback.
     */
    private boolean done(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
        return !call.isCanceled();
    }
}
