/*
 * Drives the screens after AppHost.start by handing packets to udp_service._packet_handling and
 * then reading views by resource id: the portrait rows, the four landscape panels, the left menu
 * clv1 and the status bar icons with their colours and dialogs. receive adds 600 ms of looper time
 * after each packet so the views update before any assertion. PACKET fills sensors 1, 2 and 4,
 * leaves sensor 3 empty, and carries status codes 0 and 3, strength -67, a LAN address, MAC, SSID,
 * password, Wi-Fi flag and status.
 */
package n.ds.term;

import static n.ds.term.AppHost.row;
import static n.ds.term.AppHost.run;
import static n.ds.term.AppHost.text;
import static n.ds.term.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The sensor display, descriptions, the left menu and the status bar. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	static final String PACKET = "DS-TERM_001;1.0;21.5;22.0;;19.25;0;3;-67;127.0.0.5;AA:BB:CC:00:00:01;Dom;haslo1234;1;1;";

	@Before
	public void start() throws Exception {
		AppHost.start();
	}

	@After
	public void stop() throws Exception {
		AppHost.stop();
	}

	static void receive(String from, String packet) throws Exception {
		udp_service._packet_handling(from, packet);
		run(600);
	}

	static String info() {
		return ((TextView) view("label_info")).getText().toString();
	}

	static int rows(String list) {
		// Counts a list's rows as the children of row 0's parent.
		return ((ViewGroup) row(list, 0).getParent()).getChildCount();
	}

	/**
	 * A slot's colour is the text colour of lbl_icon in that row of clv1.
	 */
	static int iconColour(int slot) {
		return ((TextView) row("clv1", slot).findViewById(AppHost.id("lbl_icon"))).getCurrentTextColor();
	}

	static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void sensorRowsShowTheReadingsAndHideSensorsWithout() throws Exception {
		receive("192.168.4.1", PACKET);
		assertEquals("1 / Czujnik 1 / 21.5℃", text(row("sensors_portrait_list", 0)));
		assertEquals("4 / Czujnik 4 / 19.25℃", text(row("sensors_portrait_list", 3)));
		// Sensor 3 has no reading, so its row collapses to height 0 instead of being removed.
		assertEquals(0, row("sensors_portrait_list", 2).getHeight());
		assertTrue(row("sensors_portrait_list", 1).getHeight() > 0);
		assertEquals("Połączono z: DS-TERM_001", info());
		// A packet with all four readings empty adds the "(Brak czujników)" suffix to the info
		// line.
		receive("192.168.4.1", "DS-TERM_001;1.0;;;;;0;1;-67;;");
		assertEquals("Połączono z: DS-TERM_001 (Brak czujników)", info());
	}

	@Test
	@Config(qualifiers = "+land")
	public void landscapeShowsTheSensorsOnFourPanels() throws Exception {
		receive("192.168.4.1", PACKET);
		assertFalse(view("sensors_portrait_list").isShown());
		assertEquals("2 / Czujnik 2 / 22.0℃", text(view("panel_temp_2")));
		// In landscape, the panel of the empty sensor 3 is hidden, as its row is in portrait.
		assertFalse(view("panel_temp_3").isShown());
		view("panel_temp_4").performClick();
		// Tapping a panel opens the edit dialog with the sensor's current description already
		// filled in.
		assertEquals("Czujnik 4", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(AppHost.id("edit_text"))).getText().toString());
	}

	@Test
	public void tappingASensorEditsItsDescriptionForTheModel() throws Exception {
		receive("192.168.4.1", PACKET);
		row("sensors_portrait_list", 1).performClick();
		AppHost.pressOk("Kuchnia");
		run(600);
		assertEquals("2 / Kuchnia / 22.0℃", text(row("sensors_portrait_list", 1)));
		// The description is stored under the slot prefix followed by the packet's model.
		assertEquals("Kuchnia", kvs._get("opis_temp_2_DS-TERM_001"));
	}

	@Test
	public void leftMenuOpensWithItsRowsAndStatusRowsFollowTheLink() throws Exception {
		View drawer = (View) view("clv1").getParent();
		view("topmenu_menuicon").performClick();
		assertTrue(drawer.isShown());
		// substring(4) drops the row's first four characters, so only its labels are compared.
		assertEquals("Wersja Aplikacji Android: / DS-TERM-AND 2.0 (20)", text(row("clv1", 0)).substring(4));
		assertEquals("DS-TERM_001", text(row("clv1", 1)).substring(4));
		// With no link the menu has 6 rows. The access-point packet below brings it to 12.
		assertEquals(6, rows("clv1"));
		receive("192.168.4.1", PACKET);
		assertEquals(12, rows("clv1"));
		assertEquals("Nazwa lokalnej sieci WiFi: / Dom", text(row("clv1", 9)).substring(4));
		// a LAN packet keeps the link; the access point's rows go 10 s after its last packet
		for (int i = 0; i < 6; i++) {
			incoming_data._conversion_udp_packet("127.0.0.5", PACKET);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertEquals(8, rows("clv1"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(6, rows("clv1"));
		view("topmenu_menuicon").performClick();
		assertFalse(drawer.isShown());
	}

	@Test
	public void tappingASlotSelectsIt() throws Exception {
		view("topmenu_menuicon").performClick();
		// Amber marks the selected slot, which is slot 1 before any choice is made.
		assertEquals(0xFFFFC100, iconColour(1));
		row("clv1", 3).performClick();
		run(600);
		// The selected slot is stored as a number, not as text.
		assertEquals(3, kvs._get("selected"));
		assertEquals(0xFFFFC100, iconColour(3));
		assertEquals(0, iconColour(1));
		// The newly selected slot holds no thermometer, so the info line names the empty slot's
		// placeholder.
		assertEquals("Brak połączenia z: Połącz z ...", info());
	}

	@Test
	public void longTapSavesTheConnectedThermometerInTheSlot() throws Exception {
		// Without a link, a long tap only shows the INFO dialog and stores nothing.
		row("clv1", 2).performLongClick();
		assertEquals("INFO", dialogTitle());
		assertTrue(dialogMessage().startsWith("Zmiana możliwa tylko wtedy"));
		receive("192.168.4.1", PACKET);
		row("clv1", 2).performLongClick();
		// With a link, slot 2 takes the model and the LAN address from the packet's tenth field.
		assertEquals("DS-TERM_001", kvs._get("Therm_2"));
		assertEquals("127.0.0.5", kvs._get("IP_2"));
		assertEquals("DS-TERM_001 / 127.0.0.5", text(row("clv1", 2)).substring(4));
	}

	@Test
	public void statusBarColoursFollowTheLinkAndTheCodes() throws Exception {
		view("topmenu_mysqlicon").performClick();
		assertEquals("ARCHIWIZACJA", dialogTitle());
		assertEquals("Brak połączenia z termometrem.", dialogMessage());
		// The upload icon is white before any packet arrives.
		assertEquals(0xFFFFFFFF, ((TextView) view("topmenu_mqttuploadicon")).getCurrentTextColor());
		receive("192.168.4.1", PACKET);
		assertEquals(0xFF00FF00, ((TextView) view("topmenu_wifiicon")).getCurrentTextColor());
		assertEquals(0xFF00FF00, ((TextView) view("topmenu_mqttuploadicon")).getCurrentTextColor());
		// Archive code 3 turns the icon red, and the same code appears in its dialog below.
		assertEquals(0xFFFF0000, ((TextView) view("topmenu_mysqlicon")).getCurrentTextColor());
		// The strength -67 is shown without its sign, as "67 %".
		assertEquals("67 %", ((TextView) view("topmenu_routerstrength")).getText().toString());
		view("topmenu_mysqlicon").performClick();
		assertEquals("Błąd TABLE na serwerze archiwizacji. (3)", dialogMessage());
		// MQTT status 7 appears as the error code in the upload dialog. The empty strength field
		// makes the strength icon report no link to the local Wi-Fi.
		receive("192.168.4.1", "DS-TERM_001;1.0;21.5;;;;7;1;;;");
		view("topmenu_mqttuploadicon").performClick();
		assertEquals("Brak połączenia termometru z chmurą (Internet). Kod błędu: 7", dialogMessage());
		view("topmenu_routerstrength").performClick();
		assertEquals("Brak połączenia termometru z lokalną siecią WiFi.", dialogMessage());
		// Each of these icons opens a dialog whose title names what it shows.
		String[][] boxes = {{"topmenu_wifiicon", "WIFI"}, {"topmenu_mqttdownloadicon", "APK <-> INTERNET"}, {"topmenu_routericon", "RSSI"}};
		for (String[] box : boxes) {
			view(box[0]).performClick();
			assertEquals(box[1], dialogTitle());
		}
	}
}
