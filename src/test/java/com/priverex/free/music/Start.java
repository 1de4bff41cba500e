/*
 * Runs as a plain program through main, which runs the single test with JUnit and turns the result
 * into the exit status. The test waits until the track list has rows and the first cover has a
 * drawable, then idles. It then renders the whole window into a bitmap and walks the view tree for
 * its texts.
 */
package com.priverex.free.music;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches MainActivity under Robolectric against the API stand-in, waits for the home
 * screen, saves it to target/home.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void home() throws Exception {
		MainActivity activity = Host.start().get();
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		// The conditions are waited for in order: children first, since the cover lookup reads
		// child 0.
		Host.waitFor(() -> list.getChildCount() > 0);
		Host.waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.track_cover)).getDrawable() != null);
		Host.idle(500);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode is what makes this draw produce real pixels in the bitmap.
		root.draw(new Canvas(bitmap));
		// The target folder must already exist, since FileOutputStream throws rather than create
		// it.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("Home screen saved to target/home.png; it shows:");
		print(root);
	}

	private static void print(View view) {
		// INVISIBLE and GONE views are skipped together with their whole subtree, so texts inside
		// hidden containers never print.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
