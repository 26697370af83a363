/*
 * Shows the details of one therapy. onCreate reads the therapy id from the intent, asks the
 * TherapyFeed from the ServiceLocator for that therapy, and builds an empty list inside the root
 * layout. When a successful result arrives on the main thread, onLoaded sets the toolbar title and
 * fills the list with a header, the therapy note and one row per phase. A failed result closes the
 * screen. Both layout callbacks recalculate and apply the root layout for the reported size.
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
import com.elbetec.praxis_app.therapies.TherapyNoteListInfo;
import com.elbetec.praxis_app.therapies.TherapyPhaseListInfo;
import com.elbetec.praxis_app.therapies.models.Therapy;
import com.elbetec.praxis_app.therapies.models.TherapyFeed;
import com.elbetec.praxis_app.therapies.models.TherapyPhase;

import de.monks.libs.layout.LayoutBox;

import java.util.ArrayList;
import java.util.List;

public class TherapyInfoActivity extends ToolbarActivity {
    /**
     * Intent extra key for the therapy id; callers use it to tell this screen which therapy to
     * load.
     */
    public static final String THERAPY_ID_KEY = "therapy_id";

    TherapyFeed feed;
    Therapy therapy;
    String therapyId;


    private final ListAdapter adapter = new ListAdapter();
    private ListView listView;



    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra yields null, which is passed on to getTherapy unchanged.
        this.therapyId = intent.getStringExtra(THERAPY_ID_KEY);

        ServiceLocator sl = ServiceLocator.getInstance();
        TherapyFeed feed = sl.get(TherapyFeed.class);
        // The result is handled on the scheduler from AndroidSchedulers.mainThread(); onLoaded touches views, so that
        // scheduler has to be the UI thread. The subscription is registered in disposables so it
        // ends with the activity.
        Disposable getTherapyEvent = feed.getTherapy(therapyId)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ServiceResult successResult = (ServiceResult) result;
                    if (successResult.status == ServiceResult.ResultStatus.SUCCESS) {
                        this.therapy = successResult.get("therapy");
                        this.onLoaded();
                    }
                    // Wenn Result nicht erfolgreich, Activity schließen
                    else {
                        finish();
                    }
                });
        disposables.add(getTherapyEvent);

        // List Setup
        this.listView = new ListView(this);
        this.listView.setDividerHeight(0);
        this.listView.setDivider(null);
        this.listView.setCacheColorHint(Color.TRANSPARENT);
        // An empty StateListDrawable draws nothing, so tapped rows show no highlight.
        this.listView.setSelector(new StateListDrawable());
        this.listView.setAdapter(this.adapter);
        LayoutBox listBox = new LayoutBox(this.listView);
        // Flex 1 lets the list take the space left over in the root.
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
    protected void onFirstLayoutPass (int width, int height) {
        super.onFirstLayoutPass(width, height);
        // Recalculates the root layout for the new width and height, then applies it to the views.
        this.root.calculateLayout(width, height);
        this.root.apply();
    }

    @Override
    protected void onLayoutChange (int width, int height) {
        super.onLayoutChange(width, height);
        this.root.calculateLayout(width, height);
        this.root.apply();
    }

    /**
     * Rebuilds the whole row list from the loaded therapy, so it must run only after therapy is
     * set. With no phases, the list holds just the header and the note.
     */
    public void onLoaded() {
        List<ListInfo> listItems = new ArrayList<>();

        toolbar.setTitle(therapy.getName());

        TherapyHeaderListInfo header = new TherapyHeaderListInfo(this.therapy);
        // The header shows no icon or arrow here, since this screen registers no click handling
        // for it.
        header.hasIcon = false;
        header.hasArrow = false;
        listItems.add(header);

        listItems.add(new TherapyNoteListInfo(this.therapy.note));

        for (TherapyPhase phase : this.therapy.phases) {
            listItems.add(new TherapyPhaseListInfo(phase));
        }

        // Calling notifyDataSetChanged after setItems makes the ListView redraw with the new rows.
        this.adapter.setItems(listItems);
        this.adapter.notifyDataSetChanged();
    }
}
