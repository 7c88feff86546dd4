/*
 * Bitmap helpers that round an image's corners, turn a bitmap into base64 PNG text, write such
 * text back to a file in the app's directory on external storage, and build a small logo as
 * base64.
 */
package br.com.privadex.pedeaiclient.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as a mask; with SRC_IN the bitmap drawn next keeps
		// its pixels only inside it, so the corners turn transparent, and pixels is the corner
		// radius on both axes.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	// Bitmap -> PNG em base64
	public static String BitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect, and Base64.DEFAULT breaks the text
		// into lines.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	// Grava a imagem em base64 no diretório do app no armazenamento externo
	public static void ByteToImage(String base64, String name) throws IOException {
		// Null or empty text writes nothing, and otherwise any file with the same name is
		// replaced.
		if (base64 == null || base64.isEmpty())
			return;
		File dir = new File(Environment.getExternalStorageDirectory() + Config.DIRECTORY);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			out.write(Base64.decode(base64, Base64.DEFAULT));
		} finally {
			out.close();
		}
	}

	// Logo provisório da entrada "PEDE AÍ!": um quadrado amarelo
	public static String getPedeAiLogoAsString() {
		Bitmap logo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		logo.eraseColor(0xFFFFC107);
		return BitmapToByte(logo);
	}
}
