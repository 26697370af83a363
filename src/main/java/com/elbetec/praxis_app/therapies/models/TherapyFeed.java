/*
 * Loads the user's therapies from the backend and publishes them to every listener through one
 * BehaviorSubject. reload sends a GET on an IO thread and parses the XML reply into Therapy
 * objects with their phases and notifications, then emits the whole list. deleteTherapy returns an
 * Observable that sends a DELETE and, on success, calls reload so every subscriber sees the
 * updated list. getTherapy and clean both work on the same subject: one derives a lookup result
 * from each emitted list, the other pushes an empty list.
 */
package com.elbetec.praxis_app.therapies.models;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import common.ServiceLocator;
import common.ServiceResult;

import android.util.Log;

import com.elbetec.praxis_app.account.AccountInfo;
import com.elbetec.praxis_app.account.UserCredentials;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.utils.DateHelper;

import requests.RequestParams;

import xml.XmlNode;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TherapyFeed {
    private static final String TAG = "the:";

    /**
     * Holds the latest therapy list and replays it to new subscribers. It is a raw type, so
     * subscribers cast each item to List<Therapy>.
     */
    public BehaviorSubject subject = BehaviorSubject.create();

    public TherapyFeed() {
    }

    /**
     * Publishing an empty list makes every subscribed screen show no therapies.
     */
    public void clean() {
        this.subject.onNext(new ArrayList<Therapy>());
    }

    /**
     * The returned Observable is cold, so nothing is sent until a caller subscribes. It starts
     * from a WAIT result that is passed on to the networking service.
     */
    public Observable deleteTherapy(String aId) {
        return Observable.just(new ServiceResult("delete_treatment", ServiceResult.ResultStatus.WAIT))
                .observeOn(Schedulers.io())
                .flatMap(aServiceResult -> ServiceLocator.getInstance().get(NetworkingService.class).performBackendRequestWith401ErrorHandling(
                        "DELETE",
                        "patient_api/v1/treatments/" + aId,
                        "new_access_token",
                        aServiceResult
                ))
                .doOnNext(result -> {
                    // Any code from 200 to 299 counts as success; for example, 204 sets SUCCESS,
                    // while 404 leaves the status as the networking service returned it.
                    int statusCode = (int) result.get("code");
                    if (statusCode >= 200 && statusCode <= 299) {
                        result.status = ServiceResult.ResultStatus.SUCCESS;
                    }
                    if (result.status == ServiceResult.ResultStatus.SUCCESS) {
                        this.reload();
                    }
                });
    }

    /**
     * Each list the subject emits becomes one ServiceResult. The status is ERROR unless a therapy
     * with the given id is present. If several therapies match, the last one found is stored under
     * "therapy".
     */
    public Observable getTherapy(String aId) {
        return this.subject.map(aObject -> {
            final ServiceResult result = new ServiceResult("", ServiceResult.ResultStatus.ERROR);
            for (final Therapy therapy : (List<Therapy>) aObject) {
                if (therapy.getId().equals(aId)) {
                    result.put("therapy", therapy);
                    result.status = ServiceResult.ResultStatus.SUCCESS;
                }
            }
            return result;
        });
    }

    /**
     * Reload a list of therapies
     */
    public void reload() {
        final UserCredentials credentials = AccountInfo.getInstance().getCredentials();
        final RequestParams params = new RequestParams();
        // The user id and token come from the stored credentials and are sent as the patient_id
        // and patient[token] parameters.
        params.add("patient_id", credentials.getUserId()).add("patient[token]", credentials.getToken());

        final ServiceResult request = new ServiceResult("get_treatments", ServiceResult.ResultStatus.WAIT);
        // The parameters travel inside the request result under the "request" key for the
        // networking service to read.
        request.put("request", params);
        ServiceLocator.getInstance().get(NetworkingService.class).performBackendRequestWith401ErrorHandling(
                "GET",
                "patient_api/v1/treatments",
                "new_access_token",
                request
        ).subscribeOn(Schedulers.io())
                .doOnNext(result -> {
                    // A failed request emits nothing, so subscribers keep the last list they
                    // received.
                    if (result.status == ServiceResult.ResultStatus.SUCCESS) {
                        // Got new XML
                        final XmlNode xml = XmlNode.parse(((String) result.get("response_raw_data")).replace("send:", ""));
                        Log.d(TAG, "got xml");
                        // Parsing XML
                        final List<Therapy> therapies = new ArrayList<>();
                        for (final XmlNode therapyEntity : xml.getChildren("treatment")) {
                            final Therapy t = new Therapy();
                            t.name = therapyEntity.getValue("name");
                            t.id = therapyEntity.getValue("id");
                            t.note = therapyEntity.getValue("note");
                            // Only the text "true", in any letter case, makes the therapy active;
                            // any other value leaves it inactive.
                            t.active = therapyEntity.getValue("active").equalsIgnoreCase("true");
                            t.cancelled = therapyEntity.getValue("name").equalsIgnoreCase("2");
                            // Get child
                            for (final XmlNode child : therapyEntity.getChildren("kid")) {
                                t.childId = child.getValue("kid_id");
                                t.childName = child.getValue("kid_first_name") + " " + child.getValue("kid_last_name");
                            }
                            // Get phases
                            XmlNode phasesEntity = therapyEntity.getChild("treatment-blocks");
                            // A treatment without treatment-blocks keeps the empty phase list
                            // created by the field initializer.
                            if (phasesEntity != null) {
                                for (final XmlNode phaseEntity : phasesEntity.getChildren("treatment-block")) {
                                    final TherapyPhase phase = new TherapyPhase();
                                    phase.name = phaseEntity.getValue("block_name");
                                    phase.cycle = phaseEntity.getValue("cycle-id");
                                    // Phase dates use the day.month.year pattern.
                                    phase.startDate = DateHelper.parse(
                                            phaseEntity.getValue("german-start-date"),
                                            "dd.MM.yyyy"
                                    );
                                    phase.endDate = DateHelper.parse(
                                            phaseEntity.getValue("german-end-date"),
                                            "dd.MM.yyyy"
                                    );
                                    // Process notifications
                                    for (final XmlNode notificationsEntity : phaseEntity.getChildren("treatment-notifications")) {
                                        for (final XmlNode notificationEntity : notificationsEntity.getChildren("treatment-notification")) {
                                            final TherapyNotification n = new TherapyNotification();
                                            n.id = notificationEntity.getValue("id");
                                            n.amount = notificationEntity.getValue("amount");
                                            // Sent times use the pattern with a literal T and Z
                                            // and are parsed with the German locale and the
                                            // Europe/Berlin time zone passed here.
                                            n.date = DateHelper.parse(
                                                    notificationEntity.getValue("sent-at"),
                                                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                                    Locale.GERMANY,
                                                    TimeZone.getTimeZone("Europe/Berlin")
                                            );
                                            n.note = notificationEntity.getValue("content");
                                            phase.notifications.add(n);
                                        }
                                    }
                                    t.phases.add(phase);
                                }
                            }
                            therapies.add(t);
                        }
                        // The whole list is replaced in one emission, made on the IO thread.
                        // Subscribers that touch views must switch threads themselves, as the
                        // activity does with observeOn.
                        this.subject.onNext(therapies);
                    }
                })
                .subscribe();
    }
}
