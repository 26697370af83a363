package com.elbetec.praxis_app.account;

import com.elbetec.praxis_app.account.model.AccountProperty;
import com.elbetec.praxis_app.core.services.NetworkingService;

import common.ServiceLocator;
import common.ServiceResult;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;
import preferences.AppPreferences;
import requests.RequestParams;

/**
 * Named values the practice server keeps for the account (patient_api/v1/properties/&lt;key&gt;), with the
 * last known value of each cached in the preferences. Each value read or written is published on the
 * subject, marked cached (from the device) or failed (the server could not be asked).
 */
public class AccountPropertiesSource {
    private static final String PREFIX = "account_property_";
    private final Subject<AccountProperty> subject = PublishSubject.<AccountProperty>create().toSerialized();

    public Observable<AccountProperty> getSubject() {
        return subject;
    }

    /**
     * The value on the server, or defaultValue when the server has none. Unless fromServerOnly, the cached
     * value is published first; with publish, the results go to the subject too.
     */
    public Observable<String> queryRX(String key, String defaultValue, boolean fromServerOnly, boolean publish) {
        return Observable.fromCallable(() -> {
            String cached = AppPreferences.getPreferences().getString(PREFIX + key, null);
            if (!fromServerOnly && cached != null && publish) subject.onNext(property(key, cached, false, true));
            ServiceResult result = request("GET", key, new ServiceResult("get_property"));
            int code = result.get("code");
            if (result.status != ServiceResult.ResultStatus.SUCCESS && code != 404) {
                if (publish) subject.onNext(property(key, cached != null ? cached : defaultValue, true, false));
                throw new RuntimeException(result.errorMessage);
            }
            String value = code == 404 ? defaultValue : ((xml.XmlNode) result.get("xml")).getValue("value");
            AppPreferences.getPreferences().edit().putString(PREFIX + key, value).apply();
            if (publish) subject.onNext(property(key, value, false, false));
            return value;
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
    }

    /** Stores the value on the server in the background and publishes it. */
    public void save(String key, String value) {
        AppPreferences.getPreferences().edit().putString(PREFIX + key, value).apply();
        subject.onNext(property(key, value, false, false));
        ServiceLocator.getInstance().get(NetworkingService.class).performBackendRequestWith401ErrorHandling("PUT",
                "patient_api/v1/properties/" + key, "new_access_token", new ServiceResult("save_property").put("request", new RequestParams().add("value", value)))
                .subscribe();
    }

    /** Removes the value on the server (on the calling thread) and from the cache. */
    public void delete(String key) {
        AppPreferences.getPreferences().edit().remove(PREFIX + key).apply();
        request("DELETE", key, new ServiceResult("delete_property"));
    }

    private ServiceResult request(String method, String key, ServiceResult in) {
        return ServiceLocator.getInstance().get(NetworkingService.class)
                .performSyncBackendRequestWith401ErrorHandling(method, "patient_api/v1/properties/" + key, "new_access_token", in);
    }

    private static AccountProperty property(String key, String value, boolean failed, boolean cached) {
        AccountProperty property = new AccountProperty(key, value);
        property.failed = failed;
        property.cached = cached;
        return property;
    }
}
