/*
 * Insurance entry whose private and BKK flags are held as strings, "false" by default;
 * getObservable returns InsuranceFactory's getInsurances Observable.
 */
package com.elbetec.praxis_app.account.model;

import com.elbetec.praxis_app.account.InsuranceFactory;

import io.reactivex.rxjava3.core.Observable;

public class Insurance {
    public String id = "";
    public String name = "";
    public String isPrivate = "false";
    public String isBKKContract = "false";

    @Override
    public String toString() {
        return name;
    }

    public static Observable getObservable() {
        return InsuranceFactory.getInstance().getInsurances();
    }
}
