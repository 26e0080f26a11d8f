// Stand-in for simple-crop-image CropImage: crops the image at "image-path" to the centred largest box of the asked aspect; returns the new file's path.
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
		// A circle crop is square; with no aspect asked, the whole image is kept.
		boolean circle = in.getStringExtra("circleCrop") != null;
		int aspectX = circle ? 1 : in.getIntExtra("aspectX", 0), aspectY = circle ? 1 : in.getIntExtra("aspectY", 0);
		int w = source.getWidth(), h = source.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			if ((long) w * aspectY > (long) h * aspectX)
				w = (int) ((long) h * aspectX / aspectY);
			else
				h = (int) ((long) w * aspectY / aspectX);
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
		int outputX = in.getIntExtra("outputX", 0), outputY = in.getIntExtra("outputY", 0);
		if (outputX > 0 && outputY > 0 && in.getBooleanExtra("scale", true))
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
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
