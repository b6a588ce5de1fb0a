/*
 * Stand-in for B4X's jMQTT library, handing the work to Eclipse Paho. Events are raised on the
 * main thread: "<event>_connected"(success) after each Connect2 and "<event>_messagearrived"
 * (topic, payload) for each message. The broker's host goes through the b4a.hosts setting.
 */
package anywheresoftware.b4j.objects;

import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.SocketWrapper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.URI;

public class MqttAsyncClientWrapper extends AbsObjectWrapper<MqttAsyncClient> {
	private BA ba;
	private String event;
	private final Handler main = new Handler(Looper.getMainLooper());

	public void Initialize(BA ba, String eventName, String serverURI, String clientId) throws Exception {
		this.ba = ba;
		this.event = eventName;
		URI uri = new URI(serverURI);
		String server = uri.getScheme() + "://" + SocketWrapper.mapHost(uri.getHost(), 0, 1) + ":" + uri.getPort();
		setObject(new MqttAsyncClient(server, clientId, new MemoryPersistence()));
		getObject().setCallback(new MqttCallback() {
			// A lost connection is only logged here, unlike jMQTT, which also raises the
			// "<event>_disconnected" event so the app can react.
			public void connectionLost(Throwable cause) {
				BA.LogInfo("MQTT connection lost: " + cause);
			}

			public void messageArrived(String topic, MqttMessage message) {
				raise("_messagearrived", topic, message.getPayload());
			}

			public void deliveryComplete(IMqttDeliveryToken token) {
			}
		});
	}

	private void raise(final String suffix, final Object... params) {
		main.post(new Runnable() {
			public void run() {
				ba.raiseEvent(MqttAsyncClientWrapper.this, event + suffix, params);
			}
		});
	}

	public void Connect2(Object options) throws MqttException {
		getObject().connect((MqttConnectOptions) options, null, new IMqttActionListener() {
			public void onSuccess(IMqttToken token) {
				raise("_connected", true);
			}

			public void onFailure(IMqttToken token, Throwable e) {
				raise("_connected", false);
			}
		});
	}

	public boolean getConnected() {
		return IsInitialized() && getObject().isConnected();
	}

	public void Subscribe(String topic, int qos) throws MqttException {
		getObject().subscribe(topic, qos);
	}

	public void Unsubscribe(String topic) throws MqttException {
		getObject().unsubscribe(topic);
	}

	public void Publish2(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
		getObject().publish(topic, payload, qos, retained);
	}

	/** Ends the connection, or the attempt to connect, at once; a new Initialize makes a new client. */
	public void Close() throws MqttException {
		if (getObject().isConnected())
			getObject().disconnect(0).waitForCompletion(5000);
		else
			getObject().disconnectForcibly(0, 0, false);
	}

	public static class MqttConnectOptionsWrapper extends AbsObjectWrapper<MqttConnectOptions> {
		public void Initialize(String userName, String password) {
			setObject(new MqttConnectOptions());
			getObject().setUserName(userName);
			getObject().setPassword(password.toCharArray());
		}
	}
}
