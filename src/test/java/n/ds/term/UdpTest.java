/*
 * Runs the app against a Thermometer built with four readings, the third empty, on the "ap" or
 * "lan" side. It checks the sensor list and MAC address read from the access point, and that LAN
 * readings need the slot's IP, clear when another slot is chosen and clear after a few seconds
 * without data. It also checks the Wi-Fi name, password and connect settings entered through menu
 * rows 9 to 11, with the toast or row text each one gives.
 */
package n.ds.term;

import static n.ds.term.AppHost.row;
import static n.ds.term.AppHost.runUntil;
import static n.ds.term.AppHost.text;
import static n.ds.term.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import thermometer.Thermometer;

/** Readings and Wi-Fi settings over UDP, through the app's own sockets and the thermometer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UdpTest {
	private Thermometer thermometer;

	@After
	public void stop() throws Exception {
		AppHost.stop();
		thermometer.stop();
	}

	private void start(String sides) throws Exception {
		// The thermometer is started before the app, and sides chooses whether it answers as the
		// access point or on the LAN.
		thermometer = new Thermometer("21.5,22.0,,19.25").start(sides);
		AppHost.start();
	}

	static String info() {
		return ScreensTest.info();
	}

	@Test
	public void readingsArriveFromTheAccessPoint() throws Exception {
		start("ap");
		assertTrue(runUntil(() -> info().equals("Połączono z: DS-TERM_001"), 5000));
		AppHost.run(600);
		assertEquals("1 / Czujnik 1 / 21.5℃", text(row("sensors_portrait_list", 0)));
		assertEquals("4 / Czujnik 4 / 19.25℃", text(row("sensors_portrait_list", 3)));
		// The empty third reading in "21.5,22.0,,19.25" leaves row 2 with zero height, so rows 1
		// and 4 carry the third and fourth values.
		assertEquals(0, row("sensors_portrait_list", 2).getHeight());
		assertEquals("AA:BB:CC:00:00:01", incoming_data._local_mac);
	}

	@Test
	public void lanReadingsFollowTheSelectedThermometerAndClear() throws Exception {
		start("lan");
		// After 1500 ms no reading has arrived, because slot 1 has no IP yet; putting
		// Thermometer.LAN_IP into IP_1 makes 21.5 arrive.
		AppHost.run(1500);
		assertEquals("", incoming_data._temp_1);
		kvs._put("IP_1", Thermometer.LAN_IP);
		assertTrue(runUntil(() -> incoming_data._temp_1.equals("21.5"), 3000));
		// Over the LAN the MAC address stays empty; it is filled only in the access-point test.
		assertEquals("", incoming_data._local_mac);
		// another slot, whose name is not the model: the readings go at once
		row("clv1", 2).performClick();
		AppHost.run(600);
		assertEquals("", incoming_data._temp_1);
		// Slot 2 still has its default name, so the label reports "Połącz z ..." as not connected.
		assertEquals("Brak połączenia z: Połącz z ...", info());
		row("clv1", 1).performClick();
		assertTrue(runUntil(() -> incoming_data._temp_1.equals("21.5"), 3000));
		// After the thermometer stops, the reading is still there 9 s later and gone 11 s later,
		// so readings clear after between 9 and 11 s without data.
		thermometer.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals("21.5", incoming_data._temp_1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", incoming_data._temp_1);
		assertEquals("Brak połączenia z: DS-TERM_001", info());
	}

	/**
	 * Opens the menu row's dialog and confirms it with the given text.
	 */
	private static void enter(int menuRow, String text) throws Exception {
		row("clv1", menuRow).performClick();
		AppHost.pressOk(text);
	}

	/**
	 * Waits up to 3000 ms for the latest toast to show exactly this text.
	 */
	private static boolean toast(String text) throws Exception {
		return runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 3000);
	}

	@Test
	public void wifiSettingsGoToTheAccessPoint() throws Exception {
		start("ap");
		// The settings are entered only after the app has set _udp_ap_flag, within 5000 ms.
		assertTrue(runUntil(() -> incoming_data._udp_ap_flag, 5000));
		AppHost.run(300);
		view("topmenu_menuicon").performClick();
		enter(9, "NowaSiec");
		assertTrue(toast("Zmiany zostały zapisane"));
		assertTrue(runUntil(() -> text(row("clv1", 9)).endsWith("/ NowaSiec"), 3000));
		// An empty network name and the 7-letter password "krotkie" both get the failure toast,
		// while the 11-letter "dlugiehaslo" is shown on row 10.
		enter(9, "");
		assertTrue(toast("Nie udało się, spróbuj ponownie"));
		enter(10, "krotkie");
		assertTrue(toast("Nie udało się, spróbuj ponownie"));
		enter(10, "dlugiehaslo");
		assertTrue(runUntil(() -> text(row("clv1", 10)).endsWith("/ dlugiehaslo"), 3000));
		// Each click on row 11 toggles the connect setting: the first click shows that no
		// connection will be made, the second that the app is connected.
		row("clv1", 11).performClick();
		assertTrue(runUntil(() -> text(row("clv1", 11)).endsWith("/ Połączenie nie będzie nawiązywane"), 3000));
		row("clv1", 11).performClick();
		assertTrue(runUntil(() -> text(row("clv1", 11)).endsWith("/ Połączono"), 3000));
	}
}
