/*
 * Service-list entry that offers a single info item in the info services group. The item is listed
 * only when the account flag "has_jenapharm" equals "true", and a click opens a text view page.
 */
package com.elbetec.praxis_app.services;

import common.ServiceLocator;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.activities.TextViewActivity;
import com.elbetec.praxis_app.core.lists.ListInfo;

import java.util.ArrayList;
import java.util.List;

public class JenafarmService implements ServiceListItem {

    public List<ListInfo> getListInfos() {
        List<ListInfo> listInfos = new ArrayList<>();
        ListInfo listInfo = new ListInfo();
        listInfo.icon = "\uE88F";
        listInfo.name = "jenafarm_service_name";
        listInfo.group = "info_services_group";
        // Stores this class name on the item so that a click can be routed back to this service.
        listInfo.classname = this.getClass().getName();
        listInfos.add(listInfo);

        return listInfos;
    }

    /**
     * Requires the key to be present and its value to equal "true". A missing key gives false, and
     * the account must be non-null.
     */
    public boolean isAllowed() {
        return ServiceLocator.getInstance()
                .get(AccountSource.class).lastKnownAccount.props.containsKey("has_jenapharm") &&
                ServiceLocator.getInstance()
                        .get(AccountSource.class).lastKnownAccount.props.get("has_jenapharm").equals("true");
    }

    public void onItemClick(Fragment frag, ListInfo item) {
        Intent viewIntent = new Intent(frag.getActivity(), TextViewActivity.class);
        // TextViewActivity receives the page key "verhuetung" in the "view_url" extra.
        viewIntent.putExtra("view_url", "verhuetung");
        frag.startActivity(viewIntent);
    }

    /**
     * Empty, so a long press on this item does nothing.
     */
    public void onItemLongClick(Fragment frag, ListInfo item) {

    }
}
