/*
 * Builds the screen that lists the user's therapies and lets the user open or delete them.
 * onCreate builds a pull-to-refresh list inside the Yoga root box and subscribes to the feed's
 * subject. It then asks the feed to reload, and each list the feed emits is turned by
 * showTherapies into adapter rows. Tapping a therapy opens its notification list. Long-pressing it
 * goes through deleteTherapy, which confirms, sends the delete request and closes the screen on
 * success.
 */
package com.elbetec.praxis_app.therapies.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.dialogs.ProgressDialogHelper;
import com.elbetec.praxis_app.core.lists.HeaderListinfo;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.therapies.TherapyListInfo;
import com.elbetec.praxis_app.therapies.models.Therapy;
import com.elbetec.praxis_app.therapies.models.TherapyFeed;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;

import de.monks.libs.layout.LayoutBox;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class TherapyServiceActivity extends ToolbarActivity {
    private final ListAdapter adapter = new ListAdapter();
    private ProgressDialog progress;
    private static final String TAG = "the:";

    /**
     * Shows a yes/no confirmation; "no" has a null listener, so it only closes the dialog. "Yes"
     * shows a progress dialog and starts the delete request against the therapy's id.
     */
    public void deleteTherapy(Therapy therapy) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(StringResources.get("therapie_delete_request"));
        b.setNegativeButton(StringResources.get("no"), null);
        b.setPositiveButton(StringResources.get("yes"), (dialog, which) -> {
            dialog.dismiss();
            progress = ProgressDialogHelper.show(this, StringResources.get("therapy_delete_progress_text"));

            // The subscription goes into the same disposables collection as the feed subscription
            // in onCreate. observeOn the main thread is needed because the callback dismisses
            // dialogs, shows alerts and finishes the activity, and those must run on the Android
            // UI thread.
            this.disposables.add(ServiceLocator.getInstance().get(TherapyFeed.class).deleteTherapy(therapy.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aObject -> {
                    // The feed returns a raw Observable, so each item arrives as Object and is
                    // cast back to the ServiceResult it carries.
                    ServiceResult result = (ServiceResult) aObject;
                    ProgressDialogHelper.dismiss(progress);
                    // The feed only sets SUCCESS for HTTP codes 200 to 299. Any other outcome
                    // keeps this screen open and shows the server's message with a single "ok"
                    // button.
                    if (result.status == ServiceResult.ResultStatus.SUCCESS) {
                        Log.d(TAG, "successfully deleted");
                        finish(); // Return to previous activity
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(result.message);
                        builder.setNegativeButton(StringResources.get("ok"), null);
                        builder.show();
                    }
                })
            );
        });
        b.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitle(StringResources.get("single_therapie_list_title"));

        // Create PullToRefresh
        SwipeRefreshLayout swipeRefreshLayout = new SwipeRefreshLayout(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent, R.color.accentDark);
        LayoutBox swipeRefreshLayoutBox = new LayoutBox(swipeRefreshLayout);
        // Flex 1 lets the refresh container take the space left in the root box. Column direction
        // with stretch makes the list inside it fill the full width.
        swipeRefreshLayoutBox.setFlex(1);
        swipeRefreshLayoutBox.setFlexDirection(YogaFlexDirection.COLUMN);
        swipeRefreshLayoutBox.setAlignItems(YogaAlign.STRETCH);
        root.appendChild(swipeRefreshLayoutBox);

        // Create ListView
        final ListView therapyList = new ListView(this);
        // A zero divider height, a null divider, a transparent cache hint and an empty
        // StateListDrawable selector together remove row separators and the tap highlight.
        therapyList.setDividerHeight(0);
        therapyList.setDivider(null);
        therapyList.setCacheColorHint(Color.TRANSPARENT);
        therapyList.setSelector(new StateListDrawable());
        LayoutBox listBox = new LayoutBox(therapyList);
        listBox.setFlex(1);
        swipeRefreshLayoutBox.appendChild(listBox);
        therapyList.setAdapter(adapter);
        // reload runs asynchronously and returns at once, so the spinner is hidden straight away.
        // New rows appear later, through the subject subscription below.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            ServiceLocator.getInstance().get(TherapyFeed.class).reload();
            swipeRefreshLayout.setRefreshing(false);
        });
        // Only TherapyListInfo rows with a therapy react. The header row and the empty-list
        // placeholder, whose therapy is null, are ignored.
        therapyList.setOnItemClickListener((parent, view, position, id) -> {
            final ListInfo listItem = adapter.getListItem(position);
            if (listItem == null) return;

            if (listItem instanceof TherapyListInfo) {
                final TherapyListInfo info = (TherapyListInfo) listItem;
                if (info.therapy == null) return;

                Intent intent = new Intent(view.getContext(), TherapyNotificationListActivity.class);
                intent.putExtra("therapy_id", info.therapy.id);
                startActivity(intent);
            }
        });
        // Returning true consumes the long press only when a delete dialog was shown. Header and
        // placeholder rows return false, so the event is not consumed.
        therapyList.setOnItemLongClickListener((parent, view, position, id) -> {
            ListInfo entry = adapter.getListItem(position);
            if (entry instanceof TherapyListInfo) {
                Therapy therapy = ((TherapyListInfo) entry).therapy;
                if (therapy != null) {
                    deleteTherapy(therapy);
                    return true;
                }
            }
            return false;
        });

        // The subject is a BehaviorSubject, so a list emitted earlier is replayed immediately.
        // Every later reload also lands here and redraws the list.
        this.disposables.add(ServiceLocator.getInstance().get(TherapyFeed.class).subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(therapies -> {
                    showTherapies((List<Therapy>) therapies);
                }));
        ServiceLocator.getInstance().get(TherapyFeed.class).reload();

        this.attachLayoutListeners();
        addContentView(this.root.view, new YogaLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Nothing is shown while the account is not ready. Otherwise it builds a fresh data set: one
     * header followed by one row per therapy. For example, 3 therapies give 4 rows, while an empty
     * list gives the header plus one placeholder row whose therapy is null.
     */
    private void showTherapies(List<Therapy> therapies) {
        if (!ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.isReady) return;

        final List<ListInfo> newDataSet = new ArrayList<>();
        Log.d(TAG, "reloading therapies from database");

        final HeaderListinfo header = new HeaderListinfo();
        header.subtitle = StringResources.get("therapy_list_info");
        newDataSet.add(header);

        if (therapies.size() != 0) {
            Log.d(TAG, "new count: " + therapies.size());
            for (final Therapy therapy : therapies) {
                newDataSet.add(new TherapyListInfo(therapy));
            }
        } else {
            newDataSet.add(new TherapyListInfo(null));
        }

        // The whole item list is replaced, then the ListView is told to redraw.
        adapter.setItems(newDataSet);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFirstLayoutPass(int width, int height) {
        super.onFirstLayoutPass(width, height);
        // The Yoga tree is recomputed for the actual view size and the resulting frames are
        // applied to the views. The same happens on every size change below.
        this.root.calculateLayout(width, height);
        this.root.apply();
    }

    @Override
    protected void onLayoutChange(int width, int height) {
        super.onLayoutChange(width, height);
        this.root.calculateLayout(width, height);
        this.root.apply();
    }
}
