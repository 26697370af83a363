/*
 * Builds a scrolling information screen with a logo, a fixed text block, two link buttons and,
 * when study 8 loads, a column of buttons for that study's forms. onCreate assembles the whole
 * LayoutBox tree under the inherited root and only then adds root.view as content. Sizes and
 * positions are computed later, in onFirstLayoutPass and onLayoutChange, which run calculateLayout
 * on root for the given width and height and then apply it. Click subscriptions of the form
 * buttons are collected in the inherited disposables collection.
 */
package com.elbetec.praxis_app.services;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.activities.ViewPdfActivity;
import com.elbetec.praxis_app.studies.StudiesService;
import com.elbetec.praxis_app.studies.controller.FormOverviewController;
import com.elbetec.praxis_app.studies.model.Form;
import com.elbetec.praxis_app.studies.model.Study;
import com.elbetec.praxis_app.ui.GreenButton;
import com.elbetec.praxis_app.utils.UIUtils;
import com.elbetec.praxis_app.utils.Utils;

import common.StringResources;
import common.ServiceLocator;

import de.monks.libs.layout.ButtonView;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;

public class UeInfoActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitle(StringResources.get("ue_patient_infos_title"));

        // Wrapping the ScrollView in a LayoutBox lets Yoga size it. Flex 1 makes it take the space
        // left in root, and SCROLL overflow lets the content grow taller than that space.
        ScrollView scrollView = new ScrollView(this);
        LayoutBox scrollViewLayout = new LayoutBox(scrollView);
        root.appendChild(scrollViewLayout);
        scrollViewLayout.setFlex(1f);
        scrollViewLayout.setFlexDirection(YogaFlexDirection.COLUMN);
        scrollViewLayout.setAlignItems(YogaAlign.STRETCH);
        scrollViewLayout.setOverflow(YogaOverflow.SCROLL);

        // Every visible element goes into this box, which has 15 dp of horizontal padding on each
        // side.
        LayoutBox contentBox = new LayoutBox(this);
        contentBox.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(15));
        scrollViewLayout.appendChild(contentBox);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.uplus_logo);
        LayoutBox imageBox = new LayoutBox(imageView);
        imageBox.setWidth(LayoutDimensions.dp(120));
        imageBox.setHeight(LayoutDimensions.dp(120));
        // The logo is a fixed 120 by 120 dp square with 20 dp above and below it. alignSelf CENTER
        // centres it whatever alignment the parent uses.
        imageBox.setMargin(YogaEdge.VERTICAL, LayoutDimensions.dp(20));
        imageBox.setAlignSelf(YogaAlign.CENTER);
        contentBox.appendChild(imageBox);

        LabelView label = new LabelView(this);
        label.applyStyles("label.black");
        label.setMargin(YogaEdge.VERTICAL, LayoutDimensions.dp(15));
        // The text is a German string literal rather than a StringResources lookup like the title,
        // so it stays the same in every locale.
        label.setText("" +
                "Alle Informationen über UPlusE:\n" +
                "- Link A\n" +
                "- Link B\n" +
                "- Link C\n" +
                "- Link zum UPlus Studie Teilnhameerklärung Mustervertrag\n" +
                "- Link zum BKK Starke Kids-Programm Mustervertrag");
        contentBox.appendChild(label);

        //Buttons
        LayoutBox buttonsBox = new LayoutBox(this);
        contentBox.appendChild(buttonsBox);
        buttonsBox.setFlexDirection(YogaFlexDirection.COLUMN);
        // FLEX_START keeps each button as wide as its caption instead of stretching it across the
        // column.
        buttonsBox.setAlignItems(YogaAlign.FLEX_START);
        buttonsBox.setPadding(YogaEdge.BOTTOM, LayoutDimensions.dp(10));

        ButtonView ueInfoButton = UIUtils.createAttachmentBtn(buttonsBox);
        ueInfoButton.setCaption(StringResources.get("ue_infos_title") + " ➔", false);
        ueInfoButton.setOnClickListener(v -> {
            // The target URL comes from string resources, so it can change without changing this
            // code. It is opened with the clicked view's context.
            Utils.openUrl(v.getContext(), StringResources.get("ue_info_url"));
        });

        ButtonView elternInfoButton = UIUtils.createAttachmentBtn(buttonsBox);
        elternInfoButton.setCaption("Elterninfo/Datenschutzhinweis (pdf) anzeigen ➔", false);
        elternInfoButton.setOnClickListener(v -> {
            // The PDF address is handed to ViewPdfActivity under its PDF_URL_INTENT key.
            Intent intent = new Intent(UeInfoActivity.this, ViewPdfActivity.class);
            intent.putExtra(ViewPdfActivity.PDF_URL_INTENT, "https://docs.example/system/UPlusE_ElternInfoDatenschutz.pdf");
            UeInfoActivity.this.startActivity(intent);
        });

        // The box takes the full width but is capped at 360 dp and centred, so on wide screens the
        // buttons form a centred column. Vertical padding is 16 + 4 = 20 dp.
        LayoutBox formContainer = new LayoutBox();
        formContainer.setAlignSelf(YogaAlign.CENTER);
        formContainer.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        formContainer.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(16 + 4));
        formContainer.setWidthPercent(100);
        formContainer.setMaxWidth(LayoutDimensions.dp(360));
        contentBox.appendChild(formContainer);

        //forms
        StudiesService studiesService = ServiceLocator.getInstance().get(StudiesService.class);
        // If loadStudy returns null, formContainer stays empty but still takes up its 20 dp top
        // and bottom padding.
        Study ueStudy = studiesService.loadStudy(8);
        if(ueStudy != null) {
            ButtonView agreementBtn = new GreenButton(this);
            // This first green button is styled and spaced exactly like the form buttons below it.
            agreementBtn.setCaption(StringResources.get("ue_contract_title") + " ➔");
            LayoutBox agreementBoxBtn = new LayoutBox(agreementBtn);
            agreementBoxBtn.applyStyles(".darkBar.rounded");
            agreementBoxBtn.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(12));
            formContainer.appendChild(agreementBoxBtn);

            // One button is created per form, in the order of ueStudy.formulars. An empty list
            // leaves only the agreement button.
            for (Form form: ueStudy.formulars) {
                GreenButton formBtn = new GreenButton(this);
                formBtn.setCaption(form.title + " ➔");
                LayoutBox formBoxBtn = new LayoutBox(formBtn);
                formBoxBtn.applyStyles(".darkBar.rounded");
                formBoxBtn.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(12));
                formContainer.appendChild(formBoxBtn);

                // Each lambda captures its own form, so a tap opens FormOverviewController with
                // that form's template_id and the study's kidId. The subscription is kept in
                // disposables.
                disposables.add(formBtn.onClick().subscribe(view -> {
                    Intent intent = new Intent(view.getContext(), FormOverviewController.class);
                    intent.putExtra("template_id", form.template_id);
                    intent.putExtra("kid_id", ueStudy.kidId);
                    UeInfoActivity.this.startActivity(intent);
                }));
            }
        }

        // The tree is complete before root.view becomes the content, so the first layout pass
        // covers every child.
        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.FILL_PARENT, YogaLayout.LayoutParams.FILL_PARENT));
    }

    @Override
    protected void onFirstLayoutPass(int w, int h) {
        super.onFirstLayoutPass(w, h);
        // calculateLayout runs before apply, so apply always works on values computed for the
        // current w and h.
        root.calculateLayout(w, h);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int w, int h) {
        super.onLayoutChange(w, h);
        // The same two steps run again whenever the reported size changes, so the layout follows
        // the new width and height.
        root.calculateLayout(w, h);
        root.apply();
    }
}
