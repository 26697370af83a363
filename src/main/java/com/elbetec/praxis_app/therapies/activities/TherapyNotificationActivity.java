/*
 * Shows one notification of a therapy. onCreate reads a therapy id and a notification id from the
 * intent and subscribes to the TherapyFeed for that therapy, observing on the main thread.
 * onTherapyLoaded finds the notification in the loaded therapy, sets its amount as the toolbar
 * title and calls onLoaded. onLoaded lists a header, a detail row with date and amount, and the
 * therapy note. A failed result or an unknown notification id closes the screen, and tapping the
 * header opens TherapyInfoActivity for the same therapy.
 */
package com.elbetec.praxis_app.therapies.activities;

import common.ServiceLocator;
import common.ServiceResult;
import io.reactivex.rxjava3.disposables.Disposable;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.therapies.TherapyHeaderListInfo;
import com.elbetec.praxis_app.therapies.TherapyMessageDetailListInfo;
import com.elbetec.praxis_app.therapies.TherapyNoteListInfo;
import com.elbetec.praxis_app.therapies.models.Therapy;
import com.elbetec.praxis_app.therapies.models.TherapyFeed;
import com.elbetec.praxis_app.therapies.models.TherapyNotification;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.layout.LayoutBox;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TimeZone;

public class TherapyNotificationActivity extends ToolbarActivity {
    /**
     * Same key string as TherapyInfoActivity.THERAPY_ID_KEY, so both screens read the therapy id
     * from the same extra name.
     */
    public static final String THERAPY_KEY = "therapy_id";
    public static final String THERAPY_NOTIFICATION_KEY = "therapy_notification_id";

    /**
     * Stays null until a successful result arrives; click handling checks for that.
     */
    private Therapy therapy;
    private String notificationId;

    private final ListAdapter adapter = new ListAdapter();

    public TherapyNotificationActivity () {
        super();
    }

    /**
     * Runs on the main thread for each result the feed emits. It reads the therapy, then the
     * notification, and only after both succeed touches the toolbar and the list.
     */
    private void onTherapyLoaded (ServiceResult result) {
        if (result.status == ServiceResult.ResultStatus.SUCCESS) { // Wenn Result erfolgreich
            this.therapy = result.get("therapy");
            // getNotification throws for an unknown id, e.g. a removed notification; the screen
            // then closes as for a failed result.
            TherapyNotification notification;
            try {
                notification = this.therapy.getNotification(this.notificationId);
            } catch (NoSuchElementException e) {
                this.finish();
                return;
            }
            // The toolbar title is the notification's amount text, not the therapy name.
            this.toolbar.setTitle(notification.amount);
            this.onLoaded(notification);
        }
        // Wenn Result nicht erfolgreich, Activity schließen
        else {
            this.finish();
        }
    }

    /**
     * Maps a tap at a list position to an action. Only the header row reacts, opening the therapy
     * details with the therapy id as the extra.
     */
    private void onItemClicked (int pos) {
        ListInfo listitem = this.adapter.getListItem(pos);
        // A null item from getListItem is skipped.
        if (listitem != null) {
            if (listitem instanceof TherapyHeaderListInfo && this.therapy != null) {
                Intent intent = new Intent(this, TherapyInfoActivity.class);
                intent.putExtra(TherapyInfoActivity.THERAPY_ID_KEY, this.therapy.getId());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Action check: which notification are we shwoing?
        Intent intent = getIntent();
        // Both ids come from string extras, and a missing one is null.
        this.notificationId = intent.getStringExtra(THERAPY_NOTIFICATION_KEY);
        String therapyId = intent.getStringExtra(THERAPY_KEY);

        ServiceLocator sl = ServiceLocator.getInstance();
        TherapyFeed feed = sl.get(TherapyFeed.class);

        // Each emitted result is cast to ServiceResult and handed to onTherapyLoaded; no error
        // consumer is passed to subscribe.
        Disposable getTherapyEvent = feed.getTherapy(therapyId)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> this.onTherapyLoaded((ServiceResult) result));

        disposables.add(getTherapyEvent);

        // List Setup
        ListView listView = new ListView(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(new StateListDrawable());
        listView.setAdapter(this.adapter);
        // Row taps go through onItemClicked with the tapped position.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            this.onItemClicked(position);
        });

        LayoutBox listBox = new LayoutBox(listView);
        listBox.setFlex(1f);
        this.root.appendChild(listBox);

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
     * Builds three rows in a fixed order: header, detail, note. The header keeps its default icon
     * and arrow, which matches the tap that opens the therapy details.
     */
    public void onLoaded (TherapyNotification notification) {
        List<ListInfo> items = new ArrayList<>();

        TherapyHeaderListInfo headercell = new TherapyHeaderListInfo(this.therapy);
        items.add(headercell);

        // The date is formatted here because the detail row takes plain strings. The pattern gives
        // day, month, four-digit year and 24-hour time in the default time zone.
        String dateString = DateHelper.format(notification.date, "dd.MM.yyyy HH:mm", DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
        TherapyMessageDetailListInfo mainMessageCell = new TherapyMessageDetailListInfo(dateString, notification.amount);
        items.add(mainMessageCell);

        items.add(new TherapyNoteListInfo(this.therapy.note));

        this.adapter.setItems(items);
        this.adapter.notifyDataSetChanged();
    }
}
