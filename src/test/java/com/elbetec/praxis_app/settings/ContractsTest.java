/*
 * Tests agreeing to contracts, signing them, viewing signed PDFs and syncing study forms through
 * the app's activities, running under Robolectric in native graphics mode against a local
 * PracticeServer. Before each test the server starts, its URL goes into the preferences, and the
 * first ready account is awaited. Uploads are checked twice: by the request lines the server
 * records, and by waiting until AccountSource.lastKnownAccount is replaced by a reloaded account
 * that shows the change. The helpers collect views in tree order, click ButtonViews by caption
 * prefix, open a MainActivity tab and tap the first row that matches a predicate, and draw a
 * stroke on the signature canvas.
 */
package com.elbetec.praxis_app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.StartApp;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.account.model.ContractStatement;
import com.elbetec.praxis_app.core.activities.MainActivity;
import com.elbetec.praxis_app.core.activities.ViewPdfActivity;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.services.UeInfoActivity;
import com.elbetec.praxis_app.settings.activities.NewContractActivity;
import com.elbetec.praxis_app.signatures.SignActivity;
import com.elbetec.praxis_app.studies.StudiesService;
import com.elbetec.praxis_app.studies.controller.FormOverviewController;
import com.github.barteksc.pdfviewer.PDFView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import common.ServiceLocator;
import de.monks.libs.layout.ButtonView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

/** Contracts (agree, sign, view the PDF) and the UPlusE study forms, against the practice server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractsTest {
    private PracticeServer server;
    /**
     * This is the AccountSource from the ServiceLocator; the tests compare its lastKnownAccount by
     * reference to detect reloads.
     */
    private AccountSource source;

    @Before
    public void startServerAndLoadTheAccount() throws Exception {
        server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
        source = ServiceLocator.getInstance().get(AccountSource.class);
        source.reload();
        // blockingFirst waits up to 10 s for the first ready account, and on a timeout it throws,
        // which fails the setup.
        source.getLastReadyAccount().timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds with a 50 ms sleep give the 10 s limit, and the final assertTrue makes
        // a timeout fail the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Account reloads after an upload: waits for the one loaded after the given one. */
    private Account reloadedAfter(Account before) throws InterruptedException {
        // Any new Account object counts as the reload, so callers capture before ahead of the
        // action that uploads; captured afterwards, the reload could already have happened and the
        // wait would never end.
        await(() -> source.lastKnownAccount != before);
        return source.lastKnownAccount;
    }

    /** The views of that type under view, in tree order. */
    static <T extends View> List<T> find(View view, Class<T> type) {
        // Adds a view before its children, so index 0 is the first view of the type in tree order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** Clicks the button whose caption starts with that text. */
    static void click(Activity activity, String caption) {
        for (ButtonView button : find(activity.getWindow().getDecorView(), ButtonView.class)) {
            // Buttons without a caption label are skipped, and startsWith lets a short caption
            // match a longer text; the first match in tree order wins.
            if (button.captionLbl != null && button.captionLbl.getTextView().getText().toString().startsWith(caption)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + caption);
    }

    private static Predicate<ListInfo> contractRow(String id) {
        // Only contract rows whose contract id equals the given string match.
        return row -> row instanceof ListInfoContract && ((ListInfoContract) row).getContract().id.equals(id);
    }

    /** Taps the row of that tab for which the test holds (once it is loaded) and returns the screen it starts. */
    private Intent tapRow(String tab, Predicate<ListInfo> row) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab_to_open", tab)).setup().get();
        // Each round idles the looper and then scans every ListView on the screen; the sleep in
        // the update clause gives 200 × 50 ms ≈ 10 s before the test gives up.
        for (int tries = 0; tries < 200; tries++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ListView list : find(main.getWindow().getDecorView(), ListView.class)) {
                for (int i = 0; i < list.getCount(); i++) {
                    if (list.getItemAtPosition(i) instanceof ListInfo && row.test((ListInfo) list.getItemAtPosition(i))) {
                        list.performItemClick(null, i, i);
                        // The tapped row's activity is read from MainActivity's shadow, so the
                        // caller gets the intent the row started.
                        return shadowOf(main).getNextStartedActivity();
                    }
                }
            }
        }
        throw new AssertionError("no such row");
    }

    /** Draws a stroke on the signature screen's canvas. */
    private static void draw(SignActivity activity) {
        // The signature canvas is the first child of canvasLayout.
        View canvas = ((LinearLayout) activity.findViewById(R.id.canvasLayout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down at (40, 40), a move to (200, 120) after 20 ms and up at (260, 60) after 40 ms draw
        // one stroke through three points.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 120, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 260, 60, 0));
    }

    @Test
    public void agreeingFromTheContractRowUploadsAndTheAccountThenShowsItSigned() throws Exception {
        // Contract 104's row opens the contract screen with kid id "12".
        Intent intent = tapRow("settings", contractRow("104"));
        assertEquals("12", intent.getStringExtra("com.elbetec.praxis_app.instance.activities.extra.KID_ID"));
        NewContractActivity activity = Robolectric.buildActivity(NewContractActivity.class, intent).setup().get();
        click(activity, "Zustimmen");
        // Without the checkbox ticked, the first click sends nothing to an agree endpoint.
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("/agree")));
        find(activity.getWindow().getDecorView(), CheckBox.class).get(0).performClick();
        // Captured after the checkbox and before the click that uploads.
        Account before = source.lastKnownAccount;
        click(activity, "Zustimmen");
        await(activity::isFinishing);
        // The server logs each request as its method and path.
        assertTrue(server.requests.contains("POST patient_api/v1/contracts/104/agree"));
        ContractStatement agreed = reloadedAfter(before).findPatientContractById("104").second;
        assertTrue(agreed.signed);
        assertEquals("/documents/104.pdf", agreed.signedContractUrl);
    }

    @Test
    public void syncAllFormsStoresTheStudyFormsThatTheUPlusERowShows() throws Exception {
        StudiesService studies = ServiceLocator.getInstance().get(StudiesService.class);
        // Study 8 is absent until the sync stores it.
        assertNull(studies.loadStudy(8));
        studies.syncAllForms().blockingAwait(10, TimeUnit.SECONDS);
        Intent intent = tapRow("settings", row -> "ue_patient_infos_title".equals(row.name));
        UeInfoActivity info = Robolectric.buildActivity(UeInfoActivity.class, intent).setup().get();
        click(info, "Elternfragebogen");
        Intent form = shadowOf(info).getNextStartedActivity();
        // The questionnaire button starts the form with template 82 for kid "11".
        assertEquals(82, form.getIntExtra("template_id", 0));
        assertEquals("11", form.getStringExtra("kid_id"));
        FormOverviewController controller = Robolectric.buildActivity(FormOverviewController.class, form).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.texts(controller.getWindow().getDecorView()).contains("Schläft Ihr Kind gut?"));
    }

    @Test
    public void signingRefusesAnEmptyCanvasThenUploadsTheDrawnSignatureAndTheContractOpensAsPdf() throws Exception {
        Intent contractIntent = tapRow("settings", contractRow("101"));
        NewContractActivity contract = Robolectric.buildActivity(NewContractActivity.class, contractIntent).setup().get();
        // EditText index 1 is the place field; its "Berlin" later comes back as signedPlace.
        find(contract.getWindow().getDecorView(), EditText.class).get(1).setText("Berlin"); // 0: the toolbar's search
        click(contract, "Unterschreiben");
        Intent intent = shadowOf(contract).getNextStartedActivity();
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        View save = activity.findViewById(R.id.save_button);
        save.performClick();
        // Saving an empty canvas only shows a toast and uploads nothing.
        assertEquals("Der Vertrag ist noch nicht unterschrieben.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("/sign")));

        draw(activity);
        Account before = source.lastKnownAccount;
        save.performClick();
        await(activity::isFinishing);
        // The sign screen finishes with result code 123, which is fed back to the contract screen
        // below so that it finishes too.
        assertEquals(123, shadowOf(activity).getResultCode());
        byte[] png = server.signature("101");
        // Bytes 1 to 3 of any PNG file spell "PNG", so this checks the uploaded signature is a PNG
        // image.
        assertEquals("PNG", new String(png, 1, 3));
        assertTrue(reloadedAfter(before).findPatientContractById("101").second.signed);
        assertEquals("Berlin", source.lastKnownAccount.findPatientContractById("101").second.signedPlace);
        shadowOf(contract).receiveResult(intent, 123, new Intent());
        assertTrue(contract.isFinishing());
        // the signed contract now opens as its PDF
        NewContractActivity again = Robolectric.buildActivity(NewContractActivity.class, contractIntent).setup().get();
        assertEquals(ViewPdfActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstContractEntryOfTheServicesTabSignsContractOneOfTheDefaultPatient() throws Exception {
        // The services-tab row "1. Vertrag" starts the sign screen directly, and its signature
        // goes to contract 105.
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, tapRow("services", row -> "1. Vertrag".equals(row.name))).setup().get();
        draw(activity);
        Account before = source.lastKnownAccount;
        activity.findViewById(R.id.save_button).performClick();
        await(activity::isFinishing);
        assertTrue(reloadedAfter(before).findPatientContractById("105").second.signed);
        assertEquals("PNG", new String(server.signature("105"), 1, 3));
    }

    @Test
    public void theSignedPdfIsFetchedWithTheToken() throws Exception {
        Intent intent = new Intent().putExtra("praxis_app_contract_id_extra", "102");
        // The activity is addressed by the app's package and class name, and the contract id is
        // passed as an extra.
        Activity activity = Robolectric.buildActivity(ViewPdfActivity.class, intent.setClassName("com.elbetec.praxis_app", ViewPdfActivity.class.getName())).setup().get();
        PDFView pdf = activity.findViewById(R.id.pdf_view);
        // A page count of 1 shows the downloaded PDF was loaded into the viewer.
        await(() -> pdf.pageCount == 1);
        assertTrue(server.requests.contains("GET documents/102.pdf"));
        // No toast means no error was shown while fetching or showing the PDF.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
