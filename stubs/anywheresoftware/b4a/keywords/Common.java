/*
 * Stand-in for B4A's keywords (anywheresoftware.b4a.keywords.Common): the members this app calls.
 */
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static float Density = 1;
	public static final FileSystem File = new FileSystem();
	public static final B4AApplication Application = new B4AApplication();
	private static final Random random = new Random();

	public static class FileSystem {
		public String getDirInternal() {
			return BA.applicationContext.getFilesDir().toString();
		}
	}

	private static BA processBA(Object component) throws Exception {
		return (BA) ((Class<?>) component).getField("processBA").get(null);
	}

	/** True while the activity (or service) is not running. */
	public static boolean IsPaused(BA mine, Object component) throws Exception {
		BA target = processBA(component);
		return target == null || target.isActivityPaused();
	}

	private static Object callSub(Object component, String sub, Object... args) throws Exception {
		BA target = processBA(component);
		if (target == null || target.isActivityPaused())
			return "";
		Method m = target.htSubs.get(sub.toLowerCase(Locale.ROOT));
		return m == null ? "" : BA.invoke(m, null, args);
	}

	public static Object CallSubNew(BA mine, Object component, String sub) throws Exception {
		return callSub(component, sub);
	}

	public static Object CallSubNew2(BA mine, Object component, String sub, Object argument) throws Exception {
		return callSub(component, sub, argument);
	}

	public static Object CallSubNew3(BA mine, Object component, String sub, Object argument1, Object argument2) throws Exception {
		return callSub(component, sub, argument1, argument2);
	}

	public static void StartService(BA mine, Object service) {
		mine.context.startService(new Intent(mine.context, (Class<?>) service));
	}

	/**
	 * Only an Intent is accepted here, so an activity module passed as in B4A would fail the cast;
	 * B4A's StartActivity takes either.
	 */
	public static void StartActivity(BA mine, Object intent) {
		mine.context.startActivity((Intent) intent);
	}

	/**
	 * senderFilter is ignored in this stub, so the first event of that name resumes the sub
	 * whatever its sender; B4A's Wait For with a sender resumes only for that sender.
	 */
	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
		ba.waitFor(event, rs);
	}

	/** Resumes the sub on the main thread after the given milliseconds. */
	public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				try {
					rs.resume(ba, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}, milliseconds);
	}

	public static int DipToCurrent(int length) {
		return (int) (Density * length);
	}

	public static int PerXToCurrent(float percentage, BA ba) {
		return (int) (percentage / 100 * ba.vg.getWidth());
	}

	public static int PerYToCurrent(float percentage, BA ba) {
		return (int) (percentage / 100 * ba.vg.getHeight());
	}

	/** Shows a dialog; a button raises msgbox_result with DialogInterface's BUTTON_ value. */
	public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative,
			CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
		DialogInterface.OnClickListener result = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ba.raiseEvent(dialog, "msgbox_result", which);
			}
		};
		AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message).setCancelable(cancelable);
		if (positive.length() > 0)
			b.setPositiveButton(positive, result);
		if (cancel.length() > 0)
			b.setNeutralButton(cancel, result);
		if (negative.length() > 0)
			b.setNegativeButton(negative, result);
		if (icon != null && icon.IsInitialized())
			b.setIcon(new BitmapDrawable(ba.context.getResources(), icon.getObject()));
		return b.show();
	}

	public static Object MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
		return Msgbox2Async(message, title, "OK", "", "", null, ba, true);
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * logId and color are ignored here; every message goes to Android's log under the tag "B4A".
	 */
	public static void LogImpl(String logId, String message, int color) {
		Log.i("B4A", message);
	}

	/** Ends the process, as Android does. */
	public static void ExitApplication() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** A random integer from min (inclusive) to max (exclusive). */
	public static int Rnd(int min, int max) {
		return min + random.nextInt(max - min);
	}

	public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
		return new String(data, start, length, charset);
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static boolean IsNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
