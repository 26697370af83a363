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
import android.widget.LinearLayout;

import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.core.activities.ViewPdfActivity;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.signatures.SignActivity;
import com.elbetec.praxis_app.studies.StudiesService;
import com.elbetec.praxis_app.studies.model.Study;
import com.github.barteksc.pdfviewer.PDFView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import common.ServiceLocator;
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

/** Contracts: agree, sign, view the PDF, against the practice server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractsTest {
    private PracticeServer server;
    private AccountSource source;

    @Before
    public void startServerAndLoadTheAccount() throws Exception {
        server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
        source = ServiceLocator.getInstance().get(AccountSource.class);
        source.reload();
        source.getLastReadyAccount().timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Account reloads after an upload: waits for the one loaded after the given one. */
    private Account reloadedAfter(Account before) throws InterruptedException {
        await(() -> source.lastKnownAccount != before);
        return source.lastKnownAccount;
    }

    @Test
    public void signingRefusesAnEmptyCanvasThenUploadsTheDrawnSignature() throws Exception {
        Intent intent = new Intent().putExtra("praxis_app_contract_id_extra", "101").putExtra("praxis_app_contract_place_extra", "Berlin");
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, intent.setClassName("com.elbetec.praxis_app", SignActivity.class.getName())).setup().get();
        View save = activity.findViewById(R.id.save_button);
        save.performClick();
        assertEquals("Der Vertrag ist noch nicht unterschrieben.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("/sign")));

        View canvas = ((LinearLayout) activity.findViewById(R.id.canvasLayout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 120, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 260, 60, 0));
        Account before = source.lastKnownAccount;
        save.performClick();
        await(activity::isFinishing);
        assertEquals(123, shadowOf(activity).getResultCode());
        byte[] png = server.signature("101");
        assertEquals("PNG", new String(png, 1, 3));
        assertTrue(reloadedAfter(before).findPatientContractById("101").second.signed);
        assertEquals("Berlin", source.lastKnownAccount.findPatientContractById("101").second.signedPlace);
    }

    @Test
    public void theSignedPdfIsFetchedWithTheToken() throws Exception {
        Intent intent = new Intent().putExtra("praxis_app_contract_id_extra", "102");
        Activity activity = Robolectric.buildActivity(ViewPdfActivity.class, intent.setClassName("com.elbetec.praxis_app", ViewPdfActivity.class.getName())).setup().get();
        PDFView pdf = activity.findViewById(R.id.pdf_view);
        await(() -> pdf.pageCount == 1);
        assertTrue(server.requests.contains("GET documents/102.pdf"));
        assertEquals("PDF-Dokument: 1 Seite", pdf.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncAllFormsStoresTheStudyFormsForLoadStudy() {
        StudiesService studies = ServiceLocator.getInstance().get(StudiesService.class);
        assertNull(studies.loadStudy(8));
        studies.syncAllForms().blockingAwait(10, TimeUnit.SECONDS);
        Study study = studies.loadStudy(8);
        assertEquals("11", study.kidId);
        assertEquals("Elternfragebogen", study.formulars.get(1).title);
        assertTrue(studies.loadFormTemplate(study.formulars.get(1).template_id).contains("name=\"sleep\""));
        assertNull(studies.loadStudy(9));
    }
}
