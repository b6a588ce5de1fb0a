/*
 * Stand-in for B4A's ServiceHelper. StarterHelper keeps the starter service first: a service
 * created before it waits, and its create and start run once the starter has been created.
 */
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
	private static Handler handler;
	final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	/** Prepares the main-thread handler on which waiting services are created. */
	public static void init() {
		handler = new Handler(Looper.getMainLooper());
	}

	public static class StarterHelper {
		private static boolean starterCreated;
		private static final ArrayList<BA> waitingCreate = new ArrayList<BA>();
		private static final ArrayList<Runnable> waitForLayout = new ArrayList<Runnable>();

		/** True when the service can raise service_create now; the starter passes isStarter. */
		public static boolean startFromServiceCreate(BA ba, boolean isStarter) {
			if (isStarter) {
				starterCreated = true;
				for (Runnable r : waitForLayout)
					handler.post(r);
				waitForLayout.clear();
			} else if (!starterCreated) {
				waitingCreate.add(ba);
				ba.context.startService(new Intent().setClassName(ba.context, BA.applicationContext.getPackageName() + ".starter"));
			}
			return starterCreated;
		}

		/** Runs the start now, or returns false while the service's create waits for the starter. */
		public static boolean onStartCommand(BA ba, Runnable handleStart) {
			if (waitingCreate.contains(ba))
				return false;
			handleStart.run();
			return true;
		}

		/** The waiting service's create and start run once the starter is created. */
		public static void addWaitForLayout(Runnable createAndStart) {
			if (starterCreated)
				handler.post(createAndStart);
			else
				waitForLayout.add(createAndStart);
		}

		public static void removeWaitForLayout() {
			waitingCreate.remove(0);
		}

		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> b4a) {
			context.startService(intent);
		}

		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper service, BA ba) {
			IntentWrapper iw = new IntentWrapper();
			if (intent != null && intent.hasExtra("b4a_internal_intent"))
				intent = intent.getParcelableExtra("b4a_internal_intent");
			iw.setObject(intent);
			return iw;
		}
	}
}
