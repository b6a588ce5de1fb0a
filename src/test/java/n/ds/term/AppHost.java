package n.ds.term;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, done as Android does it, for the run and the tests: it starts the app in a new
 * process, keeps the main looper going in real time, and does what a user does on the screen.
 */
public final class AppHost {
	private static final Class<?>[] MODULES = {starter.class, kvs.class, incoming_data.class, udp_service.class, mqtt_service.class, mqtt_messages.class, main.class};

	/** Creates the starter, then each service it asked for in that order, then main. */
	@SuppressWarnings("unchecked")
	public static main start() throws Exception {
		// a new process: the modules of an earlier one in this JVM are forgotten
		for (Class<?> module : MODULES)
			module.getField("processBA").set(null, null);
		main.processGlobalsRun = false;
		Robolectric.buildService(starter.class).create().startCommand(0, 1);
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
			Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
		main activity = Robolectric.buildActivity(main.class).setup().get();
		run(200);
		return activity;
	}

	/** Ends the process: its modules get no more events, and what it held open is closed. */
	public static void stop() throws Exception {
		for (Class<?> module : MODULES) {
			BA ba = (BA) module.getField("processBA").get(null);
			if (ba != null)
				ba.setActivityPaused(true);
		}
		if (udp_service._udp_socket != null && udp_service._udp_socket.IsInitialized()) {
			udp_service._udp_socket.getObject().close();
			udp_service._udp1_socket.getObject().close();
		}
		if (mqtt_service._mqtt != null && mqtt_service._mqtt.IsInitialized())
			mqtt_service._mqtt.Close();
		if (mqtt_messages._mqtt != null && mqtt_messages._mqtt.IsInitialized())
			mqtt_messages._mqtt.Close();
	}

	/** Runs the main looper for the given real time. */
	public static void run(long milliseconds) throws InterruptedException {
		runUntil(() -> false, milliseconds);
	}

	/** Runs the main looper in real time until the condition holds or the time is up. */
	public static boolean runUntil(BooleanSupplier condition, long milliseconds) throws InterruptedException {
		long end = SystemClock.uptimeMillis() + milliseconds;
		while (SystemClock.uptimeMillis() < end) {
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		return condition.getAsBoolean();
	}

	public static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "n.ds.term");
	}

	public static View view(String id) {
		return main.mostCurrent.findViewById(id(id));
	}

	/** Row i of the list built in the view with that id. */
	public static View row(String list, int i) {
		return ((ViewGroup) ((ViewGroup) ((ViewGroup) view(list)).getChildAt(0)).getChildAt(0)).getChildAt(i);
	}

	/** The texts of the view and the views in it, joined with " / ". */
	public static String text(View v) {
		List<String> texts = new ArrayList<String>();
		collect(v, texts, false);
		return String.join(" / ", texts);
	}

	/** Adds the texts; with shownOnly, those of views that are not on screen are left out. */
	public static void collect(View v, List<String> texts, boolean shownOnly) {
		if (shownOnly && (!v.isShown() || v.getHeight() == 0))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			collect(((ViewGroup) v).getChildAt(i), texts, shownOnly);
	}

	/** Types the text in the latest dialog's field, if it has one, and presses its first button. */
	public static void pressOk(String typed) throws InterruptedException {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = dialog.findViewById(id("edit_text"));
		if (field != null)
			field.setText(typed);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);
	}
}
