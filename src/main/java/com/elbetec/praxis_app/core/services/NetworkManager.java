package com.elbetec.praxis_app.core.services;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elbetec.praxis_app.MyApplication;
import com.elbetec.praxis_app.account.model.AuthToken;
import com.elbetec.praxis_app.utils.HttpQueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import common.ServiceLocator;
import common.ServiceResult;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds one request to the practice server's legacy endpoints (paths relative to the API base URL,
 * parameters from an HttpQueryBuilder) and hands the answer's text to a Callback or emits the okhttp
 * Response whatever its status, so that callers read the server's error from the body. There is no
 * response cache: a failed request never falls back to an earlier answer.
 */
public class NetworkManager {

    public interface Callback {
        void onResponse(String data);

        void onFailure(Exception e);
    }

    private String auth;
    private String method = "get";
    private String url;
    private HttpQueryBuilder parameters = new HttpQueryBuilder();
    private Callback callback;

    public static NetworkManager createRequest() {
        return new NetworkManager();
    }

    /** "patient": the request also carries the patient's access token. */
    public NetworkManager auth(String auth) {
        this.auth = auth;
        return this;
    }

    public NetworkManager method(String method) {
        this.method = method;
        return this;
    }

    public NetworkManager praxisUrl(String path) {
        this.url = ServiceLocator.getInstance().get(NetworkingService.class).getApiBaseUrl() + path;
        return this;
    }

    public NetworkManager parameters(HttpQueryBuilder parameters) {
        this.parameters = parameters;
        return this;
    }

    public NetworkManager doNotLoadFromCacheOnFailure() {
        return this;
    }

    public NetworkManager useCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /** Sends the request in the background; the answer's text goes to onResponse, a failure to onFailure. */
    public void perform() {
        performAsObservable().map(response -> {
            try (Response r = response) {
                return r.body().string();
            }
        }).subscribe(callback::onResponse, e -> callback.onFailure(e instanceof Exception ? (Exception) e : new Exception(e)));
    }

    public Observable<Response> performAsObservable() {
        return Observable.fromCallable(() -> ServiceLocator.getInstance().get(NetworkingService.class).client.newCall(request()).execute())
                .subscribeOn(Schedulers.io());
    }

    private Request request() {
        Request.Builder builder = new Request.Builder();
        boolean hasFile = false;
        for (Object value : parameters.getParams().values()) hasFile |= value instanceof HttpQueryBuilder.Attachment;
        if (method.equalsIgnoreCase("get")) {
            String query = parameters.build();
            builder.url(query.isEmpty() ? url : url + "?" + query);
        } else {
            builder.url(url).method(method.toUpperCase(), hasFile ? parameters.buildMultipartBody()
                    : RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), parameters.build()));
        }
        AuthToken token = ServiceLocator.getInstance().get(AuthTokenService.class).getAuthToken();
        if ("patient".equals(auth) && token != null) builder.header("Authorization", token.tokenType + " " + token.accessToken);
        return builder.build();
    }

    /**
     * Downloads the file at url into the cache directory (the file name, a hash of the url, is the result's
     * "hash"); a 401 refreshes the access token and the download is tried once more. While the file comes
     * in, WAIT results carry the share received so far in percent as "progress".
     */
    public static Observable<ServiceResult> downloadFileRxWiHeadersWith401ErrorHandling(String url, String cnuid) {
        return Observable.<ServiceResult>create(emitter -> {
            ServiceResult result = new ServiceResult("download", ServiceResult.ResultStatus.WAIT);
            AuthTokenService tokens = ServiceLocator.getInstance().get(AuthTokenService.class);
            Response response = download(url, cnuid, tokens.getValidAuthToken());
            if (response.code() == 401) {
                response.close();
                response = download(url, cnuid, tokens.refresh());
            }
            try (Response r = response) {
                result.put("code", r.code());
                if (r.isSuccessful()) {
                    String hash = new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8))).toString(16);
                    long total = r.body().contentLength();
                    long received = 0;
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(new File(MyApplication.getAppContext().getCacheDir(), hash))) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            received += n;
                            if (total > 0) {
                                emitter.onNext(new ServiceResult("download", ServiceResult.ResultStatus.WAIT).put("progress", (int) (received * 100 / total)));
                            }
                        }
                    }
                    result.put("hash", hash);
                    result.status = ServiceResult.ResultStatus.SUCCESS;
                } else {
                    result.status = ServiceResult.ResultStatus.ERROR;
                    result.message = "error_download";
                }
            }
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    private static Response download(String url, String cnuid, AuthToken token) throws IOException {
        Request request = new Request.Builder().url(url).header("Authorization", token.tokenType + " " + token.accessToken)
                .header("cnuid", cnuid == null ? "" : cnuid).build();
        return ServiceLocator.getInstance().get(NetworkingService.class).client.newCall(request).execute();
    }

    /** The MIME type of a content Uri from its provider, of another Uri from its file extension. */
    public static String getMimeType(Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return MyApplication.getAppContext().getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public static String getFileNameFromUrl(URL url) {
        String path = url.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
