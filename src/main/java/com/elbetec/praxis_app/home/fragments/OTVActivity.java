/*
 * Fetches an OTV token for the patient chosen on the previous screen and opens the returned page
 * in a WebView, sending the token as a bearer header. onCreate reads patient_id from the intent
 * first, because getOTVParcel compares the response's kid ids against it. It then shows a progress
 * dialog, clears web storage, and sets up a WebView that supports popups and HTTP auth. When
 * online, it requests the v2 token endpoint on the io scheduler and turns the XML answer into a
 * url/token result. On the main thread it closes the dialog and either shows an error alert or
 * clears cookies and loads the url. The root layout box is recalculated on the first layout pass
 * and on each size change.
 */
package com.elbetec.praxis_app.home.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.account.AccountInfo;
import com.elbetec.praxis_app.account.UserCredentials;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.services.NetworkingService;

import de.monks.libs.layout.LayoutBox;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import requests.RequestParams;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observable;
import xml.XmlNode;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTVActivity extends ToolbarActivity {

    private static final String OTV_TOKEN_PRAXIS_URL = "patient_api/v1/patients/otv_token";
    private static final String OTV_TOKEN_PRAXIS_URL_V2 = "patient_api/v2/patients/otv_token";
    private static final String TAG = "OTV";

    /**
     * Id of the selected patient, taken from the "patient_id" extra; it is null when the extra is
     * missing, and then no kid entry in the response can match it.
     */
    private String patient_id;

    private static final String OTV_URL = "https://booking.portal.example/patient/termine/anlegen?mobileToken=";

    private String extractMobileToken(String url) {
        try {
            URI uri = new URI(url);
            String query = uri.getQuery();
            if (query == null || query.isEmpty()) {return null;} // nothing todo
            Map<String, String> queryPairs = new HashMap<>();
            String[] queryParams = query.split("&");
            for (String param : queryParams) {
                String[] keyValue = param.split("=", 2);
                if (keyValue.length == 2) {
                    queryPairs.put(keyValue[0], keyValue[1]);
                }
            }
            String mobileToken = queryPairs.get("mobileToken");
            return mobileToken;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a single-entry header map for loadUrl, made anew on each call; a token "abc" gives
     * the header Authorization: Bearer abc.
     */
    private Map<String, String> getAuthorizationHeader(String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    /**
     * Turns the token response XML into a result: on success it keeps status WAIT and holds "url"
     * and "token", otherwise its status is ERROR with an error key. The url is checked first, so a
     * missing or empty url gives error_no_otv_url and no token lookup is done.
     */
    private ServiceResult getOTVParcel(XmlNode xml) {
        ServiceResult otvParcel = new ServiceResult("get_otv_token", ServiceResult.ResultStatus.WAIT);

        // otv url
        String otvUrl = xml.getString("url");
        if (otvUrl == null || otvUrl.isEmpty()) {
            otvParcel.error = "error_no_otv_url";
            otvParcel.status = ServiceResult.ResultStatus.ERROR;
        } else {
            otvParcel.put("url", otvUrl);

            // otv token
            // token of selected patient in kids node or top-level token
            String otvToken = "";
            // Kids are searched in order, and the first child whose id equals patient_id and that
            // has a token wins; later matches are not looked at.
            XmlNode kids = xml.getChild("kids");
            if (kids != null) {
                for (XmlNode kid : kids.getChildren()) {
                    String id = kid.getString("id");
                    if (id != null && id.equals(patient_id)) {
                        String token = kid.getString("token");
                        if (token != null) {
                            otvToken = kid.getString("token");
                            break;
                        }
                    }
                }
            }
            // fallback: top-level token if otvToken still empty and the account model is not "kid-list"
            if (otvToken.isEmpty() && !StringResources.get("patient_kid_model").equals("true")) {
                String token = xml.getString("token");
                if (token != null) {
                    otvToken = token;
                }
            }
            // A token present but empty, in a kid or at the top level, also ends here as
            // error_no_otv_token.
            if (otvToken.isEmpty()) {
                otvParcel.error = "error_no_otv_token";
                otvParcel.status = ServiceResult.ResultStatus.ERROR;
            } else {
                otvParcel.put("token", otvToken);
            }
        }
        return otvParcel;
    }

    private String getOtvLinkWithTokenFromXml(XmlNode xml) {
        // token of selected patient in kids node or top-level token
        String result = "";
        XmlNode kids = xml.getChild("kids");
        if (kids != null) {
            for (XmlNode kid : kids.getChildren()) {
                String id = kid.getString("id");
                if (id != null && id.equals(patient_id)) {
                    String token = kid.getString("token");
                    if (token != null) {
                        result = kid.getString("token");
                        break;
                    }
                }
            }
        }
        // fallback: top-level token if result still empty and the account model is not "kid-list"
        if (result.isEmpty() && !StringResources.get("patient_kid_model").equals("true")) {
            String token = xml.getString("token");
            if (token != null) {
                result = token;
            }
        }
        return result;
    }
    private String getOtvToken(String tokenResponse) {
        String otvToken = "";
        try {
            JSONObject json = new JSONObject(tokenResponse);
            JSONArray kidsArr = json.getJSONArray("kids");

            if (kidsArr.length() > 0) {
                for (int i = 0; i < kidsArr.length(); i++) {
                    JSONObject kid = kidsArr.getJSONObject(i);
                    String id = kid.getString("id");
                    if (id.equals(patient_id)) {
                        otvToken = kid.getString("token");
                        break;
                    }
                }
            } else {
                JSONObject account = json;
                otvToken = account.getString("token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "for patient id: " + patient_id + " token found: " + !otvToken.isEmpty());
        return otvToken;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        patient_id = intent.getStringExtra("patient_id");
        Log.d(TAG, "selected patient id: " + patient_id);
        toolbar.setTitle(StringResources.get("app_name"));
        toolbar.view.setBackgroundColor(Color.parseColor("#3b7d8b"));
        // The dialog is shown before any network work; it is dismissed in the offline branch below
        // and when the request result arrives in the subscriber.
        ProgressDialog pdialog = ProgressDialog.show(this, "", "Bitte warten Sie einen Moment...");

        // Clears DOM and database storage held by the app's WebViews before the page loads, so the
        // portal starts without storage from an earlier visit.
        WebStorage.getInstance().deleteAllData();
        final WebView webview = new WebView(this);
        WebSettings webSettings = webview.getSettings();
        // JavaScript, DOM storage and multiple windows are enabled together, so window.open calls
        // from the page reach onCreateWindow below instead of replacing the current page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The popup is a new WebView added as a child of the calling view and handed back
                // through the transport in resultMsg; sendToTarget completes the window creation.
                WebView newWebView = new WebView(OTVActivity.this);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                // Every URL the popup tries to load is sent to an ACTION_VIEW intent, and
                // returning true stops the popup from loading it, so such links open in another
                // app such as the browser.
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                });

                // Returning true tells WebView that a new window was supplied through the
                // transport.
                return true;
            }
        });
        // Flex 1 lets the web view grow to fill the free space of the root box.
        LayoutBox b = new LayoutBox(webview);
        b.configure(box -> box.setFlex(1f));
        root.appendChild(b);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                Log.d("WebViewAuth", "Host: " + host + " realm: " + realm);
                if (host.equals("booking.portal.example")) {
                    Log.d("WebViewAuth", "using credentials");
                    handler.proceed("staging", "PASSWORD_PLACEHOLDER");
                } else {
                    Log.d("WebViewAuth", "using NO credentials");
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }
        });

        AccountInfo accinfo = AccountInfo.getInstance();
        UserCredentials c = accinfo.getCredentials();

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may yield null, and then the device is treated as offline.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        // Connectivity is checked once, up front. Offline, the progress dialog closes, only an
        // alert is shown, and no request is made.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            RequestParams params = new RequestParams()
                    .add("id", c.getUserId())
                    .add("patient[token]", c.getToken());
            ServiceResult requestInput = new ServiceResult("get_otv_token", ServiceResult.ResultStatus.WAIT);
            requestInput.put("request", params);

            ServiceResult getOTVInput = new ServiceResult("get_otv_token", ServiceResult.ResultStatus.WAIT);
            NetworkingService ns = ServiceLocator.getInstance().get(NetworkingService.class);
            // The request runs on the io scheduler. flatMap replaces a SUCCESS result that has an
            // "xml" entry with the parcel from getOTVParcel, marks a SUCCESS result without xml as
            // error_otv_xml_null, and passes every other result on unchanged.
            Disposable s = ns.performBackendRequestWith401ErrorHandling("GET", OTV_TOKEN_PRAXIS_URL_V2, "new_access_token", getOTVInput).subscribeOn(Schedulers.io())
                    .flatMap(result -> {
                        if (result.status == ServiceResult.ResultStatus.SUCCESS) {
                            XmlNode responseXml = result.get("xml");
                            if (responseXml != null) {
                                ServiceResult otvParcel = getOTVParcel(responseXml);
                                return Observable.just(otvParcel);
                            }
                            result.status = ServiceResult.ResultStatus.ERROR;
                            result.error = "error_otv_xml_null";
                        }
                        return Observable.just(result);

                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(otvTokenResult -> {
                        pdialog.dismiss();
                        if (otvTokenResult.status == ServiceResult.ResultStatus.ERROR) {
                            // An error result with no "code" entry, such as one made by
                            // getOTVParcel, shows its message without a code.
                            Object code = otvTokenResult.get("code");
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            // Example: error "error_no_otv_url" with no "code" entry shows just
                            // its localized text, while a result with code 500 adds a second line
                            // "Fehlercode: 500".
                            builder.setMessage(StringResources.get(otvTokenResult.error) + (code != null ? "\nFehlercode: " + code : ""));
                            builder.setPositiveButton("ok", null);
                            builder.show();
                        } else {
                            // A non-error result lacking a url or a token, such as one passed
                            // through flatMap with status WAIT, loads nothing and leaves a blank
                            // page once the dialog is gone.
                            String otvUrl = otvTokenResult.get("url");
                            String otvToken = otvTokenResult.get("token");
                            if (otvUrl != null && otvToken != null && !otvUrl.isEmpty() && !otvToken.isEmpty()) {
                                // Cookies are removed and the removal is flushed before loading,
                                // so no cookie left from an earlier session is sent along with the
                                // new bearer token.
                                CookieManager cm_obj = CookieManager.getInstance();
                                cm_obj.removeAllCookies(null);
                                cm_obj.flush();
                                webview.loadUrl(otvUrl, getAuthorizationHeader(otvToken));
                            }
                        }
                    });

            // Added to the activity's disposables container so the subscription can be disposed
            // together with its other subscriptions.
            disposables.add(s);

        } else {
            pdialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(StringResources.get("error_no_internet_connection"));
            builder.setPositiveButton("ok", null);
            builder.show();
        }

        // The root box already holds the web view when its view is added as content; the layout
        // callbacks below then size it.
        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(
                YogaLayout.LayoutParams.MATCH_PARENT,
                YogaLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFirstLayoutPass(int width, int height)
    {
        super.onFirstLayoutPass(width, height);
        // Each pass recomputes the flex layout of root for the given size and applies the
        // resulting frames to the views.
        root.calculateLayout(width, height);
        root.apply();
    }
    @Override
    protected void onLayoutChange(int width, int height)
    {
        super.onLayoutChange(width, height);
        // Repeats the first-pass layout whenever the size changes, for example on rotation, so the
        // web view keeps filling the screen.
        root.calculateLayout(width, height);
        root.apply();

    }
}
