/*
 * Supplies the list of health insurers. It fetches the list from the server on first use and
 * answers later calls from the kept list.
 */
package com.elbetec.praxis_app.account;

import com.elbetec.praxis_app.account.model.Insurance;
import com.elbetec.praxis_app.core.services.NetworkingService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import common.ServiceLocator;
import common.ServiceResult;
import io.reactivex.rxjava3.core.Observable;
import xml.XmlNode;

/**
 * The health insurers the practice server knows (patient_api/v1/insurances), loaded once.
 */
public class InsuranceFactory {
    private static final InsuranceFactory instance = new InsuranceFactory();
    /**
     * This stays null until a load succeeds. A failed load leaves it null, so the next call asks
     * the server again.
     */
    private List<Insurance> insurances;

    public static InsuranceFactory getInstance() {
        return instance;
    }

    public Observable<List<Insurance>> getInsurances() {
        // Two calls made before the first load finishes both go to the server, and the later
        // result replaces the list.
        if (insurances != null) return Observable.just(insurances);
        return ServiceLocator.getInstance().get(NetworkingService.class)
                .performBackendRequestWith401ErrorHandling("GET", "patient_api/v1/insurances", "new_access_token", new ServiceResult("get_insurances"))
                .map(result -> {
                    if (result.status != ServiceResult.ResultStatus.SUCCESS) throw new IOException(result.errorMessage);
                    List<Insurance> list = new ArrayList<>();
                    for (XmlNode node : ((XmlNode) result.get("xml")).getChildren("insurance")) {
                        Insurance insurance = new Insurance();
                        insurance.id = node.getValue("id");
                        insurance.name = node.getValue("name");
                        // The private and bkk-contract values are stored as their raw text, not
                        // turned into booleans.
                        insurance.isPrivate = node.getValue("private");
                        insurance.isBKKContract = node.getValue("bkk-contract");
                        list.add(insurance);
                    }
                    insurances = list;
                    return list;
                });
    }
}
