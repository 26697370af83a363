/*
 * Checks that BitmapUtils scales a JPEG by the ratio of two densities and applies its EXIF
 * orientation, both when decoding into memory and when saving the scaled image back to the same
 * path.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import androidx.exifinterface.media.ExifInterface;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric encode and decode real pixels, so the sizes asserted
 * below are those of real images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downSamplesToTheRequestedDensityAndTurnsByExif() throws Exception {
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // Without saveAttributes the orientation tag stays in memory only, and the decode would
        // see an image that is not turned.
        exif.saveAttributes();

        // 480 dpi down to 160 dpi: a third of each side, then turned by 90 degrees
        Bitmap scaled = BitmapUtils.decodeSampled(photo.getPath(), 160, 480);
        // The pixels stay blank because only the 120 by 60 size matters; a third of each side
        // gives 40 by 20, which the quarter turn makes 20 wide and 40 high.
        assertEquals(20, scaled.getWidth());
        assertEquals(40, scaled.getHeight());

        assertTrue(BitmapUtils.saveScaled(photo.getPath(), 160, 480));
        BitmapUtils.Size size = BitmapUtils.readImageSize(photo.getPath());
        assertEquals(20, size.width);
        assertEquals(40, size.height);
    }
}
