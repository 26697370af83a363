/*
 * Lists the external video consultation as one services entry. Each tap checks the video
 * permissions: without both it only requests them, and with both it starts
 * ExternalOVSScreeningCallActivity at a fixed entry address. isAllowed reads the current account's
 * flag.
 */
package com.elbetec.praxis_app.videochat;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.MyApplication;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.services.ServiceListItem;
import com.elbetec.praxis_app.videochat.activities.ExternalOVSScreeningCallActivity;

import java.util.ArrayList;
import java.util.List;

import common.ServiceLocator;

/**
 * Services entry of the external video consultation, for accounts allowed to use it: asks for camera and
 * microphone (request 1237, resumed by ServicesFragment) and opens the video service's patient entry page.
 */
public class ExternalOVS implements ServiceListItem {
    /**
     * The fragment gets this code back with the permission result.
     */
    public static final int REQUEST_GRANT_VIDEO_PERMISSIONS = 1237;
    public static final String[] VIDEO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    public List<ListInfo> getListInfos() {
        List<ListInfo> listInfos = new ArrayList<>();
        // name and group are string keys rather than shown text, and classname records this class.
        ListInfo listInfo = new ListInfo();
        listInfo.icon = "\ue04b";
        listInfo.name = "external_ovs_name";
        listInfo.group = "telemed_group";
        listInfo.classname = this.getClass().getName();
        listInfos.add(listInfo);
        return listInfos;
    }

    @Override
    public boolean isAllowed() {
        // Read again on every call; an AccountSource must be registered and hold an account, since
        // the locator returns null otherwise.
        return ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.isOVSAllowed;
    }

    @Override
    public void onItemClick(Fragment fragment, ListInfo item) {
        // If either permission is missing, nothing is opened on this tap.
        if (!MyApplication.instance.isPermitted(VIDEO_PERMISSIONS)) {
            fragment.requestPermissions(VIDEO_PERMISSIONS, REQUEST_GRANT_VIDEO_PERMISSIONS);
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ExternalOVSScreeningCallActivity.class);
        // No external_vs_token extra is set, so the call screen shows no decline button.
        intent.putExtra("external_vs_url", "https://consult.example/videosprechstunde/patient");
        fragment.startActivity(intent);
    }

    @Override
    public void onItemLongClick(Fragment fragment, ListInfo item) {
    }
}
