/*
 * A layout box that loads an image file from the app assets and shows it at the full screen width,
 * with its height scaled by the image's aspect ratio. If the asset cannot be read, the box is left
 * without a child.
 */
package com.elbetec.praxis_app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutBox;

import java.io.IOException;
import java.io.InputStream;

public class Image extends LayoutBox {

	private static final String TAG = "Image:";

	public Image(Context context, String url) {
		super(context);
		Log.d(Image.TAG, "draw image block ");
		float ratio = 0;
		ImageView imageView  = new ImageView(context);
		AssetManager assetManager = context.getAssets();
		// url is a path inside the assets folder; try-with-resources closes the stream once the
		// drawable is decoded.
		try (InputStream ims = assetManager.open(url)) {
			Drawable d = Drawable.createFromStream(ims, null);
			// Height divided by width. For a 400 by 300 image the ratio is 0.75, so at a 360dp
			// screen width the box is 270dp high.
			ratio = (float) (d.getIntrinsicHeight() * 1.0 / d.getIntrinsicWidth());
			imageView.setImageDrawable(d);
		} catch (IOException e) {
			Log.e(Image.TAG, "cannot read image " + url, e);
			return;
		}
		// the image spans the screen width
		int width = ((Activity)context).getResources().getConfiguration().screenWidthDp;

		LayoutBox box = new LayoutBox(imageView);
		box.setWidth(LayoutDimensions.dp(width));
		box.setHeight(LayoutDimensions.dpFloat(width * ratio));
		appendChild(box);
	}

}
