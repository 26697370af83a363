/*
 * Loads a key bundle by id on the io scheduler and writes it, or an error, into the caller's
 * ServiceResult. getKeyBundle defers to bundle(), which looks in the map and asks
 * NetworkingService synchronously only on a miss; a failed request stores nothing, so the next
 * call for that id tries again.
 */
package com.elbetec.praxis_app.core.services;

import com.elbetec.praxis_app.core.services.crypto.CryptoKeyBundle;

import java.util.HashMap;
import java.util.Map;

import common.ServiceLocator;
import common.ServiceResult;
import crypto.Crypto;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import xml.XmlNode;

/**
 * The key bundles that encrypted chat attachments name: fetched from the practice server once
 * (patient_api/v1/key_bundles/&lt;id&gt;), then kept.
 */
public class CryptoService {
    public enum LogLevel { ERROR, SUCCESS }

    /**
     * Filled only by bundle(); ids whose fetch failed are never put here.
     */
    private final Map<Long, CryptoKeyBundle> bundles = new HashMap<>();

    /** Emits in with the bundle as "key_bundle", or in with status ERROR and message "key_bundle_not_loaded". */
    public Observable<ServiceResult> getKeyBundle(Long keyBundleId, ServiceResult in) {
        return Observable.fromCallable(() -> {
            CryptoKeyBundle bundle = bundle(keyBundleId);
            if (bundle == null) {
                in.status = ServiceResult.ResultStatus.ERROR;
                in.message = "key_bundle_not_loaded";
            } else {
                in.put("key_bundle", bundle);
            }
            return in;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The check, the fetch and the put all run under one lock, so two subscribers asking for the
     * same id cause one request.
     */
    private synchronized CryptoKeyBundle bundle(Long id) {
        if (!bundles.containsKey(id)) {
            // A fresh ServiceResult is used, so the caller's result is untouched by the request;
            // "new_access_token" is the key under which a renewed token would be stored.
            ServiceResult r = ServiceLocator.getInstance().get(NetworkingService.class).performSyncBackendRequestWith401ErrorHandling(
                    "GET", "patient_api/v1/key_bundles/" + id, "new_access_token", new ServiceResult("key_bundle"));
            if (r.status != ServiceResult.ResultStatus.SUCCESS) return null;
            bundles.put(id, new CryptoKeyBundle(Crypto.decode(((XmlNode) r.get("xml")).getValue("key"))));
        }
        return bundles.get(id);
    }
}
