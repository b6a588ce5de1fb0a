package n.ds.term;

import static n.ds.term.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import thermometer.Thermometer;

/** Readings and app messages over MQTT, through the app's own services and this machine's mosquitto. */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {
	private Thermometer thermometer;

	@After
	public void stop() throws Exception {
		AppHost.stop();
		if (thermometer != null)
			thermometer.stop();
	}

	@Test
	public void readingsArriveOverMqtt() throws Exception {
		// The empty second value leaves sensor 2 without a reading, so row index 2 of the list is
		// sensor 3 with 23.1.
		thermometer = new Thermometer("21.5,,23.1,19.25").start("mqtt");
		AppHost.start();
		assertTrue(runUntil(() -> incoming_data._temp_1.equals("21.5"), 10000));
		// Readings that came by MQTT set the MQTT flag and leave the UDP flag clear.
		assertTrue(incoming_data._mqtt_flag && !incoming_data._udp_flag);
		AppHost.run(600);
		assertEquals("3 / Czujnik 3 / 23.1℃", AppHost.text(AppHost.row("sensors_portrait_list", 2)));
		assertEquals(0xFF00FF00, ((TextView) AppHost.view("topmenu_mqttdownloadicon")).getCurrentTextColor());
	}

	/**
	 * Publishes with QoS 0, not retained, so only subscribers connected at that moment get it. It
	 * returns "" when no new dialog appears within 2 s, judged by identity against the dialog
	 * shown before.
	 */
	private static String shows(String topic, String message) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "test", new MemoryPersistence());
		client.connect();
		client.publish(topic, message.getBytes("UTF-8"), 0, false);
		client.disconnect();
		client.close();
		runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 2000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == before ? "" : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	@Test
	public void appMessagesShowTheirDialogs() throws Exception {
		AppHost.start();
		// Waits for the messages client to connect, because a message published before it
		// subscribes is lost.
		assertTrue(runUntil(() -> mqtt_messages._mqtt.getConnected(), 5000));
		AppHost.run(500);
		assertEquals("INFO: Serwis w sobotę", shows("App/Message", "Serwis w sobotę"));
		assertEquals("AKTUALIZACJA: Zaktualizuj aplikację do najnowszej wersji: \nDS-TERM-AND 2.0\n(21)", shows("App/PolpunktUpdate", "21"));
		// Build 21 raises the update dialog, but 20, the build the menu shows, raises none. A
		// PlayUpdate payload that is not a number raises none either.
		assertEquals("", shows("App/PolpunktUpdate", "20"));
		assertEquals("", shows("App/PlayUpdate", "nowa"));
		assertTrue(shows("App/PlayUpdate", "99").startsWith("AKTUALIZACJA: Nowa wersja aplikacji (99)"));
		// Presses Aktualizuj, which resumes the update sub with BUTTON_POSITIVE and starts the
		// store intent checked below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		Intent store = shadowOf(main.mostCurrent).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=n.ds.term", store.getAction() + " " + store.getData());
	}
}
