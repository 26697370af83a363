package com.elbetec.praxis_app.logbook;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;

import android.util.Log;

import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.database.EventDao;
import com.elbetec.praxis_app.core.events.AppMessageEvent;
import com.elbetec.praxis_app.core.services.AppMessageService;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.AbstractLogbookComponentFactory;
import com.elbetec.praxis_app.utils.KeystoreService;

import crypto.Crypto;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import requests.RequestParams;
import xml.XmlNode;

import org.json.JSONObject;

/**
 * The logbooks of the device and their way to the practice server. Entries of Paedexpert logbooks go to
 * the practice's logbook server (LZD) one by one, in the upload format of their type; the entries of the
 * other logbooks go to the patient's journals, encrypted with the secure key, in a background sync.
 */
public class LogbookSource {
    private static final String TAG = "lbs:";

    public enum Type { EVENTS }

    /** Adds a logbook of the type for the patient, named after the type, and tells the lists. */
    public Logbook add(String type, Patient patient) {
        Logbook logbook = new Logbook();
        logbook.uid = UUID.randomUUID().toString();
        logbook.type = type;
        logbook.name = StringResources.get(type + "_logbook_type");
        logbook.patientName = patient.getFullName();
        logbook.patientId = patient.ID;
        logbook.save();
        ServiceLocator.getInstance().get(AppMessageService.class).post(new AppMessageEvent("lb_changed_lb").type("lb"));
        return logbook;
    }

    /** Starts the sync of the given kind in the background. */
    public void scheduleSync(Type type) {
        Observable.fromCallable(this::syncJournalEvents).subscribeOn(Schedulers.io())
                .subscribe(n -> {
                    Log.d(TAG, "synced events: " + n);
                    if (n > 0) entriesChanged();
                }, e -> Log.e(TAG, "event sync failed: " + e.getMessage()));
    }

    /**
     * Sends every entry of a non-Paedexpert logbook that waits for it to the logbook's journal, encrypted
     * with the secure key; an entry that went through waits no more. Returns how many went through.
     */
    int syncJournalEvents() {
        byte[] key = ServiceLocator.getInstance().get(KeystoreService.class).secureKey;
        if (key == null) {
            throw new IllegalStateException("no secure key");
        }
        EventDao dao = DBHolder.getInstance().getDefSession().getEventDao();
        int synced = 0;
        for (Event event : dao.queryBuilder().where(EventDao.Properties.IsLZDSyncRequired.eq(true)).list()) {
            Logbook logbook = Logbook.loadLZDLogbook(event.logbook_id);
            if (logbook == null || logbook.isPaedexpert()) {
                continue;
            }
            Crypto.EncryptResult data = Crypto.encrypt(event.toJSON(), key);
            RequestParams params = new RequestParams().add("id", event.uid).add("data", data.getData()).add("deleted", event.isLocalDeleted);
            ServiceResult result = ServiceLocator.getInstance().get(NetworkingService.class).performSyncBackendRequestWith401ErrorHandling(
                    "POST", "patient_api/v1/journals/" + logbook.uid + "/events", "new_access_token", new ServiceResult("sync_event").put("request", params));
            if (result.status == ServiceResult.ResultStatus.SUCCESS) {
                event.isLZDSyncRequired = false;
                dao.save(event);
                synced++;
            }
        }
        return synced;
    }

    /** Sends the entry to the LZD in the background; the entry keeps the id the LZD gives it. */
    public void syncLZDEvent(Event event) {
        Observable.fromCallable(() -> sendLZDEvent(event)).subscribeOn(Schedulers.io())
                .subscribe(ok -> {
                    Log.d(TAG, "lzd event sent: " + ok);
                    if (ok) entriesChanged();
                }, e -> Log.e(TAG, "lzd event failed: " + e.getMessage()));
    }

    /** Tells the open calendars and lists that entries of a logbook went through a sync. */
    private void entriesChanged() {
        ServiceLocator.getInstance().get(AppMessageService.class).post(new AppMessageEvent("lb_changed").type("lb"));
    }

    /** The logbook and the entry in the upload format of the logbook's type, sent to the LZD; true when it went through. */
    boolean sendLZDEvent(Event event) throws Exception {
        Logbook logbook = Logbook.loadLZDLogbook(event.logbook_id);
        AbstractLogbookComponentFactory factory = AbstractLogbookComponentFactory.forType(logbook.type);
        JSONObject body = new JSONObject().put("logbook", factory.formatLogbookAsJSON(logbook)).put("event", factory.formatAsJSON(event))
                .put("id", event.uid).put("lzdid", event.lzdid).put("deleted", event.isLocalDeleted);
        ServiceResult result = ServiceLocator.getInstance().get(NetworkingService.class).performSyncBackendRequestWith401ErrorHandling(
                "POST", "lzd/logbooks/" + logbook.uid + "/events", "new_access_token",
                new ServiceResult("sync_lzd_event").put("request", RequestBody.create(MediaType.get("application/json"), body.toString())));
        if (result.status != ServiceResult.ResultStatus.SUCCESS) {
            return false;
        }
        event.lzdid = ((XmlNode) result.get("xml")).getValue("lzdid");
        event.isLZDSyncRequired = false;
        DBHolder.getInstance().getDefSession().getEventDao().save(event);
        return true;
    }
}
