/*
 * Shows one stored study form and sends its answers. The intent's "template_id" selects the
 * template XML that StudiesService stored; if it is missing, a toast appears and the screen
 * closes. Otherwise a scrolling Yoga layout is built, the form is rendered into it by
 * PALayoutRenderer, and a send button is placed below the fields. On send the form is validated:
 * invalid fields are marked, valid answers are posted with the template and kid ids, and the
 * result is shown on the main thread, closing the screen on success.
 */
package com.elbetec.praxis_app.studies.controller;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.studies.StudiesService;
import com.elbetec.praxis_app.ui.GreenButton;
import com.elbetec.praxis_app.ui.formrenderer.PALayoutRenderer;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.android.YogaLayout;

import java.util.Map;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;
import de.monks.libs.forms.Form2;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import requests.RequestParams;

/**
 * One form of a study (extras "template_id", "kid_id"): the form template that StudiesService synced,
 * shown with the XML form engine. "Send" checks it and sends the answers for the kid to the server.
 */
public class FormOverviewController extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(StringResources.get("study_form_title"));
        // Without the extra the id is -1, which looks up form_-1.xml.
        int templateId = getIntent().getIntExtra("template_id", -1);
        String kidId = getIntent().getStringExtra("kid_id");
        String xml = ServiceLocator.getInstance().get(StudiesService.class).loadFormTemplate(templateId);
        // Null means the template file is missing or could not be read.
        if (xml == null) {
            Toast.makeText(this, StringResources.get("study_form_missing"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The scroll box takes all remaining height (flex 1) and scrolls, so a form taller than
        // the screen stays reachable.
        LayoutBox scrollViewLayout = new LayoutBox(new ScrollView(this));
        scrollViewLayout.setFlex(1f);
        scrollViewLayout.setOverflow(YogaOverflow.SCROLL);
        root.appendChild(scrollViewLayout);
        LayoutBox contentBox = new LayoutBox(this);
        contentBox.setPadding(YogaEdge.ALL, LayoutDimensions.dp(16));
        scrollViewLayout.appendChild(contentBox);

        Form2 form = new Form2(xml);
        form.renderer = new PALayoutRenderer();
        // With the root set, the renderer can lay the screen out again after it marks or clears
        // errors.
        form.renderer.setRootView(root);
        contentBox.appendChild(form.renderer.renderForm(form, this));

        GreenButton sendBtn = new GreenButton(this);
        sendBtn.setCaption(StringResources.get("study_form_send"), true);
        LayoutBox sendBox = new LayoutBox(sendBtn);
        sendBox.setMargin(YogaEdge.TOP, LayoutDimensions.dp(16));
        contentBox.appendChild(sendBox);
        sendBtn.setOnClickListener(v -> {
            // validate must run first, because isValid reports the result of that check.
            form.validate();
            if (!form.isValid()) {
                // Re-applies every field with checks, without refreshing their values, then relays
                // out so the error texts get room.
                form.renderer.markErrors(false);
                return;
            }
            // kid_id is sent as read from the intent and may be null when the extra is missing.
            RequestParams params = new RequestParams().add("template_id", templateId).add("kid_id", kidId);
            // Each answer becomes an indexed parameter, e.g. field "pain" with "3" is sent as
            // values[pain]=3.
            for (Map.Entry<String, String> value : form.getValues().entrySet()) params.add("values[" + value.getKey() + "]", value.getValue());
            disposables.add(ServiceLocator.getInstance().get(NetworkingService.class).performBackendRequestWith401ErrorHandling("POST",
                    "patient_api/v1/studies/form_results", "new_access_token", new ServiceResult("send_form").put("request", params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // On success the screen closes; otherwise the server's message is shown
                        // and the form stays open for another try.
                        boolean sent = result.status == ServiceResult.ResultStatus.SUCCESS;
                        Toast.makeText(this, sent ? StringResources.get("study_form_sent") : result.errorMessage, Toast.LENGTH_SHORT).show();
                        if (sent) finish();
                    }));
        });

        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.FILL_PARENT, YogaLayout.LayoutParams.FILL_PARENT));
    }

    /**
     * Both layout callbacks run the same step: compute the layout for the given size, then apply
     * it to the views.
     */
    @Override
    protected void onFirstLayoutPass(int w, int h) {
        onLayoutChange(w, h);
    }

    @Override
    protected void onLayoutChange(int w, int h) {
        root.calculateLayout(w, h);
        root.apply();
    }
}
