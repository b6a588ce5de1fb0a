/*
 * Keeps an MQTT client connected to a broker and turns messages that arrive on its topics into
 * dialogs or update prompts in the main activity. On creation the service builds the shared
 * process BA once, loads process globals through main by reflection and raises service_create,
 * which starts the ConnectAndReconnect state machine. That machine loops while _working is true:
 * it builds a fresh client, connects, waits for the mqtt_connected event, subscribes, checks the
 * connection every second, then pauses 5 seconds and retries. Messages come in through
 * _mqtt_messagearrived, which reads mostCurrent, so it depends on a live service instance.
 * Destroying the service exits the whole application.
 */
package n.ds.term;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4j.objects.MqttAsyncClientWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;

public class mqtt_messages extends Service{
	/**
	 * Forwards any broadcast to the service, with the original intent stored under the
	 * "b4a_internal_intent" extra so the start logic can unwrap it.
	 */
	public static class mqtt_messages_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (mqtt_messages) OnReceive **");
			Intent in = new Intent(context, mqtt_messages.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; _mqtt_messagearrived reads mostCurrent._main, so
     * it needs a live instance.
     */
    static mqtt_messages mostCurrent;
	/**
	 * Created only once per process because of the null check in onCreate; later creations of the
	 * service reuse it and only rebind processBA.service.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return mqtt_messages.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "n.ds.term", "n.ds.term.mqtt_messages");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // Runs main.initializeProcessGlobals by reflection; any failure is rethrown and
                // aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Collects the event methods by name, so handleStart can later look up
            // "service_start".
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "n.ds.term.mqtt_messages", processBA, _service, Common.Density);
		}
        // service_create is raised here only when the starter allows it; otherwise the deferred
        // runnable in onStartCommand raises it before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (mqtt_messages) Create ***");
            processBA.raiseEvent(null, "service_create");
		}
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(Intent intent, int startId) {
        onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // When the starter helper does not run handleStart right away, the queued runnable later
        // raises service_create first and then the start event.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (mqtt_messages) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The service is not restarted by the system after being killed.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }
    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (mqtt_messages) Start **");
        Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            // Picks the event form by parameter count; _service_start takes an IntentWrapper, so
            // the unwrapped starting intent is passed.
            if (startEvent.getParameterTypes().length > 0) {
                IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("** Service (mqtt_messages) Destroy **");
		// The handler for this event calls ExitApplication, so stopping the service ends the
		// process.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public IBinder onBind(Intent intent) {
		return null;
	}public Common __c = null;
public static MqttAsyncClientWrapper _mqtt = null;
public static ByteConverter _byteconv = null;
public static boolean _working = false;
public static String _username = "";
public static String _password = "";
public static String _mqttbrokerip = "";
public static int _mqttbrokerport = 0;
public static String _mqtttopic = "";
public dateutils _dateutils = null;
public n.ds.term.main _main = null;
public n.ds.term.starter _starter = null;
public n.ds.term.kvs _kvs = null;
public n.ds.term.incoming_data _incoming_data = null;
public n.ds.term.mqtt_service _mqtt_service = null;
public n.ds.term.udp_service _udp_service = null;
public n.ds.term.tvactivity _tvactivity = null;
public static void  _connectandreconnect() throws Exception{
// Parent is null; the state machine uses only static fields, so it needs no instance.
ResumableSub_ConnectAndReconnect rsub = new ResumableSub_ConnectAndReconnect(null);
rsub.resume(processBA, null);
}
/**
 * Each return after WaitFor or Sleep suspends the sub; the framework calls resume again with the
 * state already set to 21, 22 or 23.
 */
public static class ResumableSub_ConnectAndReconnect extends BA.ResumableSub {
public ResumableSub_ConnectAndReconnect(n.ds.term.mqtt_messages parent) {
this.parent = parent;
}
n.ds.term.mqtt_messages parent;
MqttAsyncClientWrapper.MqttConnectOptionsWrapper _mo = null;
boolean _success = false;

// Connects to the broker while working is set, stays subscribed as long as the connection holds
// and retries every 5 seconds after a disconnect or a failed attempt.
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
//do while working
this.state = 20;
if (_working) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
break;

case 4:
//if
this.state = 9;
// An existing client is closed first, so each attempt starts with a fresh client.
if (_mqtt.IsInitialized()) { 
this.state = 6;
}
break;

case 6:
this.state = 9;
_mqtt.Close();
break;

case 9:
this.state = 10;
_mqtt.Initialize(processBA,"mqtt",("tcp://"+_mqttbrokerip+":")+BA.NumberToString(_mqttbrokerport),("B4X"+BA.NumberToString(Common.Rnd((int) (0),(int) (999999999)))));
_mo = new MqttAsyncClientWrapper.MqttConnectOptionsWrapper();
_mo.Initialize(_username,_password);
Common.LogImpl("53407879","mqtt_update: Trying to connect",0);
_mqtt.Connect2(_mo.getObject());
// The "mqtt" prefix given to Initialize makes the event name mqtt_connected; its boolean success
// flag comes back as result[0] in state 21.
Common.WaitFor("mqtt_connected", processBA, this, null);
this.state = 21;
return;
case 21:
this.state = 10;
_success = (Boolean) result[0];
break;

case 10:
//if
this.state = 19;
if (_success) { 
this.state = 12;
}else {
this.state = 18;
}
break;

case 12:
this.state = 13;
Common.LogImpl("53407883","mqtt_update: Connected",0);
// Subscribes at QoS 0 to the topic filter from _mqtttopic.
_mqtt.Subscribe(_mqtttopic,(int) (0));
break;

case 13:
//do while working and connected
this.state = 16;
// Polls once per second and leaves the inner loop as soon as _working turns false or the
// connection drops.
if (_working && _mqtt.getConnected()) {
this.state = 15;
}
break;

case 15:
this.state = 13;
Common.Sleep(processBA,this,1000);
this.state = 22;
return;
case 22:
this.state = 13;
break;

case 16:
this.state = 19;
Common.LogImpl("53407888","mqtt_update: Disconnected",0);
break;

case 18:
this.state = 19;
Common.LogImpl("53407890","mqtt_update: Error connecting.",0);
break;

case 19:
this.state = 1;
// The 5 second pause follows both a disconnect and a failed connect; the outer loop ends only when
// state 1 finds _working false.
Common.Sleep(processBA,this,5000);
this.state = 23;
return;
case 23:
this.state = 1;
break;

case 20:
this.state = -1;
break;
}
}
}
}
/**
 * The body is empty; the success flag reaches the waiting ConnectAndReconnect through WaitFor's
 * result.
 */
public static void  _mqtt_connected(boolean _success) throws Exception{
}
public static String  _mqtt_messagearrived(String _topic,byte[] _payload) throws Exception{
String _message = "";
String _msg = "";
// An empty payload decodes to an empty string, and the message is then ignored.
_message = _byteconv.StringFromBytes(_payload,"UTF8");
if (_message.length()!=0) { 
if (_topic.equals("App/Message")) { 
Common.CallSubNew3(processBA,(Object)(mostCurrent._main.getObject()),"dialog_message",(Object)("INFO"),(Object)(_message));
 };
// IsNumber guards parseDouble. For example, with versionCode 41 a message of "42" shows the
// prompt, while "41" does not.
if (_topic.equals("App/PolpunktUpdate") && Common.IsNumber(_message)) { 
if (Common.Application.getVersionCode()<Double.parseDouble(_message)) { 
_msg = "Zaktualizuj aplikację do najnowszej wersji: "+Common.CRLF+"DS-TERM-AND 2.0"+Common.CRLF+"("+_message+")";
Common.CallSubNew3(processBA,(Object)(mostCurrent._main.getObject()),"dialog_message",(Object)("AKTUALIZACJA"),(Object)(_msg));
 };
 };
if (_topic.equals("App/PlayUpdate") && Common.IsNumber(_message)) { 
if (Common.Application.getVersionCode()<Double.parseDouble(_message)) { 
// Same version check as above, but it hands the raw version string to a different dialog handler
// in main.
Common.CallSubNew3(processBA,(Object)(mostCurrent._main.getObject()),"dialog_google_play_update",(Object)("AKTUALIZACJA"),(Object)(_message));
 };
 };
 };
return "";
}
public static String  _process_globals() throws Exception{
_mqtt = new MqttAsyncClientWrapper();
_byteconv = new ByteConverter();
// _working starts true, so the reconnect loop runs until something clears it.
_working = Common.True;
_username = "B4A";
_password = "PASSWORD_PLACEHOLDER";
_mqttbrokerip = "mqtt.broker.example";
_mqttbrokerport = (int) (1883);
// The multi-level wildcard "App/#" covers all three topics that _mqtt_messagearrived checks.
_mqtttopic = "App/#";
return "";
}
public static String  _service_create() throws Exception{
// Returns as soon as the sub first suspends at WaitFor; the rest of the loop then runs on later
// events and timers.
_connectandreconnect();
return "";
}
public static String  _service_destroy() throws Exception{
Common.ExitApplication();
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
return "";
}
}
