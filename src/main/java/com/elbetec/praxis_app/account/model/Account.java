/*
 * Holds a signed-in account's profile fields, its doctor and its patients, and sends the account's
 * email and push-token requests. Two request paths are used: NetworkManager XML calls built from
 * the credentials in AccountInfo, read fresh on each call, and NetworkingService backend calls
 * that wrap form parameters in a ServiceResult under the key "request". The lookup methods walk
 * the patients list and each patient's contracts, returning the first match or null. The email
 * methods that check the account's own email return an immediate result, with no request, when it
 * equals a fixed demo address.
 */
package com.elbetec.praxis_app.account.model;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;

import requests.RequestParams;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.elbetec.praxis_app.account.AccountInfo;
import com.elbetec.praxis_app.account.UserCredentials;
import com.elbetec.praxis_app.core.events.AppMessageEvent;
import com.elbetec.praxis_app.core.services.AppMessageService;
import com.elbetec.praxis_app.core.services.NetworkManager;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.utils.FirebaseService;
import com.elbetec.praxis_app.utils.HttpQueryBuilder;
import com.elbetec.praxis_app.utils.XMLHelper;

import xml.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

public class Account {
	private static final String TAG = "acc:";

	public void updatePushToken(String new_push_token) {
	}

	/**
	 * Sends the new registration id with the stored patient token as a PUT to the patient's own
	 * XML resource. Nothing is returned, and each outcome is posted as an AppMessageEvent of type
	 * push: a server error with its code, a success carrying the new token, or a generic
	 * response_error when the body cannot be parsed or has no mobile_id.
	 */
	public void updatePushTokenOld(final String update_push_token) {
		final UserCredentials userCredentials = AccountInfo.getInstance().getCredentials();
		HttpQueryBuilder params = new HttpQueryBuilder()
				.param("patient[registration][registration_id]", update_push_token)
				.param("patient[token]", userCredentials.getToken());

		NetworkManager.createRequest()
				.auth("patient").method("put")
				.praxisUrl("patients/" + userCredentials.getUserId() + ".xml")
				.parameters(params).doNotLoadFromCacheOnFailure()
				.useCallback(new NetworkManager.Callback() {

					@Override
					public void onResponse(String data) {
						XmlNode node = XmlNode.parse(data);
						if (node != null) {
							XMLHelper.XmlException ex = XMLHelper.responseError(node);
							if (ex != null) {
								ServiceLocator.getInstance().get(AppMessageService.class).post(new AppMessageEvent("cannot_update_push_token").type("push").desc(ex.getMessage()).code(ex.code + ""));
								return;
							}
							// did we receive mobile_id?
							XmlNode mobile_id = node.child("data").child("mobile_id");
							if (mobile_id.hasValue()) {
								String receivedMobileId = mobile_id.value;
								userCredentials.setMobileId(receivedMobileId);
								// The mobile id is set on the credentials read at call time and
								// then handed back to AccountInfo, so later requests built from
								// AccountInfo carry it.
								AccountInfo.getInstance().setCredentials(userCredentials);
								ServiceLocator.getInstance().get(AppMessageService.class).post(new AppMessageEvent("push_token_updated").type("push").desc(update_push_token));
								return;
							}
						}
						//all other invalid responses...
						ServiceLocator.getInstance().get(AppMessageService.class).post(new AppMessageEvent("cannot_update_push_token").type("push").desc(StringResources.get("response_error")));
					}

					@Override
					public void onFailure(Exception e) {
						// A transport failure goes to three places: the log, a Firebase event
						// named after this method, and an app message with the exception text.
						Log.e(TAG, "cannot update push token: " + e.getMessage());
						Bundle b = new Bundle();
						b.putString("message", e.getMessage());
						ServiceLocator.getInstance().get(FirebaseService.class).logEvent("cannot_update_push_token_old", b);
						ServiceLocator.getInstance().get(AppMessageService.class).post(new AppMessageEvent("cannot_update_push_token").type("push").desc(e.getMessage()));
					}
				}).perform();
	}

	/**
	 * Asks the backend to switch the login email, sending the current password with it; the
	 * Observable comes from performBackendRequestWith401ErrorHandling. The demo check uses the
	 * account's stored email, not pending_email, and then emits an ERROR ServiceResult keyed
	 * error_no_internet_connection.
	 */
	public Observable changeEmail(String pending_email, String userPass) {
		if (email.trim().equalsIgnoreCase("demo.account@company.example")) {
			return Observable.just(new ServiceResult("error_no_internet_connection", ServiceResult.ResultStatus.ERROR));
		}
		RequestParams rp = new RequestParams()
				.add("patient[current_password]", userPass)
				.add("patient[email]", pending_email);
		ServiceResult changeEmail = new ServiceResult("change_email");
		changeEmail.put("request", rp.build());
		return ServiceLocator.getInstance().get(NetworkingService.class).performBackendRequestWith401ErrorHandling("POST", "patient_api/v1/patients/login_data", "new_access_token", changeEmail);
	}

	/**
	 * Starts an email change through the XML API using the stored id, mobile id and token. Unlike
	 * the two-argument overload, the demo case emits the localized no-connection text as a normal
	 * value, and success emits the formatted confirmation_code_sent message with pending_email
	 * filled in.
	 */
	public Observable changeEmail(String pending_email) {
		if (email.trim().equalsIgnoreCase("demo.account@company.example")) {
			return Observable.just(StringResources.get("error_no_internet_connection"));
		}

		final UserCredentials userCredentials = AccountInfo.getInstance().getCredentials();
		HttpQueryBuilder params = new HttpQueryBuilder()
				.param("id", "" + userCredentials.getUserId())
				.param("mobile_id", "" + userCredentials.getMobileId())
				.param("patient[token]", userCredentials.getToken())
				.param("patient[pending_email]", pending_email);

		return NetworkManager.createRequest()
				.auth("patient").method("put")
				.praxisUrl("patients/change_email.xml")
				.parameters(params).doNotLoadFromCacheOnFailure()
				.performAsObservable()
				.map(response -> {
					// A server error in the XML body is thrown as the XmlException, which the
					// Observable delivers as onError; an empty or unparsable body is treated as
					// success.
					if (response.body() != null) {
						XmlNode node = XmlNode.parse(response.body().string());
						if (node != null) {
							XMLHelper.XmlException ex = XMLHelper.responseError(node);
							if (ex != null) {
								throw ex;
							}
						}
					}
					return StringResources.format("confirmation_code_sent", new String[]{pending_email});
				});
	}

	/**
	 * Submits the verification code for the pending email; an XML error reply becomes onError, and
	 * any other reply emits the localized email_confirmed text.
	 */
	public Observable confirmEmail(String code) {
		final UserCredentials userCredentials = AccountInfo.getInstance().getCredentials();
		HttpQueryBuilder params = new HttpQueryBuilder()
				.param("id", "" + userCredentials.getUserId())
				.param("patient[token]", userCredentials.getToken())
				.param("patient[verify_code]", code);

		return NetworkManager.createRequest()
				.auth("patient").method("put")
				.praxisUrl("patients/email_verification.xml")
				.parameters(params).doNotLoadFromCacheOnFailure()
				.performAsObservable()
				.map(response -> {
					XmlNode node = XmlNode.parse(response.body().string());
					if (node != null) {
						XMLHelper.XmlException ex = XMLHelper.responseError(node);
						if (ex != null) {
							throw ex;
						}
					}

					return StringResources.get("email_confirmed");
				});
	}

	/**
	 * Static, so it needs no Account instance and skips the demo check; the body carries a single
	 * "_" parameter and is logged before sending.
	 */
	public static Observable discardPendingEmailChange() {
		RequestParams rp = new RequestParams().add("_", "");
		Log.d(TAG, "params: " + rp.build());
		ServiceResult discard = new ServiceResult("discard_pending_email_change");
		discard.put("request", rp.build());
		return ServiceLocator.getInstance().get(NetworkingService.class).performBackendRequestWith401ErrorHandling("POST", "patient_api/v1/patients/discard_pending_email_change", "new_access_token", discard);
	}

	/**
	 * Returns the first patient with ID pid that holds a statement with contractId cid, paired
	 * with that statement, or null when none does.
	 */
	public Pair<Patient, ContractStatement> findPatientContractByContractId(String pid, String cid) {
		for (Patient p : patients) {
			if (p.ID.equals(pid)) {
				for (ContractStatement s : p.contracts) {
					if (s.contractId.equals(cid)) {
						return Pair.create(p, s);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Matches on the statement's own id rather than contractId, across every patient, and returns
	 * the first hit with its owner, or null.
	 */
	public Pair<Patient, ContractStatement> findPatientContractById(String cid) {
		for (Patient p : patients) {
			for (ContractStatement s : p.contracts) {
				if (s.id.equals(cid)) {
					return Pair.create(p, s);
				}
			}
		}
		return null;
	}

	/**
	 * Finds the patient's statement for the given contract, preferring a signable one over a signed one.
	 *
	 * @see ContractStatement#signableCode()
	 */
	public ContractStatement findSignableContractStatement(String pid, String cid) {
		// Two passes make a signable statement (code 1) win even when a signed one comes earlier
		// in the list; statements with code -1 are never returned. signableCode reads the doctor
		// of AccountSource's last known account on every call.
		for (Patient p : patients) {
			if (p.ID.equals(pid)) {
				for (ContractStatement s : p.contracts) {
					if (s.contractId.equals(cid) && s.signableCode() == 1) {
						return s;
					}
				}
				for (ContractStatement s : p.contracts) {
					if (s.contractId.equals(cid) && s.signableCode() == 0) {
						return s;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Returns the first patient with relationship upluse_kid together with its statement whose
	 * contractId is "2", or null.
	 */
	public Pair<Patient, ContractStatement> findUEKidContract() {
		for (Patient p : patients) {
			if (p.relationship.equals("upluse_kid")) {
				for (ContractStatement s : p.contracts) {
					if (s.contractId.equals("2")) {
						return Pair.create(p, s);
					}
				}
			}
		}
		return null;
	}
	/**
	 * Same search for relationship upluse_patient and contractId "3".
	 */
	public Pair<Patient, ContractStatement> findUEPatientContract() {
		for (Patient p : patients) {
			if (p.relationship.equals("upluse_patient")) {
				for (ContractStatement s : p.contracts) {
					if (s.contractId.equals("3")) {
						return Pair.create(p, s);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Never returns null: a missing or empty list gets a new blank Patient added, so later calls
	 * return that same object.
	 */
	public Patient getDefaultPatient() {
		if (patients == null) patients = new ArrayList<Patient>();
		if (patients.size() == 0) {
			Patient p = new Patient();
			patients.add(p);
		}
		return patients.get(0);
	}

	public String getFullName() {
		// Collapsing whitespace and trimming keeps an empty part from leaving gaps, e.g. firstName
		// "Ana" and lastName "" give "Ana ", then "Ana".
		return (firstName + " " + lastName).replaceAll("\\s+", " ").trim();
	}

	public Patient getPatientById(String pid) {
		for (Patient p : patients) {
			if (p.ID.equals(pid)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Asks the backend to resend confirmation instructions to emailto, tagged with the client_id
	 * string resource; the ServiceResult is named change_email like the password-checked overload.
	 */
	public Observable sendInstructionTo(String emailto) {
		if (email.trim().equalsIgnoreCase("demo.account@company.example")) {
			return Observable.just(new ServiceResult("error_no_internet_connection", ServiceResult.ResultStatus.ERROR));
		}
		RequestParams rp = new RequestParams().add("email", emailto).add("client_id", StringResources.get("client_id"));
		ServiceResult change_email = new ServiceResult("change_email");
		change_email.put("request", rp.build());
		return ServiceLocator.getInstance().get(NetworkingService.class).performBackendRequestWith401ErrorHandling("POST", "patient_api/v1/patients/send_confirmation_instructions", "new_access_token", change_email);
	}

	public Boolean isReady = false;
	public String firstName = "";
	public String lastName = "";
	public String email = "";
	public String birthDay = "";
	public String phone = "";
	public String password = "";
	public String role = "";
	public Boolean isPasswordSet = false;
	public Boolean isOVSAllowed = false;
	public Boolean isChatAllowed = false;
	public Boolean isOtvAllowed = false;
	/**
	 * Unlike the neighbouring flags, praxisVerified has no default and stays null until set.
	 */
	public Boolean praxisVerified;
	public boolean isVerified = false;
	public boolean isConfirmed = false;
	public String pendingEmail = "";
	public String userId = "";
	public String mobile_id = "";

	public String token = "";
	public Doctor doctor = null;
	public List<Patient> patients = new ArrayList<>();
	public HashMap<String, String> props = new HashMap<String, String>();
	public String properties = "";


	private Disposable updatePushTokenD;

	@Override
	public String toString() {
		String text = "Account [" + firstName + " " + lastName + " / " + email + " / " + userId + "] "
				+ "(role: " + role + ")" + " ovs?: " + isOVSAllowed;
		// Patients are listed only when the role is not myself; the doctor line is added whenever
		// a doctor is set.
		if (!role.equals("myself")) {
			for (Patient p :
					patients) {
				text += "\n" + p.toString();
			}
		}
		if (doctor != null) text += "\nDoctor: " + doctor.toString();
		return text;
	}


}
