/*
 * Runs the app's start as a user meets it and records each screen: the launcher's splash, home
 * after the hand-over, then the categories after tapping the sort icon. For each, show prints the
 * text of every shown TextView in tree order, then draws the decor view into a bitmap and writes
 * it as a PNG under target/screens. Native graphics mode makes the drawing real and the qualifiers
 * fix the screen at 360 by 640 dp, so pictures from different runs have the same size.
 */
package com.caltetix.mall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn test -Dtest=StartRunner): the host's part and no more. Starts the stand-in server,
 * launches the manifest's launcher, lets the splash hand over to MainActivity, prints each screen's
 * visible text and saves its picture under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRunner extends ServerTest {

	@Test
	public void start() throws Exception {
		// Set before launch so home has a location fix when it starts.
		System.setProperty("standin.location", "22.54,114.06,深圳市");
		Activity splash = StartTest.launch(this);
		// A second of looper time lets the splash load its picture before it is captured; handOver
		// then waits for the splash to start home.
		pump(1000);
		show(splash, "splash");
		MainActivity main = StartTest.handOver(splash);
		show(main, "home");
		main.findViewById(R.id.iv_sort).performClick();
		pump(1500);
		show(main, "categories");
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + text);
		// Sized from the decor view, which has a laid-out size because the activity was set up
		// before show runs.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void collect(View view, StringBuilder text) {
		// A hidden view's whole subtree is skipped, so only text on screen is printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
