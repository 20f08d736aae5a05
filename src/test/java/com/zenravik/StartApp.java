/*
 * Opens the main screen against the local server and waits for its home content. It then draws the
 * whole window into an ARGB bitmap and saves it as target/screens/main.png.
 */
package com.zenravik;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenravik.activity.MainActivity;

/** The start (see README): the app against the stand-in server, with a picture of its home screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTest {

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = main.getWindow().getDecorView();
		// The content comes from server answers handled on the main looper, so the test waits
		// until both 限时抢购 and a ¥ price show before drawing.
		waitFor(() -> shows(screen, "限时抢购") && shows(screen, "¥"));
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/screens/main.png");
		// Creates target/screens when it is missing, so the stream below can be opened.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
