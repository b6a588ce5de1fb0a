/*
 * Stand-in for the Wi-Fi thermometer (a device, not rebuilt): a plain program that answers the
 * app with the model and the four temperatures it is given, and keeps the Wi-Fi settings the app
 * sends to its access point. Its access point listens where the b4a.hosts setting puts
 * 192.168.4.1 (port 62001), its LAN side on LAN_IP (port 63001); over MQTT it answers "rec" on
 * "<model>/In/Temp" at the broker that the setting gives for broker.example.
 *
 *   Thermometer "21.5,22.0,,19.25" [ap,lan,mqtt]   (an empty temperature = no sensor; the sides
 *                                                    that answer, all three by default)
 */
package thermometer;

import anywheresoftware.b4a.objects.SocketWrapper;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

public class Thermometer {
	public static final String MODEL = "DS-TERM_001";
	public static final String LAN_IP = "127.0.0.3";
	private final String[] temperatures;
	private volatile String ssid = "Dom";
	private volatile String password = "haslo1234";
	private volatile String wifiFlag = "1";
	private final ArrayList<DatagramSocket> sockets = new ArrayList<DatagramSocket>();
	private MqttAsyncClient mqtt;

	public Thermometer(String temperatures) {
		this.temperatures = Arrays.copyOf(temperatures.split(",", -1), 4);
		Arrays.setAll(this.temperatures, i -> this.temperatures[i] == null ? "" : this.temperatures[i]);
	}

	public static void main(String[] args) throws Exception {
		new Thermometer(args.length > 0 ? args[0] : "").start(args.length > 1 ? args[1] : "ap,lan,mqtt");
		System.out.println("Thermometer " + MODEL + " running; stop it with Ctrl+C");
		Thread.currentThread().join();
	}

	public Thermometer start(String sides) throws Exception {
		if (sides.contains("ap"))
			listen(SocketWrapper.mapHost("192.168.4.1", 0, 1), 62001, true);
		if (sides.contains("lan"))
			listen(LAN_IP, 63001, false);
		if (sides.contains("mqtt")) {
			mqtt = new MqttAsyncClient("tcp://" + SocketWrapper.mapHost("broker.example", 0, 1) + ":1883", MODEL, new MemoryPersistence());
			mqtt.connect().waitForCompletion(5000);
			mqtt.subscribe(MODEL + "/In/Temp", 0, null, null, new IMqttMessageListener() {
				public void messageArrived(String topic, MqttMessage message) throws Exception {
					if (new String(message.getPayload(), "UTF-8").equals("rec"))
						mqtt.publish(MODEL + "/Out/Temp", readings().getBytes("UTF-8"), 0, false);
				}
			}).waitForCompletion(5000);
		}
		return this;
	}

	public void stop() throws Exception {
		for (DatagramSocket s : sockets)
			s.close();
		if (mqtt != null && mqtt.isConnected())
			mqtt.disconnect(0).waitForCompletion(5000);
	}

	private void listen(String address, int port, final boolean accessPoint) throws Exception {
		final DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName(address));
		sockets.add(socket);
		Thread t = new Thread(() -> {
			byte[] buffer = new byte[1024];
			while (!socket.isClosed()) {
				try {
					DatagramPacket p = new DatagramPacket(buffer, buffer.length);
					socket.receive(p);
					String reply = answer(new String(p.getData(), 0, p.getLength(), "UTF-8"), accessPoint);
					if (reply != null) {
						byte[] data = reply.getBytes("UTF-8");
						socket.send(new DatagramPacket(data, data.length, p.getSocketAddress()));
					}
				} catch (Exception e) {
					// closed
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** version;t1;t2;t3;t4;mqtt status;archive status;rssi;LAN IP; */
	private String readings() {
		return "1.0;" + String.join(";", temperatures) + ";0;1;-67;" + LAN_IP + ";";
	}

	/** The reply to a request; the Wi-Fi settings are taken at the access point only. */
	String answer(String request, boolean accessPoint) {
		if (request.equals("rec"))
			return MODEL + ";" + readings() + (accessPoint ? "AA:BB:CC:00:00:01;" + ssid + ";" + password + ";" + wifiFlag + ";" + ("1".equals(wifiFlag) ? "1" : "4") + ";" : "");
		if (!accessPoint || request.length() < 5)
			return null;
		String command = request.substring(0, 5), value = request.substring(5);
		boolean ok = command.equals("ssid:") ? !value.isEmpty() : command.equals("pass:") ? value.length() >= 8 : command.equals("Fsta:");
		if (ok && command.equals("ssid:"))
			ssid = value;
		else if (ok && command.equals("pass:"))
			password = value;
		else if (ok)
			wifiFlag = value;
		return command + (ok ? " 0" : " 1");
	}
}
