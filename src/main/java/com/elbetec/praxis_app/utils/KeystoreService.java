/*
 * Keeps an encrypted key-value store for the account in an account property named "keystore",
 * decrypted with a secret key held in PasswordStorageHelper, and publishes its status and contents
 * as Event objects on a BehaviorSubject. The constructor reads the key, emits an initial Event and
 * subscribes to updates of that property. checkStatus and checkRemoteStatus start queries for it.
 * A fresh default value means no store exists yet, and a new key is generated only when the
 * preference set by createNewKey allows it. createNewKey deletes the remote journals and store,
 * clears the local key and queries the server again.
 */
package com.elbetec.praxis_app.utils;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import preferences.AppPreferences;

import com.elbetec.praxis_app.account.AccountInfo;
import com.elbetec.praxis_app.account.AccountPropertiesSource;
import com.elbetec.praxis_app.account.UserCredentials;
import com.elbetec.praxis_app.core.services.NetworkingService;

import network.ConnectivityService;
import requests.RequestParams;

import crypto.Crypto;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import com.google.zxing.common.BitMatrix;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KeystoreService {
    private static final String TAG = "KeystoreService";
    /**
     * Passed as the default to every query; receiving it back means the account holds no store
     * yet, so it is never decrypted.
     */
    private static final String DEFAULT_PROPERTY_VALUE="--impossible--";
    /**
     * Preference name that gates key generation: createNewKey sets it to true, and it is reset to
     * false once a generated key's empty store has been encrypted and saved.
     */
    public static final String ALLOW_GENERATE_NEW_KEY="manually_created_mamoi";

    public byte[] secureKey;
    /**
     * Raw value of the latest keystore property, cached and failed ones included; clean resets it
     * to null.
     */
    public String lastKnownValue;

    /**
     * CORRUPTOLD and CANNOTDECRYPTOLD come only from cached values, while OKOLD also marks a
     * freshly generated store; OK and CANNOTDECRYPT come from fresh server values, and CORRUPT
     * also from a failed encryption of a new store.
     */
    public enum State{
        OK,
        OKOLD,
        SECRETKEYMISSING,
        SECRETKEYPRESENT,
        CORRUPT,
        CANNOTDECRYPT,
        CORRUPTOLD,
        CANNOTDECRYPTOLD,
    }

    /**
     * Holds the decrypted store as string pairs parsed from JSON; non-string values are dropped,
     * e.g. {"a":"x","b":1} keeps only a, and malformed JSON logs the error and leaves the store
     * empty.
     */
    public static class Keystore{
        private Map<String,String> data;
        public Keystore(String json){
            data=new HashMap<>();
            try {
                JSONObject jsonObject= new JSONObject(json);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    Object value=jsonObject.get(key);
                    if(value instanceof String){
                        data.put(key,(String)value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        public String getEntry(String key){
            return data.get(key);
        }

        public void setEntry(String key, String value){
            data.put(key,value);
        }

        public String valuesAsJSON(){
            JSONObject result=new JSONObject();
            Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();
                try {
                    result.put(pair.getKey(), pair.getValue());
                } catch (JSONException ex) {
                }
            }
            return result.toString();
        }

    }

    /**
     * Non-static inner class, so it can only be created through a KeystoreService instance.
     * justCreated is set only on the event emitted right after a new key's empty store was saved.
     */
    public class Event{
        public final State state;
        public final Keystore keystore;
        public boolean justCreated;

        public Event(State state, Keystore keystore){
            justCreated=false;
            this.state=state;
            this.keystore=keystore;
        }

        /**
         * OKOLD counts as usable too: its data decrypted correctly, even though it may have come
         * from a cached value.
         */
        public boolean canBeUsed(){
            return state==State.OK || state==State.OKOLD;
        }
    }

    private BehaviorSubject<Event> internalSubject;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();


    /**
     * Last status decided by the subscriber; once a fresh value has decrypted to OK, later cached
     * values no longer replace the contents.
     */
    private State state;

    public KeystoreService(){
        PasswordStorageHelper passwordStorageHelper = ServiceLocator.getInstance().get(PasswordStorageHelper.class);
        secureKey = passwordStorageHelper.getData("securekey");
        if(secureKey == null){
            state = State.SECRETKEYMISSING;
        } else{
            state = State.SECRETKEYPRESENT;
            if(secureKey.length == 0){
                state = State.SECRETKEYMISSING;
            }
        }
        //Just as an initial value
        internalSubject = BehaviorSubject.createDefault(new Event(state,new Keystore("{}")));
        // Every event after the initial one is emitted from this subscriber.
        AccountPropertiesSource accountPropertiesSource = ServiceLocator.getInstance().get(AccountPropertiesSource.class);
        compositeDisposable.add(accountPropertiesSource.getSubject().filter(property -> property.key.equals("keystore")).subscribe(property->{
            Log.d(TAG, "got account property for key: "+property.key+" error? "+property.failed+" cached? "+property.cached);
            lastKnownValue=property.value;
            // Cached or failed properties never lead to key generation; they return here after, at
            // most, decoding a cached value.
            if(property.cached || property.failed){
                // && short-circuits, so a failed property never reaches the value comparison, and
                // a cached default value is ignored.
                if((!property.failed && !lastKnownValue.equals(DEFAULT_PROPERTY_VALUE))){
                    Log.d(TAG, "got non-default cached value, so what? state: " + state);
                    if (state != State.OK) {
                        //we care only if we don't have a real value
                        byte[] encrypted = Crypto.decode(property.value);
                        Log.d(TAG, "got " + encrypted.length + " bytes keystore from cached value");
                        // Decoded payloads of 12 bytes or fewer are rejected as corrupt without
                        // trying the key; e.g. 12 bytes gives CORRUPTOLD, while 13 bytes is passed
                        // to decrypt.
                        if (encrypted.length > 12) {
                            Crypto.DecryptResult decrypted = Crypto.decrypt(encrypted, secureKey);
                            if (decrypted != null) {
                                String rawData = decrypted.getText();
                                state = State.OKOLD;
                                internalSubject.onNext(new Event(state,new Keystore(rawData)));
                            } else {
                                state = State.CANNOTDECRYPTOLD;
                                internalSubject.onNext(new Event(state,new Keystore("{}")));
                            }
                        } else {
                            state = State.CORRUPTOLD;
                            internalSubject.onNext(new Event(state,new Keystore("{}")));
                        }
                    }
                }
                return;
            }

            Log.d(TAG,"just got result from server");
            // A fresh default value while the allow flag is false emits no event, so subscribers
            // keep the previous one.
            if(property.value.equals(DEFAULT_PROPERTY_VALUE)){
                //we got the default value, that means there is no keystore yet, we must create a new securekey
                if(AppPreferences.getPreferences().getBoolean(ALLOW_GENERATE_NEW_KEY,false)) {
                    Log.d(TAG,"generating new key");
                    secureKey = Crypto.generateKey();
                    // The new key replaces the local one before encrypting, so the same key
                    // encrypts the saved store and decrypts later fetches.
                    passwordStorageHelper.setData("securekey", secureKey);
                    //and store it in the account
                    String emptyKeystore="{}";
                    Log.d(TAG,"secure key generated, values: "+emptyKeystore);
                    state=State.SECRETKEYPRESENT;
                    Crypto.EncryptResult result = Crypto.encrypt(emptyKeystore, secureKey);
                    if (result != null) {
                        Log.d(TAG,"got encrypted result, store it on the server");
                        accountPropertiesSource.save("keystore", result.getData());
                        state=State.OKOLD;
                    } else {
                        Log.d(TAG,"error: cannot encrypt with given key, this is an error");
                        state=State.CORRUPT;
                    }
                    Event ev = new Event(state,new Keystore(emptyKeystore));
                    // The flag is cleared only after a successful encryption and save call, so a
                    // failed encryption leaves generation allowed for the next default value.
                    if(state==State.OKOLD){
                        AppPreferences.getPreferences().edit().putBoolean(ALLOW_GENERATE_NEW_KEY,false).commit();
                        ev.justCreated=true;
                    }
                    internalSubject.onNext(ev);
                }
            }
            else{
                Log.d(TAG,"got some non-default value from server, try to decrypt it");
                byte[] encrypted = Crypto.decode(property.value);
                String rawKeystore="{}";
                // A payload that fails to decrypt still emits an empty store, with CANNOTDECRYPT
                // or CORRUPT, so canBeUsed returns false.
                if (encrypted.length > 12) {
                    Crypto.DecryptResult decrypted = Crypto.decrypt(encrypted, secureKey);
                    if (decrypted != null) {
                        rawKeystore = decrypted.getText();
                        state=State.OK;
                    }
                    else{
                        Log.d(TAG,"cannot decrypt, key oder keystore is wrong");
                        state=State.CANNOTDECRYPT;
                    }
                }else {
                    Log.d(TAG,"got unknown result from server, cannot decrypt");
                    state=State.CORRUPT;
                }
                internalSubject.onNext(new Event(state,new Keystore(rawKeystore)));
            }
        }));
        checkStatus();
    }

    public BehaviorSubject<Event> getSubject(){
        return internalSubject;
    }

    /**
     * The query's emitted value is only logged here; errors are logged and reported to
     * FirebaseService instead of reaching the caller.
     */
    public void checkStatus(){
        AccountPropertiesSource accountPropertiesSource = ServiceLocator.getInstance().get(AccountPropertiesSource.class);
        accountPropertiesSource.queryRX("keystore",DEFAULT_PROPERTY_VALUE,false,true).subscribe(v->Log.d(TAG,"rx: checkStatus query finished"),
                error->{
                    Log.e(TAG, "error by check keystore: " + error.getMessage());
                    ServiceLocator.getInstance().get(FirebaseService.class).logEvent("KeystoreService_checkStatus", "error", error.getMessage());
                },
                ()-> Log.d(TAG,"checking keystore finished"));
    }

    /**
     * Same query as checkStatus except that its third argument is true, subscribed on the io
     * scheduler so it is started off the calling thread.
     */
    public void checkRemoteStatus(){
        checkRemoteStatusRX().subscribeOn(Schedulers.io())
                .subscribe(v->
                        Log.d(TAG,"rx: checkRemoteStatus query finished"),
                error->{
                    Log.e(TAG,"error by check keystore remote: " + error.getMessage());
                    ServiceLocator.getInstance().get(FirebaseService.class).logEvent("KeystoreService_checkRemoteStatus", "error", error.getMessage());
                },
                ()->Log.d(TAG,"checking keystore remote finished"));
    }

    public Observable<String> checkRemoteStatusRX(){
        AccountPropertiesSource accountPropertiesSource = ServiceLocator.getInstance().get(AccountPropertiesSource.class);
        return accountPropertiesSource.queryRX("keystore",DEFAULT_PROPERTY_VALUE,true,true);
    }

    /**
     * Resets the local key and fields only; no event is emitted, so the subject keeps its last
     * event until a new property arrives.
     */
    public void clean(){
        PasswordStorageHelper passwordStorageHelper = ServiceLocator.getInstance().get(PasswordStorageHelper.class);
        passwordStorageHelper.remove("securekey");
        secureKey=null;
        state=State.SECRETKEYMISSING;
        lastKnownValue=null;
    }

    public Observable<String> createNewKey(){
        // The allow flag is committed as soon as this method is called, before the returned
        // Observable is subscribed, and it stays set if a later stage fails.
        AppPreferences.getPreferences().edit().putBoolean(ALLOW_GENERATE_NEW_KEY,true).commit();
        return Observable.just("stage0")
                .flatMap(status -> ServiceLocator.getInstance().get(ConnectivityService.class)
                        .observe()
                        .take(1)
                        .map(connectivityState -> {
                            if (!connectivityState.isConnected()) {
                                Log.e(TAG, "no internet, emitting error");
                                throw new RuntimeException(StringResources.get("error_no_internet_connection"));
                            }
                            return status;
                        })
                )
                .map(v->{
                    UserCredentials credentials = AccountInfo.getInstance().getCredentials();
                    RequestParams payload = new RequestParams().add("id", credentials.getUserId() + "");
                    ServiceResult sr = new ServiceResult("", ServiceResult.ResultStatus.WAIT).withParam("request", payload);
                    NetworkingService networkingService = ServiceLocator.getInstance().get(NetworkingService.class);
                    ServiceResult resultFromBackend = networkingService.performSyncBackendRequestWith401ErrorHandling("POST",
                            "patient_api/v1/journals/destroy_all", "new_access_token", sr);
                    // Any non-SUCCESS status from the journals destroy request ends the chain with
                    // an error before the local key or the remote store is touched.
                    if (resultFromBackend.status != ServiceResult.ResultStatus.SUCCESS) {
                        throw  new RuntimeException(StringResources.get("error_action"));
                    }
                    return "stage2";
                })
                .map(v->{
                    // clean runs before the property is deleted and rechecked, so if the server
                    // then reports the default value, the subscriber starts from a missing key
                    // and, with the flag still set, generates a new one.
                    clean();
                    ServiceLocator.getInstance().get(AccountPropertiesSource.class).delete("keystore");
                    this.checkRemoteStatus();
                    return "stage3";
                });

    }

    /**
     * Stores the key locally but leaves the state and the subject unchanged; the next keystore
     * property is decrypted with it.
     */
    public void useNewKey(byte[] key){
        secureKey=key;
        ServiceLocator.getInstance().get(PasswordStorageHelper.class).setData("securekey",secureKey);
    }

    public void saveKeystore(Keystore keystore){
    }

    /**
     * Draws one pixel per matrix cell, black for set cells, so the bitmap is as small as the
     * matrix, e.g. a matrix 25 cells wide gives 25 pixels, and callers scale it; any exception
     * returns null.
     */
    public Bitmap keyAsQRCode(){
        com.elbetec.praxis_app.utils.qrcode.Writer qrCodeWriter=new com.elbetec.praxis_app.utils.qrcode.Writer();
        Bitmap bmp;
        try {
            BitMatrix result = qrCodeWriter.encode(secureKey);
            int w = result.getWidth(), h = result.getHeight();
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    bmp.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return bmp;
    }

}
