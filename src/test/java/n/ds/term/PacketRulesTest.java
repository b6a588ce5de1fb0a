/*
 * Feeds packets straight to the parsers and to the UDP handler after AppHost.start, then reads the
 * static fields of incoming_data, kvs and the latest toast. UDP packets are semicolon-separated
 * with the model first. MQTT packets leave the model out and take it from the topic's first
 * segment, so each of their fields sits one place earlier than in a UDP packet.
 */
package n.ds.term;

import static org.junit.Assert.assertEquals;

import anywheresoftware.b4a.objects.SocketWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules for UDP and MQTT packets and for the thermometer's replies to Wi-Fi changes. */
@RunWith(RobolectricTestRunner.class)
public class PacketRulesTest {
	@Before
	public void start() throws Exception {
		AppHost.start();
	}

	@After
	public void stop() throws Exception {
		AppHost.stop();
	}

	@Test
	public void udpFieldsComeInTheirOrderAndOnlyTheAccessPointSendsItsWifiSettings() throws Exception {
		incoming_data._conversion_udp_packet("127.0.0.5", "M1;1.2;20;21;;23;0;1;-60;127.0.0.5;MAC;S;P;1;1;");
		assertEquals("M1 1.2 20 21  23 0 1 -60 127.0.0.5", String.join(" ", incoming_data._model, incoming_data._soft_version, incoming_data._temp_1,
				incoming_data._temp_2, incoming_data._temp_3, incoming_data._temp_4, incoming_data._mqtt_status, incoming_data._mqtt_mysql,
				incoming_data._local_wifi_strength, incoming_data._local_ip));
		assertEquals("", incoming_data._ssid);
		assertEquals(false, incoming_data._udp_ap_flag);
		incoming_data._conversion_udp_packet("192.168.4.1", "M1;1.2;20;21;;23;0;1;-60;;MAC;Dom;haslo;1;2;");
		assertEquals("MAC Dom haslo 1 2", String.join(" ", incoming_data._local_mac, incoming_data._ssid, incoming_data._password,
				incoming_data._local_wifi_flag, incoming_data._local_wifi_status));
		assertEquals(true, incoming_data._udp_ap_flag);
		// a Wi-Fi flag of 0 means the thermometer will not connect, whatever status it sends
		incoming_data._conversion_udp_packet("192.168.4.1", "M1;1.2;20;21;;23;0;1;-60;;MAC;Dom;haslo;0;2;");
		assertEquals("4", incoming_data._local_wifi_status);
	}

	@Test
	public void mqttFieldsStartAtOneAndTheModelComesFromTheTopic() throws Exception {
		incoming_data._conversion_mqtt_packet("DS-TERM_002/Out/Temp", "1.1;20;;22;23;1;6;-50;10.0.0.2;");
		assertEquals("DS-TERM_002 1.1 20  22 23 1 6 -50 10.0.0.2", String.join(" ", incoming_data._model, incoming_data._soft_version,
				incoming_data._temp_1, incoming_data._temp_2, incoming_data._temp_3, incoming_data._temp_4, incoming_data._mqtt_status,
				incoming_data._mqtt_mysql, incoming_data._local_wifi_strength, incoming_data._local_ip));
		// A topic without a slash leaves the model from the previous packet. Here "19", the second
		// field, becomes _temp_1.
		incoming_data._conversion_mqtt_packet("Temp", "1.2;19;");
		assertEquals("DS-TERM_002 19", incoming_data._model + " " + incoming_data._temp_1);
	}

	@Test
	public void theStatusCharacterTellsWhetherTheChangeWasSaved() throws Exception {
		// A reply carries its prefix, a space and one status character: "0" means saved, "1" means
		// failed, and a missing character also counts as failed.
		udp_service._packet_handling("192.168.4.1", "ssid: 0");
		assertEquals("Zmiany zostały zapisane", ShadowToast.getTextOfLatestToast());
		udp_service._packet_handling("192.168.4.1", "pass: 1");
		assertEquals("Nie udało się, spróbuj ponownie", ShadowToast.getTextOfLatestToast());
		udp_service._packet_handling("192.168.4.1", "Fsta: 0");
		assertEquals("Zmiany zostały zapisane", ShadowToast.getTextOfLatestToast());
		udp_service._packet_handling("192.168.4.1", "Fsta:");
		assertEquals("Nie udało się, spróbuj ponownie", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lanPacketsCountOnlyFromTheSelectedThermometersAddress() throws Exception {
		kvs._put("IP_1", "127.0.0.3");
		SocketWrapper.UDPSocket.UDPPacket packet = new SocketWrapper.UDPSocket.UDPPacket();
		packet.Initialize("DS-TERM_001;1.0;21.5;;;;0;1;-67;127.0.0.3;".getBytes("UTF-8"), "127.0.0.9", 63001);
		udp_service._udp1_packetarrived(packet);
		assertEquals("", incoming_data._temp_1);
		packet.Initialize("DS-TERM_001;1.0;21.5;;;;0;1;-67;127.0.0.3;".getBytes("UTF-8"), "127.0.0.3", 63001);
		udp_service._udp1_packetarrived(packet);
		assertEquals("21.5", incoming_data._temp_1);
	}
}
