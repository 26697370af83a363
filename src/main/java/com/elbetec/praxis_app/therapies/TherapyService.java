/*
 * Registers the therapy feature as an entry in a service list. It offers one list item, is always
 * allowed, and opens TherapyServiceActivity when that item is tapped.
 */
package com.elbetec.praxis_app.therapies;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.services.ServiceListItem;
import com.elbetec.praxis_app.therapies.activities.TherapyServiceActivity;

import java.util.ArrayList;
import java.util.List;

public class TherapyService implements ServiceListItem {
    /**
     * Returns a new list with a single entry on each call; name and group hold the strings as
     * written, and classname holds this class's name.
     */
    @Override
    public List<ListInfo> getListInfos () {
        List<ListInfo> listInfos = new ArrayList<>();
        ListInfo newListInfo = new ListInfo();
        newListInfo.icon = "\ue855";
        newListInfo.name = "therapy_service_name";
        newListInfo.group = "general_services_group";
        newListInfo.classname = this.getClass().getName();
        listInfos.add(newListInfo);
        return listInfos;
    }

    @Override
    public boolean isAllowed () {
        return true;
    }

    @Override
    public void onItemClick (Fragment callingFragment, ListInfo listInfo) {
        // The tapped ListInfo is not used, and the activity starts with no extras.
        Intent intent = new Intent(callingFragment.getActivity(), TherapyServiceActivity.class);
        callingFragment.startActivity(intent);
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick (Fragment callingFragment, ListInfo listInfo) {
    }
}
