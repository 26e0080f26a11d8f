// Stand-in for simple-crop-image CropImage: crops the image at "image-path" to its centred square for a circle crop; returns the new file's path.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {
	private static final String IMAGE_PATH = "image-path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String path = in.getStringExtra(IMAGE_PATH);
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// A circle crop is square; without it the whole image is kept.
		int w = source.getWidth(), h = source.getHeight();
		if (in.getStringExtra("circleCrop") != null)
			w = h = Math.min(w, h);
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
		// The source (often the user's own photo) is left as it was.
		File target = new File(getCacheDir(), "crop_" + new File(path).getName());
		boolean png = path.toLowerCase().endsWith(".png");
		try (OutputStream out = new FileOutputStream(target)) {
			cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, target.getAbsolutePath()));
		finish();
	}
}
