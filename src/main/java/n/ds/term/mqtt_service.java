/*
 * Keeps an Android service connected to an MQTT broker, requests temperature readings for the
 * selected thermometer and passes each reply to incoming_data. On first creation the service sets
 * up process-wide state once, then raises service_create, which starts a 4-second timer and the
 * reconnect loop. The loop re-creates the client, waits for the mqtt_connected event and
 * subscribes. While connected it checks each second whether the selected thermometer's topic
 * changed, and after a failure or disconnect it retries 5 seconds later. Timer ticks publish a
 * "rec" request to "<name>/In/Temp", replies arrive through _mqtt_messagearrived, and all of these
 * share the static client, topic and _working flag.
 */
package n.ds.term;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class mqtt_service extends Service {
	/**
	 * Turns any broadcast into a start of this service, putting the received intent into the
	 * "b4a_internal_intent" extra so the start handling can get it back.
	 */
	public static class mqtt_service_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (mqtt_service) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, mqtt_service.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    static mqtt_service mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return mqtt_service.class;
    }

	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is null only on the first creation in the process, so process globals and the
        // event-sub table are loaded once and later creations reuse them.
        if (processBA == null) {
            processBA = new BA(this, null, null, "n.ds.term", "n.ds.term.mqtt_service");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL",
                        false);
            }
            try {
                // Calls main.initializeProcessGlobals by reflection; any failure is rethrown as a
                // RuntimeException and aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null,
                        null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fills htSubs, which handleStart reads to find the service_start handler.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;

        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "n.ds.term.mqtt_service", processBA, _service,
                    anywheresoftware.b4a.keywords.Common.Density);
        }
        // When this returns false, service_create is not raised here but later from the runnable
        // queued in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (mqtt_service) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The older start callback is routed to onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper accepts the runnable, only the start is handled; otherwise the queued
    	// runnable raises service_create first and then handles the start, so create always comes
    	// before start.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
            public void run() {
                handleStart(intent);
            }
        }))
	        ;
    	else {
    		ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				@Override
				public void run() {
					processBA.setActivityPaused(false);
        			BA.LogInfo("** Service (mqtt_service) Create **");
    				processBA.raiseEvent(null, "service_create");
					handleStart(intent);
					ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
    	}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // Not sticky: after the system kills the process the service is not restarted until
        // something starts it again.
        return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (mqtt_service) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The starting intent is wrapped and passed only when the handler declares a
    		// parameter; otherwise the event is raised without arguments.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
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
		BA.LogInfo("** Service (mqtt_service) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        // Clearing these references marks the service as gone for code that checks
        // processBA.service or mostCurrent.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4j.objects.MqttAsyncClientWrapper _mqtt = null;
public static anywheresoftware.b4a.agraham.byteconverter.ByteConverter _byteconv = null;
/**
 * Loop guard: the reconnect loop runs and keeps retrying only while this is true.
 */
public static boolean _working = false;
public static String _username = "";
public static String _password = "";
public static String _mqttbrokerip = "";
public static int _mqttbrokerport = 0;
/**
 * Topic currently subscribed to; it starts at its initial value and is replaced by
 * "<name>/Out/Temp" once a thermometer name is read.
 */
public static String _mqtttopic = "";
public static anywheresoftware.b4a.objects.Timer _timer_send_rec = null;
public b4a.example.dateutils _dateutils = null;
public n.ds.term.main _main = null;
public n.ds.term.starter _starter = null;
public n.ds.term.kvs _kvs = null;
public n.ds.term.incoming_data _incoming_data = null;
public n.ds.term.mqtt_messages _mqtt_messages = null;
public n.ds.term.udp_service _udp_service = null;
public n.ds.term.tvactivity _tvactivity = null;
public static void _connectandreconnect() throws Exception{
// No instance exists for a static call, so the parent is null; the class reads only static fields.
ResumableSub_ConnectAndReconnect rsub = new ResumableSub_ConnectAndReconnect(null);
rsub.resume(processBA, null);
}
// Connects to the broker, follows the selected thermometer's topic while connected and retries every 5 seconds.
public static class ResumableSub_ConnectAndReconnect extends BA.ResumableSub {
public ResumableSub_ConnectAndReconnect(n.ds.term.mqtt_service parent) {
this.parent = parent;
}
n.ds.term.mqtt_service parent;
anywheresoftware.b4j.objects.MqttAsyncClientWrapper.MqttConnectOptionsWrapper _mo = null;
boolean _success = false;
String _topic = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // resume is re-entered after each WaitFor or Sleep with the saved state; state 1 is the outer
    // loop head, 13 the inner connected loop, 24 and -1 the exit.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 24;
if (mqtt_service._working) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 9;
// The previous client is closed before Initialize so a reconnect does not leave the old connection
// open.
if (mqtt_service._mqtt.IsInitialized()) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 9;
mqtt_service._mqtt.Close();
if (true) break;

case 9:
this.state = 10;
// The client id is "B4X" plus a random number in 0..999999999, e.g. "B4X123456"; the event prefix
// "mqtt" routes events to _mqtt_connected and _mqtt_messagearrived.
mqtt_service._mqtt.Initialize(mqtt_service.processBA,"mqtt","tcp://"+mqtt_service._mqttbrokerip+":"+BA.NumberToString(mqtt_service._mqttbrokerport),"B4X"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (999999999))));
_mo = new anywheresoftware.b4j.objects.MqttAsyncClientWrapper.MqttConnectOptionsWrapper();
_mo.Initialize(mqtt_service._username,mqtt_service._password);
anywheresoftware.b4a.keywords.Common.LogImpl("53014663","Trying to connect",0);
mqtt_service._mqtt.Connect2(_mo.getObject());
// Execution pauses here; the mqtt_connected event resumes it in state 25 with its success flag in
// result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("mqtt_connected", mqtt_service.processBA, this, null);
this.state = 25;
return;
case 25:
this.state = 10;
_success = (Boolean) result[0];
if (true) break;

case 10:
this.state = 23;
if (_success) { 
this.state = 12;
}else {
this.state = 22;
}if (true) break;

case 12:
this.state = 13;
anywheresoftware.b4a.keywords.Common.LogImpl("53014667","Mqtt connected",0);
// On the first connection this subscribes to the initial topic value; the inner loop corrects it
// on its first pass if the selected name differs.
mqtt_service._mqtt.Subscribe(mqtt_service._mqtttopic,(int) (0));
if (true) break;

case 13:
this.state = 20;
if (mqtt_service._working && mqtt_service._mqtt.getConnected()) {
this.state = 15;
}
if (true) break;

case 15:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("53014670","połączony z mqtt i pracuję co 1 sekundę",0);
_topic = "";
// For a selected name "T1" the topic becomes "T1/Out/Temp".
_topic = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew(mqtt_service.processBA,kvs.getObject(),"get_selected_thermometer_name"));
_topic = _topic+"/Out/Temp";
if (true) break;

case 16:
this.state = 19;
if (mqtt_service._mqtttopic.equals(_topic) == false) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
// the selected thermometer changed: move the subscription to its topic
mqtt_service._mqtt.Unsubscribe(mqtt_service._mqtttopic);
mqtt_service._mqtttopic = _topic;
mqtt_service._mqtt.Subscribe(mqtt_service._mqtttopic,(int) (0));
// Sends a request for the new thermometer at once instead of waiting up to 4 seconds for the next
// tick.
mqtt_service._timer_send_rec_tick();
 if (true) break;

case 19:
this.state = 13;
// check again every second
anywheresoftware.b4a.keywords.Common.Sleep(mqtt_service.processBA,this,(int) (1000));
this.state = 26;
return;
case 26:
this.state = 13;
 if (true) break;

// Reached when _working turns false or the connection drops; state 23 then waits 5 seconds and
// returns to state 1, which exits if _working is false.
case 20:
this.state = 23;
anywheresoftware.b4a.keywords.Common.LogImpl("53014685","Disconnected",0);
if (true) break;

case 22:
this.state = 23;
anywheresoftware.b4a.keywords.Common.LogImpl("53014687","Error connecting.",0);
if (true) break;

case 23:
this.state = 1;
anywheresoftware.b4a.keywords.Common.Sleep(mqtt_service.processBA,this,(int) (5000));
this.state = 27;
return;
case 27:
this.state = 1;
 if (true) break;

case 24:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Empty on purpose: the connected event's flag is consumed by the WaitFor in the reconnect loop.
 */
public static void _mqtt_connected(boolean _success) throws Exception{
}
public static String  _mqtt_messagearrived(String _topic,byte[] _payload) throws Exception{
String _message = "";
anywheresoftware.b4a.keywords.Common.LogImpl("53080193","new mqtt message",0);
// The payload is decoded as UTF-8 and forwarded together with the topic it came on.
_message = _byteconv.StringFromBytes(_payload,"UTF8");
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,incoming_data.getObject(),"conversion_mqtt_packet",_topic,_message);
return "";
}
public static String  _process_globals() throws Exception{
_mqtt = new anywheresoftware.b4j.objects.MqttAsyncClientWrapper();
_byteconv = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_working = anywheresoftware.b4a.keywords.Common.True;
_username = "B4A";
_password = "YOUR_MQTT_PASSWORD";
_mqttbrokerip = "broker.example";
_mqttbrokerport = (int) (1883);
_mqtttopic = "temp";
_timer_send_rec = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _service_create() throws Exception{
// Fires every 4000 ms; the event name routes each tick to _timer_send_rec_tick.
_timer_send_rec.Initialize(processBA,"Timer_Send_REC",(long) (4000));
_timer_send_rec.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_connectandreconnect();
return "";
}
public static String  _service_destroy() throws Exception{
// Destroying this service ends the whole application, not just the service.
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
public static String  _timer_send_rec_tick() throws Exception{
String _topic = "";
byte[] _data = null;
// Requests are skipped while the main activity is paused, so no readings are asked for in the
// background.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,main.getObject())==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.LogImpl("52949123","App is Paused MQTT_rec_Aborted",0);
 }else if(_mqtt.getConnected()) { 
_topic = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,kvs.getObject(),"get_selected_thermometer_name"));
// nothing to request while no thermometer is selected
if ((_topic.equals("")) || ((_topic).equals("Połącz z ..."))) { 
if (true) return "";};
_topic = _topic+"/In/Temp";
_data = _byteconv.StringToBytes("rec","UTF8");
// QoS 0 with the retained flag set, e.g. bytes of "rec" published to "T1/In/Temp".
_mqtt.Publish2(_topic,_data,(int) (0),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
}
