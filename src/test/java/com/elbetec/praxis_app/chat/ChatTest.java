/*
 * Runs MainActivity against a PracticeServer whose account is loaded before each test, then works
 * the chat tab as a user would: reading its rows, switching to it and tapping a message's
 * attachment. Assertions check the adapter's row types, the read flags the server holds for each
 * message, the intents the app starts and the dialogs it shows. The server's third chat message,
 * which carries the attachment, is altered in some tests before the activity starts to reach the
 * refusal paths. Waiting is done by idling the main looper in short sleeps until a condition
 * holds.
 */
package com.elbetec.praxis_app.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.activities.MainActivity;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.services.NetworkingService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import common.ServiceLocator;
import common.StringResources;
import de.monks.libs.layout.LayoutButton;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

/** The chat through the chat tab of the running app, against the practice server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private PracticeServer server;
    /**
     * The server's chat message at index 2, which holds the attachment; tests change its fields
     * before the activity starts, and its read flag is checked once the chat tab is shown.
     */
    private Map<String, Object> attachmentMessage;

    @Before
    public void startServer() throws Exception {
        server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
        AccountSource source = ServiceLocator.getInstance().get(AccountSource.class);
        source.reload();
        source.getLastReadyAccount().timeout(10, TimeUnit.SECONDS).blockingFirst();
        attachmentMessage = server.chatMessages().get(2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls at most 200 times 50 ms, about 10 seconds, running the queued main-looper tasks each
     * time; it returns silently when time runs out, so callers assert the condition afterwards.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MainActivity start(String tab) throws InterruptedException {
        // tab_to_open selects the tab the activity shows first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_to_open", tab);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Returns once the chat list exists and has rows, or when the idleUntil limit is reached.
        idleUntil(() -> rows(activity) != null && rows(activity).getAdapter().getCount() > 0);
        return activity;
    }

    private static ListView rows(MainActivity activity) {
        // The fragment has no view until it is created, so null here means the list is not there
        // yet; the list is taken to be the view's first child.
        View chat = ((ChatFragment) activity.tabsProvider.getFragmentByTag("chat")).getView();
        return chat == null ? null : (ListView) ((ViewGroup) chat).getChildAt(0);
    }

    /** Taps the attachment of the doctor's third message as the list shows it, and confirms the dialog if one asks. */
    private static void tapAttachment(MainActivity activity) {
        ListView list = rows(activity);
        // Date rows sit at positions 0 and 3, so the server's message at index 2 is adapter
        // position 4; passing no convertView builds a fresh cell rather than reusing one on
        // screen.
        View cell = list.getAdapter().getView(4, null, list);
        List<View> buttons = new ArrayList<>();
        collect(cell, buttons);
        // The first LayoutButton found depth-first in the cell is the one tapped.
        buttons.get(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is clicked only when visible, so a dialog without one is left open
        // for the test to inspect.
        if (confirm.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE) {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    /**
     * Depth-first with parents before children, so buttons are collected in layout order.
     */
    private static void collect(View view, List<View> buttons) {
        if (view instanceof LayoutButton) buttons.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), buttons);
        }
    }

    @Test
    public void messagesShowAsPatientAndDoctorRowsUnderTheirDaysAndShownDoctorMessagesAreMarkedRead() throws Exception {
        MainActivity activity = start("services");
        ListAdapter adapter = (ListAdapter) rows(activity).getAdapter();
        List<String> types = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) types.add(adapter.getListItem(i).type);
        // Each day opens with a chatdate row; chatitem rows are the patient's messages and
        // chatdoctor rows the doctor's.
        assertEquals(List.of("chatdate", "chatitem", "chatdoctor", "chatdate", "chatdoctor", "chatdoctor", "chatitem"), types);
        assertEquals("Vielen Dank für den Befund!", ((ListInfoChat) adapter.getListItem(6)).text);

        // the chat tab lies beside the shown one: its rows are there, but nothing is marked read
        assertFalse(server.requests.toString(), server.requests.toString().contains("/read"));
        activity.pager.setCurrentItem(1); // the chat tab, after the practice tab
        // Waits until the server has the last doctor message marked read.
        idleUntil(() -> "true".equals(server.chatMessages().get(3).get("read")));
        assertEquals("true", attachmentMessage.get("read"));
        assertEquals("true", server.chatMessages().get(3).get("read"));
        // Message 4 is the patient's own row, which must stay unread: only shown doctor messages
        // are marked.
        assertEquals("false", server.chatMessages().get(4).get("read"));
    }

    @Test
    public void anEncryptedAttachmentIsDecryptedWithItsKeyBundleCheckedSavedAndOpened() throws Exception {
        MainActivity activity = start("chat");
        tapAttachment(activity);
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda store the intent it found, since a lambda may only
        // capture effectively final locals.
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent view = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // The chooser wraps a view intent typed application/pdf whose stream points at the saved
        // file.
        assertTrue(((Uri) view.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("Befund.pdf"));
        byte[] plain = Files.readAllBytes(Paths.get("stubs/practiceserver/files/Befund.pdf"));
        // The saved file must equal the plain PDF byte for byte, which shows the download was
        // decrypted.
        assertArrayEquals(plain, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "Befund.pdf").toPath()));
        // Key bundle 1 must have been fetched from the server.
        assertTrue(server.requests.contains("GET patient_api/v1/key_bundles/1"));
    }

    @Test
    public void anAttachmentWhoseBytesDoNotFitItsTypeIsRefused() throws Exception {
        // Serves the bytes of a PNG in place of the PDF, so the content no longer fits the
        // attachment's type.
        attachmentMessage.put("file", "doctor_3.png");
        MainActivity activity = start("chat");
        tapAttachment(activity);
        String suspicious = StringResources.get("suspicious_file");
        idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(suspicious));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(suspicious));
        // No viewer may be started for a refused file.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aDisallowedExtensionIsRefusedBeforeTheDownload() throws Exception {
        // An .exe name must be refused on the name alone.
        attachmentMessage.put("attachment-name", "Befund.exe");
        MainActivity activity = start("chat");
        tapAttachment(activity);
        // Checked right after the tap with no idling, so the refusal dialog must come up within
        // the click itself, before any download.
        assertEquals(StringResources.get("not_allowed_extension"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
