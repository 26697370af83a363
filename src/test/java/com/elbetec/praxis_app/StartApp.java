package com.elbetec.praxis_app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.activities.MainActivity;
import com.elbetec.praxis_app.core.services.NetworkingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import common.ServiceLocator;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

/**
 * Starts the app the way Android does (MainActivity, in Robolectric), prints the texts on the screen
 * and writes target/screen.png. It starts the practice server stand-in first and loads the account from it. Run: mvn test -Dtest=StartApp [-Dtab=TAG] (TAG: a tab, e.g. settings).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the practice server stand-in on a free port; the app's setting api_base_url points at it
        PracticeServer server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
        AccountSource accountSource = ServiceLocator.getInstance().get(AccountSource.class);
        accountSource.reload();
        accountSource.getLastReadyAccount().timeout(20, TimeUnit.SECONDS).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        String tab = System.getProperty("tab", "");
        if (!tab.isEmpty()) {
            intent.putExtra("tab_to_open", tab);
        }
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup()) {
            // a second for what the screen loads in the background (the chat, pictures)
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View screen = controller.get().getWindow().getDecorView();
            System.out.println("--- screen ---");
            for (String text : texts(screen)) {
                System.out.println(text);
            }
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("--- picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** The texts of the shown TextViews under view, top to bottom as the tree holds them. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
