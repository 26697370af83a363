package com.elbetec.praxis_app.core.services;

import com.elbetec.praxis_app.account.model.AuthToken;
import com.elbetec.praxis_app.utils.XMLHelper;

import java.io.IOException;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import preferences.AppPreferences;
import xml.XmlNode;

/**
 * The app's way to the practice server's API: base URL from the settings, requests signed with the
 * access token of AuthTokenService; a 401 refreshes the token and the request is sent once more.
 */
public class NetworkingService {
    final OkHttpClient client = new OkHttpClient();

    /** A setting: the preference of that key when set, else the string resource of that key. */
    public static String setting(String key) {
        return AppPreferences.getPreferences().getString(key, StringResources.get(key));
    }

    /** The API base URL (setting api_base_url), ending in "/". */
    public String getApiBaseUrl() {
        String url = setting("api_base_url");
        return url.endsWith("/") ? url : url + "/";
    }

    public String getApiBaseUrlWoSlash() {
        String url = getApiBaseUrl();
        return url.substring(0, url.length() - 1);
    }

    /**
     * Sends the request (path relative to the API base URL; the result's "request" holds the parameters as
     * RequestParams or text, or a RequestBody) and emits the result with "code", "response_raw_data", "xml"
     * and SUCCESS for a 2xx answer, else ERROR with the server's message in errorMessage.
     */
    public Observable<ServiceResult> performBackendRequestWith401ErrorHandling(String method, String path, String tokenKey, ServiceResult in) {
        return Observable.fromCallable(() -> performSyncBackendRequestWith401ErrorHandling(method, path, tokenKey, in))
                .subscribeOn(Schedulers.io());
    }

    /** As above, on the calling thread. A refreshed access token is put into the result under tokenKey. */
    public ServiceResult performSyncBackendRequestWith401ErrorHandling(String method, String path, String tokenKey, ServiceResult in) {
        AuthTokenService tokens = ServiceLocator.getInstance().get(AuthTokenService.class);
        try {
            Response response = send(method, path, in.get("request"), tokens.getValidAuthToken());
            if (response.code() == 401) {
                response.close();
                AuthToken renewed = tokens.refresh();
                in.put(tokenKey, renewed.accessToken);
                response = send(method, path, in.get("request"), renewed);
            }
            try (Response r = response) {
                String body = r.body().string();
                in.put("code", r.code());
                in.put("response_raw_data", body);
                XmlNode xml = XmlNode.parse(body);
                in.put("xml", xml);
                in.status = r.isSuccessful() ? ServiceResult.ResultStatus.SUCCESS : ServiceResult.ResultStatus.ERROR;
                if (!r.isSuccessful()) {
                    XMLHelper.XmlException error = xml != null ? XMLHelper.responseError(xml) : null;
                    in.error = "error_backend";
                    in.errorMessage = error != null ? error.getMessage() : body;
                }
            }
        } catch (IOException e) {
            in.put("code", 0);
            in.status = ServiceResult.ResultStatus.ERROR;
            in.error = "error_no_internet_connection";
            in.errorMessage = e.getMessage();
        }
        return in;
    }

    private Response send(String method, String path, Object request, AuthToken token) throws IOException {
        HttpUrl.Builder url = HttpUrl.get(getApiBaseUrl() + path).newBuilder();
        RequestBody body = null;
        if (request instanceof RequestBody) {
            body = (RequestBody) request;
        } else if (method.equalsIgnoreCase("GET") || method.equalsIgnoreCase("DELETE")) {
            if (request != null && !request.toString().isEmpty()) url.encodedQuery(request.toString());
        } else {
            body = RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), request == null ? "" : request.toString());
        }
        Request.Builder builder = new Request.Builder().url(url.build()).method(method.toUpperCase(), body);
        builder.header("Authorization", token.tokenType + " " + token.accessToken);
        return client.newCall(builder.build()).execute();
    }
}
