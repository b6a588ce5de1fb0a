/*
 * Stand-in for B4A's Network library, UDP part. The setting b4a.hosts (a system property,
 * "name=address,...") points the host names and addresses that the code names at addresses of
 * this machine; a packet from such an address arrives under the name the code knows.
 */
package anywheresoftware.b4a.objects;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketWrapper {
	/** With from=0, to=1 the address that stands for a name; with from=1, to=0 the reverse. */
	public static String mapHost(String host, int from, int to) {
		for (String pair : System.getProperty("b4a.hosts", "").split(",")) {
			String[] names = pair.trim().split("=");
			if (names.length == 2 && names[from].equals(host))
				return names[to];
		}
		return host;
	}

	public static class UDPSocket extends AbsObjectWrapper<DatagramSocket> {
		private static final ExecutorService sender = Executors.newSingleThreadExecutor();

		/** Binds the port and raises "<event>_packetarrived"(packet) on the main thread for each datagram. */
		public void Initialize(final BA ba, String eventName, int port, final int receiveBufferSize) throws IOException {
			final DatagramSocket socket = new DatagramSocket(port);
			setObject(socket);
			final String event = eventName + "_packetarrived";
			final Handler main = new Handler(Looper.getMainLooper());
			Thread receiver = new Thread(new Runnable() {
				public void run() {
					while (!socket.isClosed()) {
						final UDPPacket packet = new UDPPacket();
						packet.setObject(new DatagramPacket(new byte[receiveBufferSize], receiveBufferSize));
						try {
							socket.receive(packet.getObject());
						} catch (IOException e) {
							return;
						}
						main.post(new Runnable() {
							public void run() {
								ba.raiseEvent(UDPSocket.this, event, packet);
							}
						});
					}
				}
			});
			receiver.setDaemon(true);
			receiver.start();
		}

		/** Sends off the main thread. */
		public void Send(final UDPPacket packet) {
			sender.execute(new Runnable() {
				public void run() {
					try {
						getObject().send(packet.getObject());
					} catch (IOException e) {
						Log.w("B4A", "UDP send failed: " + e);
					}
				}
			});
		}

		public static class UDPPacket extends AbsObjectWrapper<DatagramPacket> {
			public void Initialize(byte[] data, String host, int port) throws IOException {
				setObject(new DatagramPacket(data, data.length, InetAddress.getByName(mapHost(host, 0, 1)), port));
			}

			public byte[] getData() {
				return getObject().getData();
			}

			public int getOffset() {
				return getObject().getOffset();
			}

			public int getLength() {
				return getObject().getLength();
			}

			public String getHostAddress() {
				return mapHost(getObject().getAddress().getHostAddress(), 1, 0);
			}
		}
	}
}
