/*
 * Stand-in for B4A's runtime core (anywheresoftware.b4a.BA), written from this app's callers:
 * it raises events by lower-cased sub name, resumes waiting subs and converts values.
 */
package anywheresoftware.b4a;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class BA {
	public static Context applicationContext;
	public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
	public final Context context;
	/** The activity's layout; 100%x and 100%y are its size. */
	public final ViewGroup vg;
	public final Object eventsTarget;
	public final String className;
	public HashMap<String, Method> htSubs;
	public Object service;
	private final BA parent;
	private boolean paused = true;
	private final HashMap<String, ResumableSub> waitingFor = new HashMap<String, ResumableSub>();

	/** The BA of a module: static subs of className. */
	public BA(Context context, ViewGroup vg, BA sharedProcessBA, String packageName, String className) {
		this.context = context;
		this.vg = vg;
		this.parent = sharedProcessBA;
		this.eventsTarget = null;
		this.className = className;
		applicationContext = context.getApplicationContext();
		anywheresoftware.b4a.keywords.Common.Density = context.getResources().getDisplayMetrics().density;
	}

	/** The BA of a class instance: instance subs of eventsTarget, in the context of its creator. */
	public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
		this.context = parent.context;
		this.vg = parent.vg;
		this.parent = parent;
		this.eventsTarget = eventsTarget;
		this.htSubs = htSubs;
		this.className = className;
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public void loadHtSubs(Class<?> cls) {
		htSubs = new HashMap<String, Method>();
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(Locale.ROOT), m);
		}
	}

	/** Runs the module's own Java hook of that name (as onCreate in inline Java), when it has one. */
	public boolean runHook(String hook, Object target, Object[] args) {
		Method m = htSubs.get(hook);
		return m != null && Boolean.TRUE.equals(invoke(m, target, args));
	}

	public void setActivityPaused(boolean value) {
		paused = value;
	}

	public boolean isActivityPaused() {
		return parent != null ? parent.isActivityPaused() : paused;
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/**
	 * A sub waiting for the event gets it; otherwise the sub of that name, if there is one. Events
	 * of a paused activity (or a stopped service) are dropped unless allowDuringPause.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		event = event.toLowerCase(Locale.ROOT);
		if (!allowDuringPause && isActivityPaused()) {
			LogInfo("ignoring event: " + event);
			return null;
		}
		ResumableSub waiting = waitingFor.remove(event);
		if (waiting != null) {
			try {
				waiting.resume(this, params);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return null;
		}
		senderHolder.set(sender);
		if (eventsTarget instanceof SubDelegator) {
			try {
				Object r = ((SubDelegator) eventsTarget).callSub(event, sender, params);
				if (r != SubDelegator.SubNotFound)
					return r;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Method m = htSubs.get(event);
		if (m == null) {
			if (throwErrorIfMissingSub)
				throw new RuntimeException("Sub " + event + " was not found.");
			return null;
		}
		return invoke(m, eventsTarget, params);
	}

	public static Object invoke(Method m, Object target, Object[] params) {
		try {
			return m.invoke(target, params);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void waitFor(String event, ResumableSub rs) {
		waitingFor.put(event.toLowerCase(Locale.ROOT), rs);
	}

	public static void LogInfo(String text) {
		Log.i("B4A", text);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
	}

	public static boolean ObjectToBoolean(Object o) {
		return o instanceof Boolean ? (Boolean) o : parseBoolean(String.valueOf(o));
	}

	public static boolean parseBoolean(String s) {
		return Boolean.parseBoolean(s.trim());
	}

	public static String NumberToString(long value) {
		return Long.toString(value);
	}

	public static String NumberToString(double value) {
		return value == Math.rint(value) && !Double.isInfinite(value) ? Long.toString((long) value) : Double.toString(value);
	}

	/** The index of the first value equal to o, or -1. */
	public static int switchObjectToInt(Object o, Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(o))
				return i;
		}
		return -1;
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
		return Enum.valueOf(cls, name);
	}

	/** A sub that waits (Sleep, Wait For) and is resumed at its saved state. */
	public abstract static class ResumableSub {
		public int state;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public interface SubDelegator {
		Object SubNotFound = new Object();

		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}
}
