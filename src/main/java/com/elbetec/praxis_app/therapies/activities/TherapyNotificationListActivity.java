/*
 * Lists the notifications of one therapy after checking the user's credentials. Without an auth
 * token, the screen shows a toast and closes unless the account holds a non-empty token and the
 * stored exchange flag is not set. Otherwise it reads the therapy id, may clear status-bar
 * messages, sets up the list, and loads the therapy through the TherapyFeed on the main thread.
 * onLoaded then lists a header, a subheader and one row per notification. Taps open either the
 * therapy details or a single notification.
 */
package com.elbetec.praxis_app.therapies.activities;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;
import preferences.AppPreferences;
import io.reactivex.rxjava3.disposables.Disposable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.account.model.AuthToken;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.lists.HeaderListinfo;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.core.lists.ListInfoSubheader;
import com.elbetec.praxis_app.core.services.AuthTokenService;
import com.elbetec.praxis_app.therapies.TherapyHeaderListInfo;
import com.elbetec.praxis_app.therapies.TherapyNotificationListInfo;
import com.elbetec.praxis_app.therapies.models.Therapy;
import com.elbetec.praxis_app.therapies.models.TherapyFeed;
import com.elbetec.praxis_app.therapies.models.TherapyNotification;
import com.elbetec.praxis_app.utils.NotificationBuilder;

import de.monks.libs.layout.LayoutBox;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class TherapyNotificationListActivity extends ToolbarActivity {
    final static String TAG = "Therapy";
    /**
     * Intent extra key for the id of the therapy to list.
     */
    public static final String THERAPY_ID = "therapy_id";

    private final ListAdapter adapter = new ListAdapter();

    private Therapy therapy;
    private String therapyId;

    public TherapyNotificationListActivity () {
        super();
    }

    /**
     * Routes a tap by row type. The header opens TherapyInfoActivity with the therapy id, and a
     * notification row opens TherapyNotificationActivity with the therapy id and that
     * notification's id. Other rows, such as the subheader, do nothing.
     */
    private void onItemClicked (int pos) {
        ListInfo listitem = this.adapter.getListItem(pos);
        if (listitem != null) {
            if (listitem instanceof TherapyHeaderListInfo) {
                if (this.therapy != null) {
                    Intent intent = new Intent(this, TherapyInfoActivity.class);
                    intent.putExtra(TherapyInfoActivity.THERAPY_ID_KEY, this.therapy.getId());
                    startActivity(intent);
                }
            }
            else if (listitem instanceof TherapyNotificationListInfo) {
                TherapyNotificationListInfo notiInfo = (TherapyNotificationListInfo) listitem;
                // Both checks guard the id lookups, because therapy is null before the first
                // successful load.
                if (this.therapy != null && notiInfo.notification != null) {
                    Intent intent = new Intent(this, TherapyNotificationActivity.class);
                    intent.putExtra(TherapyNotificationActivity.THERAPY_KEY, this.therapy.getId());
                    intent.putExtra(TherapyNotificationActivity.THERAPY_NOTIFICATION_KEY, notiInfo.notification.id);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check Auth-Token bzw. ob re-login erforderlich ist.

        // 1. Check, ob wir bereits erfolgreich auf dem neuen Token-Server eingeloggt waren
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        AccountSource src = serviceLocator.get(AccountSource.class);
        Account account = src.lastKnownAccount;
        AuthTokenService authTokenService = serviceLocator.get(AuthTokenService.class);
        AuthToken authToken = authTokenService.getAuthToken();
        SharedPreferences prefs = AppPreferences.getPreferences();
        // Read from the app preferences, with false as the default when the key was never stored.
        boolean exchangeSuccess =
                prefs.getBoolean("exchange_legacyToken_success", false);

        // 2. Ohne Auth-Token und ohne verwertbares Legacy-Token holen wir uns nochmal das Passwort
        if (authToken == null && (exchangeSuccess || account == null || account.token == null || account.token.isEmpty())) {
            // Example: no auth token, flag false and account token "abc" go on to the list, while
            // no auth token with the flag true closes the screen whatever the account token is.
            // With an auth token present, the screen always continues.
            Toast.makeText(this, "Passwort bitte nochmal eingeben und zu SERVICE gehen", Toast.LENGTH_LONG).show();

            // 3. Danach schließen wir diese Activity
            finish();
            return;
        }
        else {
            // General content for succesful call
            Intent intent = getIntent();
            this.therapyId = intent.getStringExtra(THERAPY_ID);

            // Defaults to false, so the status-bar messages stay unless the caller asks for
            // clearing.
            boolean clearNotifications = intent.getBooleanExtra("clear_notifications", false);
            if (clearNotifications) { // Should we remove all therapy-notifications in the status bar?
                NotificationBuilder.getInstance().clearMessages();
            }

            // List Setup
            ListView listView = new ListView(this);
            listView.setDividerHeight(0);
            listView.setDivider(null);
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setSelector(new StateListDrawable());
            listView.setAdapter(this.adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                this.onItemClicked(position);
            });

            LayoutBox listBox = new LayoutBox(listView);
            listBox.setFlex(1f);
            this.root.appendChild(listBox);

            TherapyFeed feed = serviceLocator.get(TherapyFeed.class);

            // Unlike the single-notification screen, a non-success result is only logged and the
            // list stays empty instead of the screen closing; errors are printed with their stack
            // trace.
            Disposable getTherapyEvent = feed.getTherapy(therapyId)
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((eventObj) -> {
                        ServiceResult result = (ServiceResult) eventObj;
                        Log.d("the:", "got event: " + result.status);
                        // Wenn Result erfolgreich
                        if (result.status == ServiceResult.ResultStatus.SUCCESS) {
                            this.therapy = result.get("therapy");
                            this.onLoaded();
                        }
                    }, throwable -> {
                        ((Throwable) throwable).printStackTrace();
                    });
            disposables.add(getTherapyEvent);
        }

        // Reached only on the path where the credentials pass, because the failing branch returns
        // early; the list and the subscription already exist by then.
        this.attachLayoutListeners();
        ViewGroup.LayoutParams layoutParams = new YogaLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addContentView(this.root.view, layoutParams);
    }

    @Override
    protected void onFirstLayoutPass(int width, int height) {
        super.onFirstLayoutPass(width, height);
        // Recalculates the root for the reported size and applies it, as in onLayoutChange.
        this.root.calculateLayout(width, height);
        this.root.apply();
    }

    @Override
    protected void onLayoutChange(int width, int height) {
        super.onLayoutChange(width, height);
        this.root.calculateLayout(width, height);
        this.root.apply();
    }

    /**
     * Rebuilds the list from the loaded therapy. A NoSuchElementException anywhere in the try
     * block appends a centered "no_events" row to the rows already added, so a failure after the
     * header leaves the header plus that row.
     */
    public void onLoaded () {
        List<ListInfo> listItems = new ArrayList<>();

        try {
            toolbar.setTitle(this.therapy.getName());

            TherapyHeaderListInfo headercell = new TherapyHeaderListInfo(this.therapy);
            listItems.add(headercell);

            List<TherapyNotification> notifications = this.therapy.getNotifications();
            int events = notifications.size();
            // Example: three notifications give the header, the subheader and three rows, five
            // items in all; zero notifications give the header alone.
            if (events > 0) {
                ListInfo subheader = new ListInfoSubheader();
                subheader.name = "single_therapie_list_title";
                listItems.add(subheader);
            }
            for (TherapyNotification notification : notifications) {
                listItems.add(new TherapyNotificationListInfo(notification));
            }
        } catch (NoSuchElementException nsee) {
            HeaderListinfo listinfo = new HeaderListinfo();
            // The subtitle text comes from StringResources under the key "no_events".
            listinfo.subtitle = StringResources.get("no_events");
            listinfo.setCentered();
            listItems.add(listinfo);
        }

        // Calling notifyDataSetChanged after setItems makes the ListView redraw.
        this.adapter.setItems(listItems);
        this.adapter.notifyDataSetChanged();
    }
}
