/*
 * Decodes image files at a lower density, turns them upright from their EXIF orientation, and can
 * write the result back over the source file. decodeSampled picks a sample size and target
 * density, decodes, then hands the bitmap to autoRotate; saveScaled uses decodeSampled and
 * recompresses to the same path. Failures are logged and returned as the input bitmap or false.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

public abstract class BitmapUtils {

  /**
   * Rotates by the EXIF orientation of path; mirrored orientations map to 0 degrees, and any
   * exception, such as a null bmp, returns bmp unchanged.
   */
  public static Bitmap autoRotate(String path, Bitmap bmp) {

    try {
      ExifInterface exif = new ExifInterface(path);

      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      int degrees = rotationDegrees(orientation);

      Matrix matrix = new Matrix();

      // rotate only when the orientation is known
      if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
        matrix.preRotate(degrees);
      }

      return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

    } catch (Exception e) {
      Log.e("chat:", "error by autorotate " + e.getMessage());
      return bmp;
    }

  }

  private static int rotationDegrees(int orientation) {
    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
      return 90;
    }

    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
      return 180;
    }

    if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
      return 270;
    }

    return 0;
  }

  public static Size readImageSize(String path) {
    BitmapFactory.Options o = new BitmapFactory.Options();
    o.inJustDecodeBounds = true;
    // fills o with the image dimension only
    BitmapFactory.decodeFile(path, o);
    return new Size(o.outWidth, o.outHeight);
  }

  /**
   * Overwrites path with a JPEG at quality 90; returns false when decoding gives null or writing
   * throws.
   */
  public static boolean saveScaled(String path, int reqDensity, int density) {
    Bitmap bmp = decodeSampled(path, reqDensity, density);
    if (bmp == null) return false;
    try {
      File filePhoto = new File(path);
      FileOutputStream fos = new FileOutputStream(filePhoto);
      bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
      fos.flush();
      fos.close();
      return true;
    } catch (Exception e) {
      Log.e("chat:", "error by saving file: " + e.getMessage());
      return false;
    }
  }

  public static Bitmap decodeSampled(String path, int reqDensity, int density) {
    int inSampleSize = 1;
    // Example: density 480, reqDensity 160 doubles 1→2→4 and stops at 480/4=120.
    while ((density / inSampleSize) > reqDensity) {
      inSampleSize *= 2;
    }

    // Steps back to 2; target density 2*160=320 then scales the half-size decode by 320/480, about
    // 1/3 overall, as 160/480.
    inSampleSize = inSampleSize / 2;

    BitmapFactory.Options o = new BitmapFactory.Options();
    o.inScaled = true;
    o.inSampleSize = inSampleSize;
    o.inDensity = density;
    o.inTargetDensity = inSampleSize * reqDensity;

    Bitmap bmp = BitmapFactory.decodeFile(path, o);
    bmp = autoRotate(path, bmp);
    return bmp;
  }

  public static class Size {

    public int width;
    public int height;

    public Size(int width, int height) {
      this.width = width;
      this.height = height;
    }

  }

}
