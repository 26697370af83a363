/*
 * Shows one unsigned contract from the last known account and lets the user accept it, either by
 * signing in SignActivity or, when no signature is needed, by uploading the agreement directly.
 * onCreate resolves the contract from the intent's id and sends signed contracts to
 * ViewPdfActivity. Otherwise it builds a scrolling Yoga layout with an HTML intro, today's date, a
 * form read from an XML asset, one action button and attachment links. Both actions validate the
 * form first. The signature path returns through activityResultLaunch, while the agreement path
 * subscribes to an upload whose disposable stays in disposables until onDestroy.
 */
package com.elbetec.praxis_app.settings.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.account.model.ContractStatement;
import com.elbetec.praxis_app.account.model.DocumentLink;
import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.activities.ViewPdfActivity;
import com.elbetec.praxis_app.core.views.ShadowImage;
import com.elbetec.praxis_app.signatures.SignActivity;
import com.elbetec.praxis_app.ui.GreenButton;
import com.elbetec.praxis_app.ui.formrenderer.PALayoutRenderer;

import common.StringResources;
import common.ServiceLocator;
import assets.AssetReader;
import json.JsonNode;
import app.util.DateUtils;
import app.util.HtmlUtils;

import de.monks.libs.forms.Form2;
import de.monks.libs.layout.ButtonView;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.StyleRegistry;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NewContractActivity extends ToolbarActivity {

    /**
     * Holds the upload subscription from the agree button, so onDestroy can dispose it and its
     * result callback no longer runs.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    /**
     * Built in onCreate from the chosen asset XML. Both click handlers validate it and read its
     * values.
     */
    private Form2 contractForm;
    /**
     * Added to the content but hidden with YogaDisplay.NONE right away; nothing in this class
     * makes it visible again.
     */
    protected LayoutBox imageV;

    // Handles the result codes returned by the signature screen
    ActivityResultLauncher<Intent> activityResultLaunch =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                // The launcher is created in a field initializer because registerForActivityResult
                // must be called before the activity starts. Code 123 shows a success toast and
                // closes this screen, code 321 only shows a warning and leaves it open, and any
                // other code, including a cancelled result, is ignored.
                if (result.getResultCode() == 123) {
                    Toast.makeText(this, StringResources.get("contract_upload_success"), Toast.LENGTH_SHORT).show();
                    finish();
                } else if(result.getResultCode() == 321) {
                    Toast.makeText(this, StringResources.get("contract_not_yet_signed"), Toast.LENGTH_LONG).show();
                }
            });

    /**
     * Builds an outlined text button with a transparent fill, 5 dp corners, and a hairline border
     * in the same label.darkColored colour as the caption. It also appends the button's layout to
     * parent, so callers only set the caption and listener.
     */
    public static ButtonView createAttachmentBtn(LayoutBox parent) {
        ButtonView btn = new ButtonView(parent.getContext());
        ShadowImage btnImg = new ShadowImage();
        btnImg.backgroundColor = Color.TRANSPARENT;
        // The border colour is read from the same style entry applied to the caption on the next
        // lines, so text and outline match.
        btnImg.borderColor = StyleRegistry.getInstance().getInt("label.darkColored", "color");
        btnImg.borderRadius = LayoutDimensions.dp(5);
        btnImg.borderWidth = LayoutDimensions.hairline();
        btn.applyCaptionStyles("label.darkColored");
        btn.setBackground(btnImg);
        LayoutBox btnBox = btn.getLayout();
        // The 10 dp top margin separates stacked buttons, and the padding is 5 dp vertical and 10
        // dp horizontal around the caption.
        btnBox.setMargin(YogaEdge.TOP, LayoutDimensions.dp(10));
        btnBox.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(5));
        btnBox.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(10));
        parent.appendChild(btnBox);
        return btn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait orientation is requested before any layout is built.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Only contractId is needed to show the screen. studyId, formTemplateId and kidId
        // (defaults -1, -1 and null) matter only after a successful agreement upload, where they
        // decide whether a follow-up form opens.
        String contractId = getIntent().getStringExtra("praxis_app_contract_id_extra");
        int studyId = getIntent().getIntExtra("com.elbetec.praxis_app.instance.activities.extra.STUDY_ID", -1);
        int formTemplateId = getIntent().getIntExtra("com.elbetec.praxis_app.instance.activities.extra.FORM_TEMPLATE_ID", -1);
        String kidId = getIntent().getStringExtra("com.elbetec.praxis_app.instance.activities.extra.KID_ID");

        AccountSource currentAccount = ServiceLocator.getInstance().get(AccountSource.class);
        Account account = currentAccount.lastKnownAccount;
        Pair<Patient, ContractStatement> pair;
        ContractStatement contract;

        // The assignment inside the condition runs only when isReady is true, so an account that
        // is not ready is treated like an unknown id. Only the contract half of the pair is used.
        if(account.isReady && (pair = account.findPatientContractById(contractId)) != null) {
            contract = pair.second;
        } else {
            contract = null;
        }

        // Returning right after finish stops onCreate from building a layout for a screen that is
        // closing.
        if(contract == null) {
            Toast.makeText(this, StringResources.get("contract_load_failed"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A signed contract is not offered again: the PDF viewer opens with the contract id and
        // this screen closes.
        if(contract.signed) {
            Intent intent = new Intent(this, ViewPdfActivity.class);
            intent.putExtra("praxis_app_contract_id_extra", contractId);
            startActivity(intent);

            finish();
            return;
        }

        // A null or empty contract name falls back to a generic title.
        if(contract.name != null && !contract.name.isEmpty()) {
            toolbar.setTitle(contract.name);
        } else {
            toolbar.setTitle(StringResources.get("unsigned_contract"));
        }

        ScrollView scrollView = new ScrollView(this);
        LayoutBox scrollViewLayout = new LayoutBox(scrollView);
        scrollViewLayout.setFlex(1f);
        scrollViewLayout.setOverflow(YogaOverflow.SCROLL);
        scrollViewLayout.setFlexDirection(YogaFlexDirection.COLUMN);
        scrollViewLayout.setAlignItems(YogaAlign.STRETCH);
        root.appendChild(scrollViewLayout);

        LayoutBox contentBox = new LayoutBox(this);
        contentBox.setOverflow(YogaOverflow.SCROLL);
        contentBox.setPadding(YogaEdge.ALL, LayoutDimensions.dp(16));
        scrollViewLayout.appendChild(contentBox);

        LabelView sectionName = new LabelView(this);
        sectionName.applyStyles("label.bold.header1.darkColored");
        sectionName.setText(contract.sectionName);
        contentBox.appendChild(sectionName);

        LabelView introText = new LabelView(this);
        introText.setMargin(YogaEdge.TOP, LayoutDimensions.dp(12));
        introText.applyStyles("label.black");
        contentBox.appendChild(introText);
        // LinkMovementMethod makes links in the HTML intro clickable.
        introText.getTextView().setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        // The regex "\\\\n" matches a literal backslash followed by n. In the replacement, the
        // backslash escapes the newline character, so each escaped line break in the intro becomes
        // a real newline before HTML conversion.
        introText.setText(HtmlUtils.fromHtml(contract.intro.replaceAll("\\\\n", "\\\n")));

        LabelView dateText = new LabelView(this);
        dateText.applyStyles("label.grayLabel.rightAligned");
        dateText.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(15));
        dateText.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        // Today's date in the device locale and time zone, written as two-digit day, two-digit
        // month and four-digit year separated by dots.
        String today = DateUtils.format(new Date(), "dd.MM.yyyy", Locale.getDefault(), TimeZone.getDefault());
        dateText.setText(today);
        contentBox.appendChild(dateText);

        // needsSignature picks contract_form.xml, and no signature picks
        // contract_form_wo_location.xml. Contract id "20" overrides both with
        // contract_form_20.xml.
        String formSrcPath = contract.needsSignature ? "forms/contract_form.xml" : "forms/contract_form_wo_location.xml";
        if (contract.contractId != null && contract.contractId.equals("20")) {
            formSrcPath = "forms/contract_form_20.xml";
        }
        // The variable is reused: from here on it holds the asset's XML text, which is what Form2
        // receives.
        formSrcPath = AssetReader.readText(this, formSrcPath);

        contractForm = new Form2(formSrcPath);
        contractForm.renderer = new PALayoutRenderer();
        contractForm.renderer.setRootView(root);
        // renderForm returns several boxes, which are appended to contentBox in one call in the
        // order returned.
        java.util.List<LayoutBox> formLayout = contractForm.renderer.renderForm(contractForm, this);
        contentBox.appendChild(formLayout);

        imageV = new LayoutBox(new ImageView(this));
        imageV.setWidth(LayoutDimensions.dp(300));
        imageV.setHeight(LayoutDimensions.dp(200));

        contentBox.appendChild(imageV);
        // Display NONE keeps the box in the tree without taking any space.
        imageV.setDisplay(YogaDisplay.NONE);

        LayoutBox formContainer = new LayoutBox(this);
        contentBox.appendChild(formContainer);
        formContainer.setAlignSelf(YogaAlign.CENTER);
        formContainer.setWidthPercent(100);
        // Full width capped at 392 dp and centred through alignSelf. Top padding is 16 + 4 = 20
        // dp.
        formContainer.setMaxWidth(LayoutDimensions.dp(392));
        formContainer.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        formContainer.setPadding(YogaEdge.TOP, LayoutDimensions.dp(16 + 4));
        formContainer.setFlexDirection(YogaFlexDirection.COLUMN);

        ButtonView signBtn = new GreenButton(this);
        LayoutBox signBtnBox = new LayoutBox(signBtn);
        signBtnBox.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(14));
        signBtn.setCaption(StringResources.get("sign_contract"), true);

        ButtonView agreeBtn = new GreenButton(this);
        LayoutBox agreeBtnBox = new LayoutBox(agreeBtn);
        agreeBtnBox.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(14));
        agreeBtn.setCaption(StringResources.get("contract_agree_btn"), true);

        // Both buttons are built and get listeners, but only one is put into the layout. The same
        // needsSignature flag also chose the form file, unless id "20" overrode that choice.
        if(contract.needsSignature) {
            formContainer.appendChild(signBtnBox);
        } else {
            formContainer.appendChild(agreeBtnBox);
        }

        signBtn.setOnClickListener(v -> {
            // validate runs before isValid, so the check reflects the fields as they are now.
            contractForm.validate();
            if (contractForm.isValid()) {
                Log.d("ToolbarActivity", "contract signing: got values: " + new JsonNode(contractForm.getValues()));
                // Date and place are written to the cached contract before the signature screen
                // opens. The place read from the signing_place field is also passed along with the
                // contract id.
                contract.signedDate = new Date();
                contract.signedPlace = contractForm.getString("signing_place");
                Intent intent = new Intent(NewContractActivity.this, SignActivity.class);
                intent.putExtra("praxis_app_contract_id_extra", contractId);
                intent.putExtra("praxis_app_contract_place_extra", contract.signedPlace);
                activityResultLaunch.launch(intent);
            } else {
                // markErrors(false) marks the invalid fields, and the dialog explains the problem.
                // The screen stays open for correction.
                contractForm.renderer.markErrors(false);
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(StringResources.get("contract_form_incomplete"));
                dialog.setPositiveButton(R.string.ok, null);
                dialog.show();
            }
        });

        agreeBtn.setOnClickListener(v -> {
            contractForm.validate();
            if (contractForm.isValid()) {
                Log.d("ToolbarActivity", "contract signing: got values: " + new JsonNode(contractForm.getValues()));
                contract.signedDate = new Date();

                // This long toast stays up while the upload runs. Each of the three completion
                // branches cancels it before showing its own message.
                Toast toast = Toast.makeText(this, StringResources.get("ue_contract_signing"), Toast.LENGTH_LONG);
                toast.show();

                // The upload runs on the scheduler given to subscribeOn and delivers its result through the
                // one given to observeOn.
                io.reactivex.rxjava3.disposables.Disposable subs = ServiceLocator.getInstance().get(AccountSource.class).uploadContractWoSignature(contract.id)
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Only code 200 counts as success. Any other code logs and shows
                        // result.errorMessage and leaves the screen open.
                        int responseCode = result.get("code");
                        if (responseCode == 200) {
                            ContractStatement contractToUpdate = null;

                            // The contract is looked up again in the account instead of reusing
                            // the captured one. If the account is no longer ready,
                            // contractToUpdate stays null, the load-failed toast shows and the
                            // screen does not close.
                            if(account.isReady) {
                                Pair<Patient, ContractStatement> patientAndContract = account.findPatientContractById(contractId);
                                contractToUpdate = patientAndContract.second;
                            }

                            if(contractToUpdate == null) {
                                toast.cancel();
                                Toast.makeText(this, StringResources.get("contract_load_failed"), Toast.LENGTH_SHORT).show();
                            } else {
                                String responseRaw = result.get("response_raw_data");
                                JsonNode response = JsonNode.parse(responseRaw);
                                // The URL of the signed document is read from the raw JSON
                                // response, and asString("") supplies the fallback value.
                                String signedContractUrl = response.get("signed-document-url").asString("");

                                // The contract is marked signed locally with the returned URL
                                // before reload() refreshes the account, so it reads as signed at
                                // once.
                                contractToUpdate.signed = true;
                                contractToUpdate.signedDate = new Date();
                                contractToUpdate.signedContractUrl = signedContractUrl;

                                ServiceLocator.getInstance().get(AccountSource.class).reload();
                                toast.cancel();

                                // A follow-up form opens only for study 9 with a kid id, and its
                                // activity class is loaded by name. If that class is absent, the
                                // error is logged and the screen still closes.
                                if (studyId == 9 && kidId != null) {
                                    try {
                                        Intent intent = new Intent(this, Class.forName("com.elbetec.praxis_app.coronababy.form.MainFormActivity"));
                                        intent.putExtra("com.elbetec.praxis_app.instance.activities.extra.STUDY_ID", studyId);
                                        intent.putExtra("com.elbetec.praxis_app.instance.activities.extra.KID_ID", "" + kidId);
                                        intent.putExtra("com.elbetec.praxis_app.instance.activities.extra.FORM_TEMPLATE_ID", formTemplateId);
                                        startActivity(intent);
                                    } catch (ClassNotFoundException e) {
                                        Log.e("ToolbarActivity", "Upload Agreement failed: " + e.getMessage());
                                    }
                                }

                                // Every path that found the contract reaches finish, whether or
                                // not the follow-up activity started.
                                finish();
                            }
                        } else {
                            Log.d("ToolbarActivity", "Upload Agreement failed: " + result.errorMessage);
                            toast.cancel();
                            Toast.makeText(this, result.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                // Keeping the subscription here lets onDestroy dispose it, so its toasts and
                // finish no longer run after the activity is destroyed.
                disposables.add(subs);
            } else {
                contractForm.renderer.markErrors(false);
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(StringResources.get("contract_form_incomplete"));
                dialog.setPositiveButton(R.string.ok, null);
                dialog.show();
            }
        });

        LayoutBox attachmentsBox = new LayoutBox(this);
        contentBox.appendChild(attachmentsBox);
        attachmentsBox.setFlexDirection(YogaFlexDirection.COLUMN);
        attachmentsBox.setAlignItems(YogaAlign.FLEX_START);
        attachmentsBox.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));

        // One outlined button per extra document, in list order. Each lambda captures its own
        // docLink and passes its url to ViewPdfActivity.
        for (DocumentLink docLink: contract.extraDocs) {
            ButtonView badboxBtn = createAttachmentBtn(attachmentsBox);
            badboxBtn.setCaption(docLink.name + " anzeigen ➔", false);
            badboxBtn.setOnClickListener(v -> {
                Intent intent = new Intent(NewContractActivity.this, ViewPdfActivity.class);
                intent.putExtra(ViewPdfActivity.PDF_URL_INTENT, docLink.url);
                NewContractActivity.this.startActivity(intent);
            });
        }

        // This button is always present and opens the contract itself by id, using the same extra
        // as the signed-contract redirect.
        ButtonView contractBtn = createAttachmentBtn(attachmentsBox);
        contractBtn.setCaption(StringResources.get("pls_read_contract"), false);
        contractBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, ViewPdfActivity.class);
            intent.putExtra("praxis_app_contract_id_extra", contractId);
            startActivity(intent);
        });

        // Only contract id "20" gets this gray hint, appended after all other content.
        if (contract.contractId != null && contract.contractId.equals("20")){
            LabelView hintText = new LabelView(this);
            hintText.setMargin(YogaEdge.TOP, LayoutDimensions.dp(12));
            hintText.applyStyles("label.grayLabel");
            hintText.setText("*Beim Arztwechsel müssen Sie ggf. der Teilnahme erneut zustimmen.");
            contentBox.appendChild(hintText);
        }

        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(YogaLayout.LayoutParams.FILL_PARENT, YogaLayout.LayoutParams.FILL_PARENT));
    }

    @Override
    protected void onDestroy() {
        // The isDisposed check means dispose runs at most once, before super.onDestroy.
        if(!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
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
