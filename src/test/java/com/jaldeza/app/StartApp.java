package com.jaldeza.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README), not a test: `mvn test` does not run it. Starts the backend
 * replacement, launches BootStrapActivity on a phone (or with -Dstart=tablet a tablet), lets the
 * first sync finish, prints the texts of the first screen and writes a screenshot to target/.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		boolean tablet = "tablet".equals(System.getProperty("start"));
		if (tablet)
			RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land");
		Activity activity = App.launch();
		System.out.println("== " + activity.getClass().getSimpleName() + (tablet ? " (tablet)" : " (phone)"));
		View decor = activity.getWindow().getDecorView();
		for (String text : App.texts(decor))
			System.out.println(text);
		if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			System.out.println("== no screenshot: Robolectric's native graphics cannot run here");
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-" + (tablet ? "tablet" : "phone") + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png);
	}
}
