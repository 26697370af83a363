/*
 * Stand-in for the device's camera QR code scanner (a camera can't be had here): a dark placeholder where the
 * camera picture would be. A code "held in front of the camera" with present(code) is handed to the running
 * scanner's result handler on the main thread (or kept until a scanner starts), once, like one successful scan.
 */
package camera;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.function.Consumer;

public class QrCodeScanner extends View {
    private static String pending;
    private static QrCodeScanner running;
    private Consumer<String> handler;

    public QrCodeScanner(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setResultHandler(Consumer<String> handler) {
        this.handler = handler;
    }

    public void start() {
        Log.i("camera", "scanning for a QR code");
        running = this;
        deliver();
    }

    public void stop() {
        if (running == this) running = null;
    }

    /** The code that the camera sees. */
    public static void present(String code) {
        pending = code;
        if (running != null) running.deliver();
    }

    private void deliver() {
        if (pending == null || handler == null) return;
        String code = pending;
        pending = null;
        running = null;
        new Handler(Looper.getMainLooper()).post(() -> handler.accept(code));
    }
}
