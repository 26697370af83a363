package com.elbetec.praxis_app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.elbetec.praxis_app.core.services.NetworkingService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import common.ServiceLocator;
import common.ServiceResult;
import crypto.Crypto;
import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import practiceserver.PracticeServer;
import preferences.AppPreferences;
import requests.RequestParams;

/** KeystoreService without a screen, against the practice server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KeystoreServiceTest {
    private PracticeServer server;
    private KeystoreService keystore;

    @Before
    public void startServer() throws Exception {
        server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
        keystore = ServiceLocator.getInstance().get(KeystoreService.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aNewKeyWipesTheJournalsAndStoresAnEmptyKeystoreUnderIt() throws Exception {
        ServiceLocator.getInstance().get(NetworkingService.class).performSyncBackendRequestWith401ErrorHandling("POST",
                "patient_api/v1/journals/diary/events", "new_access_token", new ServiceResult("event").put("request", new RequestParams().add("id", "1").add("data", "x")));
        assertNotNull(server.logbooks.journal("diary"));

        // the keystore check the app made at its start must be done first: an answer coming in while the key
        // is being made would be taken for the new key's (a race of the app's own, not of this test)
        for (int seen = -1; seen != server.requests.size(); Thread.sleep(500)) seen = server.requests.size();
        // watched from before the key is made, so a later state can't hide the created one
        TestObserver<KeystoreService.Event> created = keystore.getSubject().filter(e -> e.justCreated).test();
        assertEquals("stage3", keystore.createNewKey().subscribeOn(Schedulers.io()).timeout(10, TimeUnit.SECONDS).blockingLast());
        assertNull(server.logbooks.journal("diary"));
        created.awaitCount(1);
        assertTrue(created.values().get(0).canBeUsed());
        // the empty keystore, encrypted with the new key, is sent to the server
        for (int i = 0; i < 200 && !server.requests.contains("PUT patient_api/v1/properties/keystore"); i++) Thread.sleep(50);
        assertTrue(server.requests.contains("PUT patient_api/v1/properties/keystore"));
        assertEquals("{}", Crypto.decrypt(AppPreferences.getPreferences().getString("account_property_keystore", null), keystore.secureKey).getText());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theKeyAsQrCodeGivesTheKeyBackAndAScannedKeyOpensTheKeystore() throws Exception {
        byte[] key = Crypto.generateKey();
        ((Map<String, Object>) server.account().get("properties")).put("keystore", Crypto.encrypt("{\"diary\":\"k1\"}", key).getData());
        keystore.useNewKey(key);
        Bitmap qr = keystore.keyAsQRCode();
        // read the code as a camera would, four pixels a module
        int w = qr.getWidth() * 4, h = qr.getHeight() * 4;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) pixels[i] = qr.getPixel(i % w / 4, i / w / 4) == Color.BLACK ? 0xFF000000 : 0xFFFFFFFF;
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();

        keystore.clean();
        // only what the scanned key brings counts, not the state the keystore held before
        TestObserver<KeystoreService.Event> states = keystore.getSubject().skip(1).filter(e -> e.state == KeystoreService.State.OK).test();
        keystore.useNewKey(Base64.decode(scanned, Base64.NO_WRAP));
        keystore.checkRemoteStatus();
        states.awaitCount(1);
        assertEquals("k1", states.values().get(0).keystore.getEntry("diary"));
    }
}
