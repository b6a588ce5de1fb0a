/*
 * Keeps the latest reading of one thermometer in static fields, filled from UDP payloads by
 * _conversion_udp_packet or from MQTT messages by _conversion_mqtt_packet, and uses timers to
 * expire that data. Each packet sets a heartbeat flag, which a 500 ms timer clears, and sets
 * _udp_flag or _mqtt_flag, which a 10 s timer clears unless a newer packet restarts it. A second
 * 10 s timer blanks the readings, and for access-point packets a third one blanks the Wi-Fi
 * settings. A 100 ms check timer compares the received model with the thermometer selected in kvs.
 * The Android service callbacks create the BA runtime once per process and turn create, start and
 * destroy into service_create, service_start and service_destroy events.
 */
package n.ds.term;

import anywheresoftware.b4a.BA;

public class incoming_data extends  android.app.Service{
	/**
	 * Starts this service when a broadcast arrives, passing the received intent in the extra
	 * b4a_internal_intent so the start handling can read it.
	 */
	public static class incoming_data_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (incoming_data) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, incoming_data.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
        }

    }
    /**
     * Set in onCreate and cleared in onDestroy; _check_timer_tick reaches kvs through it.
     */
    static incoming_data mostCurrent;
	/**
	 * Created only by the first onCreate in the process and not cleared in onDestroy, so timers
	 * and events stay bound to the same runtime across service restarts.
	 */
	public static BA processBA;
    private anywheresoftware.b4a.objects.ServiceHelper _service;
    public static Class<?> getObject() {
		return incoming_data.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "n.ds.term", "n.ds.term.incoming_data");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Process globals are set up through main's initializeProcessGlobals, which is
                // found by reflection; any failure aborts creation with a RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
		    // Maps sub names to methods of this class; raiseEvent and handleStart find
		    // service_create, service_start and the timer ticks in this table.
		    processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "n.ds.term.incoming_data", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // If the helper allows it, service_create runs here at once; otherwise onStartCommand
        // queues it together with the start.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (incoming_data) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
       // The older start callback is forwarded with flags and startId set to 0.
       onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper does not accept the start, a runnable is queued that raises service_create
    	// before running the start, so in that path creation still comes first.
    	if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (incoming_data) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.removeWaitForLayout();
                }});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Android does not recreate the service on its own after killing it.
		return android.app.Service.START_NOT_STICKY;
    }
    public void onTaskRemoved(android.content.Intent rootIntent) {
       super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (incoming_data) Start **");
    	// _service_start below takes an IntentWrapper, so the first branch is taken and the start
    	// intent is wrapped before the event is raised.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		} else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
	@Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("** Service (incoming_data) Destroy **");
        // _service_destroy calls ExitApplication, so stopping this service ends the application.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; the service can only be started.
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * True while the latest UDP payload came from 192.168.4.1. _check_timer_tick skips its model check
 * while it is set, and only _data2_timer_tick clears it.
 */
public static boolean _udp_flag = false;
public static boolean _udp_ap_flag = false;
public static boolean _mqtt_flag = false;
public b4a.example.dateutils _dateutils = null;
public static String _model = "";
public static String _soft_version = "";
public static String _temp_1 = "";
public static String _temp_2 = "";
public static String _temp_3 = "";
public static String _temp_4 = "";
public static String _mqtt_status = "";
public static String _mqtt_mysql = "";
public static String _local_wifi_strength = "";
public static String _ssid = "";
public static String _password = "";
public static String _local_ip = "";
public static String _local_mac = "";
public static String _local_wifi_flag = "";
public static String _local_wifi_status = "";
/**
 * Stays true from a UDP packet until the next tick of _timer_heart_udp, which _heart_udp_tick uses
 * to clear it.
 */
public static boolean _heart_udp = false;
public static anywheresoftware.b4a.objects.Timer _timer_heart_udp = null;
public static boolean _heart_mqtt = false;
public static anywheresoftware.b4a.objects.Timer _timer_heart_mqtt = null;
public static anywheresoftware.b4a.objects.Timer _check_timer = null;
public n.ds.term.main _main = null;
public n.ds.term.starter _starter = null;
public n.ds.term.kvs _kvs = null;
public n.ds.term.mqtt_service _mqtt_service = null;
public n.ds.term.mqtt_messages _mqtt_messages = null;
public n.ds.term.udp_service _udp_service = null;
public n.ds.term.tvactivity _tvactivity = null;
 public static anywheresoftware.b4a.objects.Timer _udp_timer = null;
public static anywheresoftware.b4a.objects.Timer _mqtt_timer = null;
public static anywheresoftware.b4a.objects.Timer _data1_timer = null;
public static anywheresoftware.b4a.objects.Timer _data2_timer = null;
/**
 * Runs every 100 ms. The four expiry ticks clear both link flags, the readings and the Wi-Fi
 * settings. After they have run, _model is empty, so the mismatch stays true and the ticks repeat
 * every 100 ms until a packet with the selected name arrives.
 */
public static String  _check_timer_tick() throws Exception{
if (_udp_ap_flag==anywheresoftware.b4a.keywords.Common.False) { 
// when the selected thermometer differs from the received model, drop the received state
if ((anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._kvs.getObject()),"get_selected_thermometer_name")).equals(_model) == false) { 
_udp_timer_tick();
_mqtt_timer_tick();
_data1_timer_tick();
_data2_timer_tick();
 };
 };
return "";
}
/**
 * Handles one MQTT message. The topic gives the model and payload fields 1 to 9 give version, four
 * temperatures, MQTT status, MySQL status, Wi-Fi strength and IP. These go into the same statics
 * the UDP parser fills, so the latest packet from either source wins.
 */
public static String  _conversion_mqtt_packet(String _topic,String _str) throws Exception{
String[] _fields = null;
String _str1 = "";
int _i = 0;
_i = 0;
// Raises the MQTT heartbeat; _heart_mqtt_tick drops it when the 500 ms timer fires.
_heart_mqtt = anywheresoftware.b4a.keywords.Common.True;
_timer_heart_mqtt.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_str1 = _str;
_fields = new String[(int) (20)];
java.util.Arrays.fill(_fields,"");
// split the ';'-separated payload, fields start at index 1
{
final int step10 = 1;
final int limit10 = (int) (19);
// Starting at 1 leaves _fields[0] empty, so field numbers line up with the UDP layout. Only text
// ending in ';' is kept. For "1.2;20;21;" this gives _fields[1]="1.2", _fields[2]="20" and
// _fields[3]="21". At most 19 fields are read, and any text after the last ';' is dropped.
_i = (int) (1) ;
for (;_i <= limit10 ;_i = _i + step10 ) {
if (_str1.indexOf(";")==-1) { 
if (true) break;};
_fields[_i] = _str1.substring((int) (0),_str1.indexOf(";"));
_str1 = _str1.substring((int) (_str1.indexOf(";")+1));
 }
};
// the model name is the first part of the topic
if (_topic.indexOf("/")>-1) { 
// For a topic such as DS-TERM_001/data this gives DS-TERM_001; without a '/', the previous _model
// is kept.
_model = _topic.substring((int) (0),_topic.indexOf("/"));};
_soft_version = _fields[(int) (1)];
_temp_1 = _fields[(int) (2)];
_temp_2 = _fields[(int) (3)];
_temp_3 = _fields[(int) (4)];
_temp_4 = _fields[(int) (5)];
_mqtt_status = _fields[(int) (6)];
_mqtt_mysql = _fields[(int) (7)];
_local_wifi_strength = _fields[(int) (8)];
_local_ip = _fields[(int) (9)];
// Turning each timer off and on again restarts its 10 s interval, so _mqtt_flag and the readings
// expire 10 s after the latest message rather than the first.
_mqtt_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_mqtt_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_data1_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_data1_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_mqtt_flag = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Handles one UDP payload from _local_device_ip. Here the model is field 0 and the loop fills
 * indices 0 to 19, so "DS-TERM_001;1.0;21;" gives _model DS-TERM_001, _soft_version 1.0 and
 * _temp_1 21. Fields not sent stay empty.
 */
public static String  _conversion_udp_packet(String _local_device_ip,String _str1) throws Exception{
String _str = "";
String[] _fields = null;
int _i = 0;
_str = "";
_i = 0;
// Raises the UDP heartbeat; _heart_udp_tick drops it when the 500 ms timer fires.
_heart_udp = anywheresoftware.b4a.keywords.Common.True;
_timer_heart_udp.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_str = _str1;
_fields = new String[(int) (20)];
java.util.Arrays.fill(_fields,"");
// split the ';'-separated payload
{
final int step4 = 1;
final int limit4 = (int) (19);
_i = (int) (0) ;
for (;_i <= limit4 ;_i = _i + step4 ) {
if (_str.indexOf(";")==-1) { 
if (true) break;};
_fields[_i] = _str.substring((int) (0),_str.indexOf(";"));
_str = _str.substring((int) (_str.indexOf(";")+1));
 }
};
_model = _fields[(int) (0)];
_soft_version = _fields[(int) (1)];
_temp_1 = _fields[(int) (2)];
_temp_2 = _fields[(int) (3)];
_temp_3 = _fields[(int) (4)];
_temp_4 = _fields[(int) (5)];
_mqtt_status = _fields[(int) (6)];
_mqtt_mysql = _fields[(int) (7)];
_local_wifi_strength = _fields[(int) (8)];
_local_ip = _fields[(int) (9)];
// Off then on restarts the 10 s countdowns for _udp_flag and for the readings.
_udp_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_udp_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_data1_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_data1_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_udp_flag = anywheresoftware.b4a.keywords.Common.True;
// packets from the device's own access point also carry its Wi-Fi settings
if (_local_device_ip.equals("192.168.4.1")) { 
_local_mac = _fields[(int) (10)];
_ssid = _fields[(int) (11)];
_password = _fields[(int) (12)];
_local_wifi_flag = _fields[(int) (13)];
_local_wifi_status = _fields[(int) (14)];
if ((_local_wifi_flag).equals(BA.NumberToString(0))) { 
_local_wifi_status = "4";};
_data2_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_data2_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_udp_ap_flag = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * One-shot: disables itself, then blanks _model and the readings. Link flags and Wi-Fi settings
 * are left to their own timers. Because it is enabled in _service_create, it fires 10 s after
 * creation even if no packet has arrived.
 */
public static String  _data1_timer_tick() throws Exception{
_data1_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_model = "";
_soft_version = "";
_temp_1 = "";
_temp_2 = "";
_temp_3 = "";
_temp_4 = "";
_mqtt_status = "";
_mqtt_mysql = "";
_local_wifi_strength = "";
_local_ip = "";
return "";
}
/**
 * One-shot: ends access-point mode and blanks the Wi-Fi settings read from fields 10 to 14.
 */
public static String  _data2_timer_tick() throws Exception{
_data2_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_udp_ap_flag = anywheresoftware.b4a.keywords.Common.False;
_local_mac = "";
_ssid = "";
_password = "";
_local_wifi_flag = "";
_local_wifi_status = "";
return "";
}
/**
 * One-shot: ends the MQTT heartbeat about 500 ms after the packet that enabled the timer.
 */
public static String  _heart_mqtt_tick() throws Exception{
_heart_mqtt = anywheresoftware.b4a.keywords.Common.False;
_timer_heart_mqtt.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _heart_udp_tick() throws Exception{
_heart_udp = anywheresoftware.b4a.keywords.Common.False;
_timer_heart_udp.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * One-shot: marks MQTT as silent once 10 s pass without a message restarting the timer.
 */
public static String  _mqtt_timer_tick() throws Exception{
_mqtt_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_mqtt_flag = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Gives every global its starting value and creates the timer objects; they get event names and
 * intervals only in _service_create.
 */
public static String  _process_globals() throws Exception{
_udp_flag = anywheresoftware.b4a.keywords.Common.False;
_udp_ap_flag = anywheresoftware.b4a.keywords.Common.False;
_mqtt_flag = anywheresoftware.b4a.keywords.Common.False;
_model = "";
_soft_version = "";
_temp_1 = "";
_temp_2 = "";
_temp_3 = "";
_temp_4 = "";
_mqtt_status = "";
_mqtt_mysql = "";
_local_wifi_strength = "";
_ssid = "";
_password = "";
_local_ip = "";
_local_mac = "";
_heart_udp = false;
_timer_heart_udp = new anywheresoftware.b4a.objects.Timer();
_local_wifi_flag = "";
_local_wifi_status = "";
_heart_mqtt = false;
_timer_heart_mqtt = new anywheresoftware.b4a.objects.Timer();
_check_timer = new anywheresoftware.b4a.objects.Timer();
_udp_timer = new anywheresoftware.b4a.objects.Timer();
_mqtt_timer = new anywheresoftware.b4a.objects.Timer();
_data1_timer = new anywheresoftware.b4a.objects.Timer();
_data2_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _service_create() throws Exception{
// The event name check_timer routes ticks to _check_timer_tick; each timer below is linked to its
// _tick method by the same naming.
_check_timer.Initialize(processBA,"check_timer",(long) (100));
_check_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_udp_timer.Initialize(processBA,"udp_timer",(long) (10000));
// The link and heartbeat timers start disabled and are enabled only by a parsed packet; the two
// data timers start enabled.
_udp_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_mqtt_timer.Initialize(processBA,"mqtt_timer",(long) (10000));
_mqtt_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_timer_heart_udp.Initialize(processBA,"heart_udp",(long) (500));
_timer_heart_udp.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_timer_heart_mqtt.Initialize(processBA,"heart_mqtt",(long) (500));
_timer_heart_mqtt.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_data1_timer.Initialize(processBA,"data1_timer",(long) (10000));
_data1_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_data2_timer.Initialize(processBA,"data2_timer",(long) (10000));
_data2_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _service_destroy() throws Exception{
// Ends the whole application whenever this service is destroyed.
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
/**
 * Does nothing on start; the parameter still makes handleStart wrap the start intent.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
/**
 * One-shot: marks UDP as silent once 10 s pass without a packet restarting the timer.
 */
public static String  _udp_timer_tick() throws Exception{
_udp_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_udp_flag = anywheresoftware.b4a.keywords.Common.False;
return "";
}
}
