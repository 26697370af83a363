/*
 * Loads the signed-in user's account from the practice server, turns its XML into an Account, and
 * sends contract agreements and signatures. reload fetches on an io thread and builds the Account
 * with parse. It then stores the result in lastKnownAccount, pushes it to the BehaviorSubject and
 * posts an app message. getLastReadyAccount and lastKnownAccount are the two ways other code reads
 * the result: one waits for a load, the other does not.
 */
package com.elbetec.praxis_app.account;

import android.util.Log;

import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.account.model.ContractStatement;
import com.elbetec.praxis_app.account.model.Doctor;
import com.elbetec.praxis_app.account.model.DoctorAddress;
import com.elbetec.praxis_app.account.model.DoctorLink;
import com.elbetec.praxis_app.account.model.DoctorSchedule;
import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.events.AppMessageEvent;
import com.elbetec.praxis_app.core.services.AppMessageService;
import com.elbetec.praxis_app.core.services.AuthTokenService;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.utils.DateHelper;

import java.io.File;
import java.io.IOException;

import common.ServiceLocator;
import common.ServiceResult;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import xml.XmlNode;

/**
 * The user's account as the practice server has it (patients/&lt;id&gt;.xml): its doctor, its patients and
 * their contracts. lastKnownAccount is the newest one loaded (an empty, not ready one before); each
 * loaded account is published to getLastReadyAccount().
 */
public class AccountSource {
    private static final String TAG = "acc:";

    /**
     * Each load replaces this object rather than changing it. ChatFragment.isAllowed and
     * ChatService read it directly without waiting, so before the first load finishes they see the
     * default Account.
     */
    public Account lastKnownAccount = new Account();
    /**
     * The subject starts with the placeholder so a subscriber gets a value at once. The isReady
     * filter skips that placeholder, because parse is the only shown place that sets isReady.
     */
    private final BehaviorSubject<Account> subject = BehaviorSubject.createDefault(lastKnownAccount);

    /** The newest ready account, once (waits for the first load). */
    public Observable<Account> getLastReadyAccount() {
        // take(1) completes after one ready account. A subscriber gets the newest account at
        // subscribe time and never sees later reloads.
        return subject.filter(account -> account.isReady).take(1);
    }

    /** Loads the account from the server in the background and publishes it. */
    public void reload() {
        Observable.fromCallable(() -> {
            ServiceLocator.getInstance().get(AuthTokenService.class).getValidAuthToken();
            // Before the first sign-in, AccountInfo returns empty credentials, so the id part of
            // this path is empty.
            String path = "patients/" + AccountInfo.getInstance().getCredentials().getUserId() + ".xml";
            ServiceResult result = ServiceLocator.getInstance().get(NetworkingService.class)
                    .performSyncBackendRequestWith401ErrorHandling("GET", path, "new_access_token", new ServiceResult("get_account"));
            // A failed request becomes an IOException, which the error consumer below logs.
            // lastKnownAccount and the subject then keep their previous value.
            if (result.status != ServiceResult.ResultStatus.SUCCESS) throw new IOException(result.errorMessage);
            return parse(result.get("xml"));
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe(account -> {
            lastKnownAccount = account;
            subject.onNext(account);
            // the screens listing the account's rows rebuild on an "account" app message
            ServiceLocator.getInstance().get(AppMessageService.class).post(new AppMessageEvent("account_loaded").type("account"));
            Log.d(TAG, "account loaded: " + account);
        }, e -> Log.e(TAG, "cannot load account: " + e.getMessage()));
    }

    /** Agrees to a contract statement without a signature; the result holds "code" and "response_raw_data". */
    public Observable<ServiceResult> uploadContractWoSignature(String contractId) {
        return ServiceLocator.getInstance().get(NetworkingService.class).performBackendRequestWith401ErrorHandling("POST",
                "patient_api/v1/contracts/" + contractId + "/agree", "new_access_token", new ServiceResult("upload_contract"));
    }

    /** Signs a contract statement with the signature image and the place of signing. */
    public Observable<ServiceResult> uploadContractSignature(String contractId, File sigFile, String place) {
        // The signature PNG file is the whole request body. The file must still exist when the
        // request is written, because an OkHttp file body reads it at that point.
        ServiceResult upload = new ServiceResult("upload_contract_signature")
                .put("request", RequestBody.create(MediaType.get("image/png"), sigFile));
        // place is percent-encoded with Uri.encode, so a place like "Bad Homburg" becomes
        // "Bad%20Homburg" in the query.
        return ServiceLocator.getInstance().get(NetworkingService.class).performBackendRequestWith401ErrorHandling("POST",
                "patient_api/v1/contracts/" + contractId + "/sign?place=" + android.net.Uri.encode(place), "new_access_token", upload);
    }

    /**
     * Builds an Account from the account XML. A flag counts as true only when its text equals
     * exactly "true", so a value such as "True" or "1" gives false.
     */
    static Account parse(XmlNode xml) {
        Account account = new Account();
        account.userId = xml.getValue("id");
        account.token = xml.getValue("token");
        account.firstName = xml.getValue("first-name");
        account.lastName = xml.getValue("last-name");
        account.email = xml.getValue("email");
        account.pendingEmail = xml.getValue("pending-email");
        account.birthDay = xml.getValue("birthday");
        account.phone = xml.getValue("phone");
        account.role = xml.getValue("role");
        account.mobile_id = xml.getValue("mobile-id");
        account.isPasswordSet = xml.getValue("password-set").equals("true");
        account.isConfirmed = xml.getValue("confirmed").equals("true");
        account.isVerified = xml.getValue("verified").equals("true");
        account.praxisVerified = xml.getValue("praxis-verified").equals("true");
        account.isOVSAllowed = xml.getValue("ovs-allowed").equals("true");
        account.isChatAllowed = xml.getValue("chat-allowed").equals("true");
        account.isOtvAllowed = xml.getValue("otv-allowed").equals("true");
        // Each child of properties becomes an entry in props, keyed by its element name, with its
        // text as the value.
        for (XmlNode property : xml.child("properties").getChildren()) {
            account.props.put(property.name, property.value);
        }
        // Unlike the other lookups, this uses getChild and a null check, so an account without a
        // doctor element still parses. In that case account.doctor keeps the Account's default.
        XmlNode d = xml.getChild("doctor");
        if (d != null) {
            Doctor doctor = new Doctor();
            doctor.ID = d.getValue("id");
            doctor.userID = d.getValue("user-id");
            doctor.praxis_id = d.getValue("praxis-id");
            doctor.name = d.getValue("name");
            doctor.position = d.getValue("position");
            doctor.type = d.getValue("type");
            doctor.phone = d.getValue("phone");
            doctor.url = d.getValue("url");
            doctor.image = d.getValue("image");
            doctor.hasApp = d.getValue("has-app").equals("true");
            for (XmlNode a : d.child("addresses").getChildren("address")) {
                doctor.addresses.add(new DoctorAddress(a.getValue("zip"), a.getValue("city"), a.getValue("address")));
            }
            for (XmlNode s : d.child("schedules").getChildren("schedule")) {
                DoctorSchedule schedule = new DoctorSchedule();
                schedule.day = s.getValue("day");
                schedule.text = s.getValue("text");
                doctor.schedule.add(schedule);
            }
            for (XmlNode l : d.child("links").getChildren("link")) {
                doctor.links.add(new DoctorLink(l.getValue("caption"), l.getValue("url")));
            }
            account.doctor = doctor;
        }
        // Each kid element becomes a Patient, and its contracts are added in document order.
        for (XmlNode k : xml.child("kids").getChildren("kid")) {
            Patient patient = new Patient();
            patient.ID = k.getValue("id");
            patient.firstName = k.getValue("first-name");
            patient.lastName = k.getValue("last-name");
            patient.birthDay = k.getValue("birthday");
            patient.relationship = k.getValue("relationship");
            patient.hasOtv = k.getValue("otv").equals("true");
            for (XmlNode c : k.child("contracts").getChildren("contract")) {
                ContractStatement contract = new ContractStatement();
                contract.id = c.getValue("id");
                contract.contractId = c.getValue("contract-id");
                contract.name = c.getValue("name");
                contract.sectionName = c.getValue("section-name");
                contract.docName = c.getValue("doc-name");
                contract.intro = c.getValue("intro");
                contract.userId = c.getValue("user-id");
                contract.signed = c.getValue("signed").equals("true");
                contract.needsSignature = c.getValue("needs-signature").equals("true");
                // Only a yyyy-MM-dd text can parse here. The same DateHelper.parse call gives
                // Patient.getBirthdayAsDate null for a missing or malformed date.
                contract.signedDate = DateHelper.parse(c.getValue("signed-date"), "yyyy-MM-dd");
                contract.signedPlace = c.getString("signed-place");
                contract.templateUrl = c.getString("template-url");
                contract.signedContractUrl = c.getString("signed-contract-url");
                contract.formTemplate = c.getString("form-template");
                patient.contracts.add(contract);
            }
            account.patients.add(patient);
        }
        // This is set last, so an account counts as ready only when parsing got to the end without
        // throwing.
        account.isReady = true;
        return account;
    }
}
