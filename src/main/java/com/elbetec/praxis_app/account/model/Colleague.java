/*
 * Colleague entry in a doctor's list; its image link is the API base URL with colFilename appended
 * unchanged, so an empty filename yields the base URL alone.
 */
package com.elbetec.praxis_app.account.model;

import common.ServiceLocator;

import com.elbetec.praxis_app.core.services.NetworkingService;

public class Colleague {
    public String name = "";
    public boolean hasPraxisApp = false;
    public String colId = "";
    public String colFilename = "";
    public String getImageLink(){
        return ServiceLocator.getInstance().get(NetworkingService.class).getApiBaseUrl() + colFilename;
    }

}
