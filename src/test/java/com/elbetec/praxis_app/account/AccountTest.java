/*
 * Each test starts a PracticeServer on a free port, points the app's api_base_url preference at it
 * and loads the account through AccountSource before calling Account methods. Assertions check
 * both what those methods return and what the server recorded: its account fields, its outbox of
 * sent mails and its log of requests. The server's seeded data fixes the expected e-mail, doctor,
 * patients and contracts. Token handling is exercised by spoiling the stored access token and
 * watching the request sequence that follows.
 */
package com.elbetec.praxis_app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.events.AppMessageEvent;
import com.elbetec.praxis_app.core.services.AppMessageService;
import com.elbetec.praxis_app.core.services.AuthTokenService;
import com.elbetec.praxis_app.core.services.NetworkingService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import common.ServiceLocator;
import common.ServiceResult;
import io.reactivex.rxjava3.observers.TestObserver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

/** The account (its load, e-mail change, token refresh and push token), through the app's own classes against the practice server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Created anew with the seed before each test and stopped after it, so each test starts from
     * the seeded data.
     */
    private PracticeServer server;

    @Before
    public void startServer() throws Exception {
        server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        // start(0) lets the system pick a free port and returns the base URL; commit() writes the
        // preference synchronously, so it is in place before the load below.
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Asks AccountSource to load again and blocks until it emits a ready account; the timeout
     * turns a load that never finishes into a failed test after 10 seconds instead of a hang.
     */
    static Account loadAccount() {
        AccountSource source = ServiceLocator.getInstance().get(AccountSource.class);
        source.reload();
        return source.getLastReadyAccount().timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    @Test
    public void accountLoadsWithItsDoctorPatientsAndContracts() {
        Account account = loadAccount();
        assertEquals("anna.beispiel@mail.example", account.email);
        assertEquals("30", account.doctor.userID);
        assertEquals(2, account.patients.size());
        Patient lena = account.getPatientById("11");
        assertEquals("Lena Beispiel", lena.getFullName());
        // The seed gives signable codes 1, 0 and -1 for these three lookups, so three distinct
        // values of signableCode are covered.
        assertEquals(1, account.findSignableContractStatement("11", "2").signableCode());
        assertEquals(0, account.findPatientContractById("102").second.signableCode());
        assertEquals(-1, account.findPatientContractById("103").second.signableCode());
        assertEquals("101", account.findUEKidContract().second.id);
        // the app's own start-up load may land after this one: the same account, another object
        assertEquals(account.toString(), ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount.toString());
    }

    @Test
    public void changeEmailThenConfirmCode() {
        Account account = loadAccount();
        // The wrong password comes back as an ERROR result carrying the server's message, not as
        // an error in the stream.
        ServiceResult wrongPassword = (ServiceResult) account.changeEmail("neu@mail.example", "falsch").blockingFirst();
        assertEquals(ServiceResult.ResultStatus.ERROR, wrongPassword.status);
        assertEquals("Das Passwort ist falsch.", wrongPassword.errorMessage);

        ServiceResult changed = (ServiceResult) account.changeEmail("neu@mail.example", NetworkingService.setting("login_password")).blockingFirst();
        assertEquals(ServiceResult.ResultStatus.SUCCESS, changed.status);
        // A successful change records the new address as pending-email on the server; the
        // confirmation below is what moves a confirmed address into email.
        assertEquals("neu@mail.example", server.account().get("pending-email"));
        try {
            account.confirmEmail("000000").blockingFirst();
            fail("a wrong code must fail");
        } catch (RuntimeException e) {
            // blockingFirst rethrows the stream's error, wrapping a checked exception in a
            // RuntimeException, so the message is taken from the cause when there is one.
            assertEquals("Der Bestätigungscode ist ungültig.", (e.getCause() != null ? e.getCause() : e).getMessage());
        }
        // the legacy form sends a new code; the code from the newest mail confirms the address
        assertEquals("Der Bestätigungscode wurde an zweite@mail.example gesendet.", account.changeEmail("zweite@mail.example").blockingFirst());
        List<Map<String, String>> outbox = server.outbox;
        // The newest outbox entry is the mail just sent to the second address, so its code belongs
        // to that request.
        assertEquals("Die E-Mail-Adresse ist bestätigt.", account.confirmEmail(outbox.get(outbox.size() - 1).get("code")).blockingFirst());
        assertEquals("zweite@mail.example", server.account().get("email"));
    }

    @Test
    public void discardAndResendAreRefusedForTheDemoAccountButReachTheServerOtherwise() {
        Account account = loadAccount();
        account.changeEmail("neu@mail.example", NetworkingService.setting("login_password")).blockingFirst();
        // discardPendingEmailChange is called on the class, not the loaded object, and acts on the
        // server's pending change, which afterwards is the empty string.
        assertEquals(ServiceResult.ResultStatus.SUCCESS, ((ServiceResult) Account.discardPendingEmailChange().blockingFirst()).status);
        assertEquals("", server.account().get("pending-email"));
        account.sendInstructionTo("anna.beispiel@mail.example").blockingFirst();
        assertEquals("anna.beispiel@mail.example", server.outbox.get(server.outbox.size() - 1).get("to"));

        account.email = "demo.account@company.example";
        // Requests before this point are counted so that only those from the refused call are
        // searched; the ERROR result must come without send_confirmation_instructions ever
        // reaching the server.
        int before = server.requests.size();
        assertEquals(ServiceResult.ResultStatus.ERROR, ((ServiceResult) account.sendInstructionTo("x@mail.example").blockingFirst()).status);
        assertFalse(server.requests.subList(before, server.requests.size()).toString().contains("send_confirmation_instructions"));
    }

    @Test
    public void a401RefreshesTheTokenAndRetriesOnce() {
        loadAccount();
        // Replacing the stored access token makes the next request fail with 401 on the server.
        ServiceLocator.getInstance().get(AuthTokenService.class).getAuthToken().accessToken = "revoked";
        int before = server.requests.size();
        ServiceResult result = (ServiceResult) Account.discardPendingEmailChange().blockingFirst();
        assertEquals(ServiceResult.ResultStatus.SUCCESS, result.status);
        assertNotNull(result.get("new_access_token"));
        // subList is a view of the server's list, so it is copied before removeIf; otherwise the
        // removal would delete entries from server.requests.
        List<String> sent = new java.util.ArrayList<>(server.requests.subList(before, server.requests.size()));
        sent.removeIf(r -> !r.endsWith("discard_pending_email_change") && !r.endsWith("oauth/token")); // the app's own background loads aside
        // Exactly one refresh and one retry: the first call, the token request, then the same call
        // again.
        assertEquals(List.of("POST patient_api/v1/patients/discard_pending_email_change", "POST oauth/token",
                "POST patient_api/v1/patients/discard_pending_email_change"), sent);
    }

    @Test
    public void pushTokenRegistrationStoresTheMobileId() {
        Account account = loadAccount();
        // Subscribing before the call keeps the push event from being missed; take(1) completes
        // the observer after the first push event, which lets awaitDone return before its timeout.
        TestObserver<AppMessageEvent> events = ServiceLocator.getInstance().get(AppMessageService.class).getSubject()
                .filter(e -> e.type.equals("push")).take(1).test();
        account.updatePushTokenOld("fcm-token-1");
        assertTrue(events.awaitDone(10, TimeUnit.SECONDS).values().size() == 1);
        assertEquals("push_token_updated", events.values().get(0).message);
        assertEquals("fcm-token-1", server.account().get("push-token"));
        String mobileId = (String) server.account().get("mobile-id");
        // The server issues the mobile id, and the app must keep that same value in its
        // credentials.
        assertTrue(mobileId.startsWith("m-"));
        assertEquals(mobileId, AccountInfo.getInstance().getCredentials().getMobileId());
    }
}
