package com.elbetec.praxis_app.signatures;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.services.ServiceListItem;

import java.util.ArrayList;
import java.util.List;

public class SignaturesService implements ServiceListItem {

    @Override
    public List<ListInfo> getListInfos() {
        List<ListInfo> items = new ArrayList<>();

        ListInfo item = new ListInfo();
        item.icon = "";
        item.name = "1. Vertrag";
        item.classname = this.getClass().getName();
        item.group = "signatures_services_group";
        items.add(item);

        return items;
    }

    @Override
    public boolean isAllowed() {
        return true;
    }

    @Override
    public void onItemClick(Fragment fragment, ListInfo item) {
        Intent i = new Intent(fragment.getContext(), SignActivity.class);
        fragment.getContext().startActivity(i);
    }

    @Override
    public void onItemLongClick(Fragment fragment, ListInfo item) {
    }

}
