/*
 * Builds a form of start time, duration, intensity, any subclass fields and a note, and on save
 * turns it into one Event with the logbook's uid and type. The entry is stored flagged for sync.
 * Depending on the logbook variant it is then either sent at once or left to a scheduled events
 * sync. An "lb"/"event_created" message is then posted so open lists reload before the activity
 * closes. Subclasses add fields through addFields and change the stored comment through comment().
 */
package com.elbetec.praxis_app.lzd.headache.activities;

import common.ServiceLocator;
import common.StringResources;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.events.AppMessageEvent;
import com.elbetec.praxis_app.core.services.AppMessageService;
import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.DateTimeField;
import com.elbetec.praxis_app.form.field.RadioField;
import com.elbetec.praxis_app.form.field.ScalaField;
import com.elbetec.praxis_app.form.field.TextField;
import com.elbetec.praxis_app.logbook.LogbookSource;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.ui.YToolbarTextButton;

import de.monks.libs.layout.LayoutBox;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Adds an entry to the logbook of the extra "logbook_id": when it began, how long it lasted, how strong it was
 * (0 to 10) and a note. The entry keeps the intensity in ivalue (and value) and the index of its duration in
 * rvalue; it is synced like every logbook entry and the lists are told.
 */
public class AddEventActivity extends ToolbarActivity {

    /** The durations to choose from, as string keys. */
    public static final List<String> durationSource = Arrays.asList(
            "lzd_duration_0", "lzd_duration_1", "lzd_duration_2", "lzd_duration_3", "lzd_duration_4");

    protected final Form form = new Form();
    protected final TextField comment = new TextField("comment", "");
    private final DateTimeField start = new DateTimeField("start", "");
    /**
     * Preselects the first key, so saving without touching this field stores an rvalue of 0.0.
     */
    private final RadioField duration = new RadioField("duration", durationSource.get(0)).addSource(durationSource);
    private final ScalaField intensity = new ScalaField("intensity", "", "0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logbook logbook = Logbook.loadLZDLogbook(getIntent().getStringExtra("logbook_id"));
        toolbar.setTitle(logbook.name);
        YToolbarTextButton saveBtn = new YToolbarTextButton(this);
        saveBtn.setCaption(StringResources.get("save"));
        toolbar.addRightButton(saveBtn);
        saveBtn.setOnClickListener(v -> save(logbook));

        start.setDate(new Date());
        form.addField(start).addField(duration).addField(intensity);
        // Subclass fields go between intensity and the note, so the note stays last on screen.
        addFields(form);
        form.addField(comment);
        LayoutBox scroll = new LayoutBox(new ScrollView(this));
        scroll.setFlex(1);
        scroll.appendChild(form.createYlayouts(this));
        root.appendChild(scroll);

        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.MATCH_PARENT, YogaLayout.LayoutParams.MATCH_PARENT));
    }

    /** The fields of the logbook type beside date, duration, intensity and note. */
    protected void addFields(Form form) {
    }

    /** What the entry keeps as its comment. */
    protected String comment() {
        return comment.value;
    }

    private void save(Logbook logbook) {
        // An invalid form returns here with nothing stored and the activity still open.
        form.validate();
        if (!form.isValid()) {
            return;
        }
        Event event = new Event();
        event.logbook_id = logbook.uid;
        event.typ = logbook.type;
        event.start = start.getDate();
        // An entry is a single point in time: finish equals start.
        event.finish = event.start;
        // The intensity is stored twice: a scale value "7" gives an ivalue of 7 and a value of
        // "7".
        event.ivalue = Long.parseLong(intensity.value);
        event.value = intensity.value;
        // For example, choosing lzd_duration_3 stores an rvalue of 3.0.
        event.rvalue = (double) durationSource.indexOf(duration.value);
        event.comment = comment();
        // Set before saving, so the stored row already carries the sync flag.
        event.isLZDSyncRequired = true;
        DBHolder.getInstance().getDefSession().getEventDao().save(event);

        LogbookSource source = ServiceLocator.getInstance().get(LogbookSource.class);
        // Paediatric logbooks send this single entry now; other variants leave it to the next
        // scheduled events sync.
        if (logbook.isPaedexpert()) {
            source.syncLZDEvent(event);
        } else {
            source.scheduleSync(LogbookSource.Type.EVENTS);
        }
        // Posted after the save, so listeners that reload from the database see the new entry.
        ServiceLocator.getInstance().get(AppMessageService.class).post(new AppMessageEvent("event_created").type("lb"));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so that fields which started other activities receive their answers.
        form.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFirstLayoutPass(int width, int height) {
        super.onFirstLayoutPass(width, height);
        // Layout is computed against the window size on the first pass and again on each size
        // change.
        root.calculateLayout(width, height);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int width, int height) {
        super.onLayoutChange(width, height);
        root.calculateLayout(width, height);
        root.apply();
    }
}
