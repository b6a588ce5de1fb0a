/*
 * Drives one scripted session. The Thermometer, if any, starts before the app so its packets can
 * arrive from the start, and the finally block stops the app and then the thermometer even when a
 * step throws. Actions are separated by semicolons and split on colons into a verb, a view id and
 * an optional row index. Each action is followed by two seconds of looper time, so its effects
 * show in the final dump.
 */
package n.ds.term;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import thermometer.Thermometer;

/**
 * README's run command: starts the app under Robolectric, with the thermometer stand-in when
 * -Dthermometer gives its temperatures (-Dthermometer.sides: the sides that answer), runs it for
 * -Drun.seconds, does the taps of -Drun.actions, then prints what the screen shows and saves
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-xhdpi")
public class AppRun {
	@Test
	public void run() throws Exception {
		// The default "+port" is added to the class's @Config qualifiers instead of replacing
		// them.
		RuntimeEnvironment.setQualifiers(System.getProperty("run.qualifiers", "+port"));
		String temperatures = System.getProperty("thermometer", "");
		Thermometer thermometer = temperatures.isEmpty() ? null
				: new Thermometer(temperatures).start(System.getProperty("thermometer.sides", "ap,lan,mqtt"));
		try {
			main activity = AppHost.start();
			AppHost.run(Long.parseLong(System.getProperty("run.seconds", "10")) * 1000);
			for (String action : System.getProperty("run.actions", "").split(";")) {
				if (action.isEmpty())
					continue;
				System.out.println("> " + action);
				// "tap:clv1:3" clicks row 3 of clv1, "long:topmenu_menuicon" long-clicks that
				// view, and "ok:Kuchnia" types Kuchnia into the latest dialog and presses OK. A
				// bare "ok" presses OK with an empty text.
				String[] a = action.split(":", 3);
				View target = a[0].equals("ok") ? null : a.length == 3 ? AppHost.row(a[1], Integer.parseInt(a[2])) : AppHost.view(a[1]);
				if (a[0].equals("tap"))
					target.performClick();
				else if (a[0].equals("long"))
					target.performLongClick();
				else
					AppHost.pressOk(a.length > 1 ? a[1] : "");
				AppHost.run(2000);
			}
			show(activity);
		} finally {
			AppHost.stop();
			if (thermometer != null)
				thermometer.stop();
		}
	}

	private static void show(main activity) throws Exception {
		View screen = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		// shownOnly drops views that are hidden or zero in height, such as collapsed sensor rows.
		AppHost.collect(screen, texts, true);
		System.out.println("=== screen ===\n" + String.join("\n", texts));
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			texts.clear();
			AppHost.collect(d, texts, true);
			System.out.println("=== dialog ===\n" + String.join("\n", texts));
			// Centres the dialog over the screenshot. With an 800 px screen and a 640 px dialog,
			// the shift is (800 - 640) / 2 = 80 px.
			canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("=== latest toast ===\n" + ShadowToast.getTextOfLatestToast());
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
