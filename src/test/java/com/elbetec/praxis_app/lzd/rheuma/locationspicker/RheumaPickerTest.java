/*
 * Runs the joint picker end to end under Robolectric. A form field starts the dots screen for a
 * result, the dots screen starts the hand screen, taps on the drawn hand toggle joint codes, and
 * the chosen codes travel back through both screens into the field. The helpers check that each
 * hand-off uses request code 2, and they turn SVG coordinates into view pixels, flipping x for a
 * mirrored hand. The second test opens the hand screen directly, with the mirrored flag and one
 * code already chosen.
 */
package com.elbetec.praxis_app.lzd.rheuma.locationspicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.Views;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The joint picker: form row → HomoDotsActivity → RheumaHandActivity (homoHand.svg) and back. */
@RunWith(RobolectricTestRunner.class)
public class RheumaPickerTest {

    /**
     * Takes the next activity the given screen started for a result and asserts request code 2,
     * the code that every hand-off in this flow uses.
     */
    private static ShadowActivity.IntentForResult next(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        return request;
    }

    /** Draws the hand once, as the screen does before a finger reaches it, then taps at SVG point (x, y). */
    private static void tapJoint(RheumaHandView hand, float x, float y) {
        hand.draw(new Canvas(Bitmap.createBitmap(hand.getWidth(), hand.getHeight(), Bitmap.Config.ARGB_8888)));
        // The SVG is treated as 276 units wide, so the scale maps SVG units to pixels; a
        // 552-pixel-wide view gives scale 2, and SVG point (148, 94) becomes (296, 188).
        float scale = hand.getWidth() / 276f;
        // A mirrored hand flips x about the view width: with width 552 and scale 2, SVG x 73 lands
        // at 552 - 146 = 406.
        float px = hand.mirrored ? hand.getWidth() - x * scale : x * scale;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make one tap, with meta state 0.
        hand.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, y * scale, 0));
        hand.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, px, y * scale, 0));
    }

    private static RheumaHandActivity openHand(Intent intent) {
        RheumaHandActivity screen = Robolectric.buildActivity(RheumaHandActivity.class, intent).setup().get();
        // Idling the main looper runs the work the screen has posted, so the view is laid out and
        // has a width before it is read or tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void tappedJointsComeBackIntoTheFormField() {
        // A bare Activity hosts the form, so whatever the field starts is recorded by that
        // activity's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RheumaPickerField joints = new RheumaPickerField("joints", "Gelenke");
        joints.setPlaceholder("keine");
        joints.addValidator(new RheumaPickerValidator());
        Form form = new Form().addField(joints);
        form.createYlayouts(host);
        // With no joint chosen, the validator leaves the form invalid.
        form.validate();
        assertFalse(form.isValid());

        joints.control.performClick();
        ShadowActivity.IntentForResult toDots = next(host);
        HomoDotsActivity dots = Robolectric.buildActivity(HomoDotsActivity.class, toDots.intent).setup().get();
        Views.tap(dots.getWindow().getDecorView(), "Rechte Hand");
        ShadowActivity.IntentForResult toHand = next(dots);
        // The default is true, so this passes only if the right-hand button sets the extra to
        // false.
        assertFalse(toHand.intent.getBooleanExtra("mirrored", true));

        RheumaHandActivity handScreen = openHand(toHand.intent);
        RheumaHandView hand = Views.all(handScreen.getWindow().getDecorView(), RheumaHandView.class).get(0);
        assertTrue(hand.getWidth() > 0);
        // Taps toggle codes: two joints go on, a miss changes nothing, and the second wrist tap
        // turns the wrist off again, leaving only the PIP code.
        tapJoint(hand, 148, 94);   // middle finger, middle joint
        tapJoint(hand, 165, 268);  // wrist
        tapJoint(hand, 250, 20);   // beside the hand: nothing
        tapJoint(hand, 165, 268);  // wrist again: off
        assertEquals(new HashSet<>(Arrays.asList("M,PIP,D3,R")), hand.values);
        Views.tap(handScreen.getWindow().getDecorView(), "Speichern");
        assertEquals(2, shadowOf(handScreen).getResultCode());

        // Feeds the hand screen's result to the dots screen as if it had returned; the dots
        // screen's own save then produces the result that the form consumes.
        shadowOf(dots).receiveResult(toHand.intent, 2, shadowOf(handScreen).getResultIntent());
        Views.tap(dots.getWindow().getDecorView(), "Speichern");
        // onActivityResult returns true when the form handles request 2 and stores the codes in
        // the field.
        assertTrue(form.onActivityResult(2, shadowOf(dots).getResultCode(), shadowOf(dots).getResultIntent()));
        assertEquals(new HashSet<>(Arrays.asList("M,PIP,D3,R")), joints.values);
        // The field's summary counts the chosen joints, here with the singular word.
        assertTrue(Views.texts(joints.control).contains("1 Gelenk"));
        form.validate();
        assertTrue(form.isValid());
    }

    @Test
    public void theLeftHandIsMirroredAndReadsItsOwnCodes() {
        // The values extra is a JSON array string holding the codes already chosen, so the screen
        // starts with them set.
        Intent intent = new Intent().putExtra("mirrored", true).putExtra("values", "[\"M,PIP,D3,R\"]");
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), RheumaHandActivity.class);
        RheumaHandActivity screen = openHand(intent);
        assertTrue(Views.texts(screen.getWindow().getDecorView()).contains("Linke Hand"));
        RheumaHandView hand = Views.all(screen.getWindow().getDecorView(), RheumaHandView.class).get(0);
        tapJoint(hand, 73, 155);   // thumb, end joint
        // The left-hand tap adds a code ending in L, and the preset right-hand code stays in the
        // set.
        assertEquals(new HashSet<>(Arrays.asList("M,PIP,D3,R", "M,DIP,D1,L")), hand.values);
    }
}
