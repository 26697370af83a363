package com.elbetec.praxis_app.account.model;

import common.ServiceLocator;

import com.elbetec.praxis_app.account.AccountSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A contract entry for a patient; signableCode depends on the doctor of the last known account.
 */
public class ContractStatement {
	public String docName = "";
	public String name = "";
	public String sectionName = "";
	public String intro = "";
	public String id;
	public String contractId;
	public boolean signed = false;
	public boolean needsSignature = true;
	public Date signedDate;
	public String templateUrl;
	public String signedContractUrl;
	public String signedPlace;
	public String userId;
	public List<DocumentLink> extraDocs = new ArrayList<>();
	public String formTemplate;

	/**
	 * @return 0 if already signed, 1 if the current doctor can sign it, -1 otherwise.
	 */
	public int signableCode() {
		if (signed) return 0;
		// signing is only supported for the doctor stored in the last known account
		Doctor currentDoctor = ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.doctor;
		// Requires lastKnownAccount to be non-null; a missing doctor or a different userID yields
		// -1.
		return (currentDoctor != null && currentDoctor.userID.equals(this.userId)) ? 1 : -1;
	}
}
