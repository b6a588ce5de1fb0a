/*
 * Keeps the app's settings in a persistent key-value store and mirrors them in an in-memory Map,
 * so reads come from memory while writes go to both. On service_create the store file datastore20
 * in the internal directory is opened, defaults are written for missing keys, and every stored
 * entry is copied into the map. The settings hold five thermometer slots, each with a name Therm_n
 * and an address IP_n, plus the key selected naming the active slot. Two getters turn that slot
 * number into its name or address. The service callbacks work like those in incoming_data, with
 * their own runtime for this class.
 */
package n.ds.term;

import anywheresoftware.b4a.BA;

public class kvs extends  android.app.Service{
	/**
	 * Starts kvs when a broadcast arrives, passing the received intent in the extra
	 * b4a_internal_intent.
	 */
	public static class kvs_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (kvs) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, kvs.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
        }

    }
    static kvs mostCurrent;
	/**
	 * Created only by the first onCreate in the process and kept after onDestroy.
	 */
	public static BA processBA;
    private anywheresoftware.b4a.objects.ServiceHelper _service;
    public static Class<?> getObject() {
		return kvs.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "n.ds.term", "n.ds.term.kvs");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Process globals come from main's initializeProcessGlobals via reflection; a
                // failure aborts creation with a RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
		    processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "n.ds.term.kvs", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // If the helper allows it, service_create, and with it the loading of the settings, runs
        // here; otherwise onStartCommand queues it before the start.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (kvs) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
       onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper refuses the start, creation and start are queued together, creation first.
    	if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (kvs) Create **");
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
    	BA.LogInfo("** Service (kvs) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// _service_start takes a parameter, so the start intent is wrapped.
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
		BA.LogInfo("** Service (kvs) Destroy **");
        // _service_destroy calls ExitApplication, so stopping this service ends the application.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Persistent store; _put and _private_put_default_values write to it.
 */
public static b4a.example3.keyvaluestore _kvs1 = null;
/**
 * In-memory copy read by _get; it holds values only after _service_create has filled it.
 */
public static anywheresoftware.b4a.objects.collections.Map _data = null;
public b4a.example.dateutils _dateutils = null;
public n.ds.term.main _main = null;
public n.ds.term.starter _starter = null;
public n.ds.term.incoming_data _incoming_data = null;
public n.ds.term.mqtt_service _mqtt_service = null;
public n.ds.term.mqtt_messages _mqtt_messages = null;
public n.ds.term.udp_service _udp_service = null;
public n.ds.term.tvactivity _tvactivity = null;
/**
 * Reads only the map, so a value written straight to _kvs1 without _put is not seen here.
 */
public static Object  _get(String _key) throws Exception{
return _data.Get((Object)(_key));
}
/**
 * Uses the value of selected as an index into the key list: selected=3 gives key IP_3, and the
 * stored address is returned. A value above 5 throws ArrayIndexOutOfBoundsException.
 */
public static String  _get_selected_thermometer_ip() throws Exception{
String[] _names = null;
int _index = 0;
_names = new String[]{"","IP_1","IP_2","IP_3","IP_4","IP_5"};
_index = (int) (BA.ObjectToNumber(_get("selected")));
return BA.ObjectToString(_get(_names[_index]));
}
/**
 * Same lookup for names: selected=1 gives key Therm_1, whose default is DS-TERM_001. incoming_data
 * compares this name with the received model.
 */
public static String  _get_selected_thermometer_name() throws Exception{
String[] _names = null;
int _index = 0;
_names = new String[]{"","Therm_1","Therm_2","Therm_3","Therm_4","Therm_5"};
_index = (int) (BA.ObjectToNumber(_get("selected")));
return BA.ObjectToString(_get(_names[_index]));
}
/**
 * Writes a default only where a key is missing, so saved values survive every start. Slot 1 is
 * named DS-TERM_001, slots 2 to 5 get a placeholder label, all IP keys start empty, and selected
 * starts at 1.
 */
public static String  _private_put_default_values() throws Exception{
if (_kvs1._containskey("selected")==anywheresoftware.b4a.keywords.Common.False) { 
_kvs1._put("selected",(Object)(1));};
if (_kvs1._containskey("Therm_1")==anywheresoftware.b4a.keywords.Common.False) { 
_kvs1._put("Therm_1",(Object)("DS-TERM_001"));};
if (_kvs1._containskey("Therm_2")==anywheresoftware.b4a.keywords.Common.False) { 
_kvs1._put("Therm_2",(Object)("Połącz z ..."));};
if (_kvs1._containskey("Therm_3")==anywheresoftware.b4a.keywords.Common.False) { 
_kvs1._put("Therm_3",(Object)("Połącz z ..."));};
if (_kvs1._containskey("Therm_4")==anywheresoftware.b4a.keywords.Common.False) { 
_kvs1._put("Therm_4",(Object)("Połącz z ..."));};
if (_kvs1._containskey("Therm_5")==anywheresoftware.b4a.keywords.Common.False) { 
_kvs1._put("Therm_5",(Object)("Połącz z ..."));};
if (_kvs1._containskey("IP_1")==anywheresoftware.b4a.keywords.Common.False) { 
_kvs1._put("IP_1",(Object)(""));};
if (_kvs1._containskey("IP_2")==anywheresoftware.b4a.keywords.Common.False) { 
_kvs1._put("IP_2",(Object)(""));};
if (_kvs1._containskey("IP_3")==anywheresoftware.b4a.keywords.Common.False) { 
_kvs1._put("IP_3",(Object)(""));};
if (_kvs1._containskey("IP_4")==anywheresoftware.b4a.keywords.Common.False) { 
_kvs1._put("IP_4",(Object)(""));};
if (_kvs1._containskey("IP_5")==anywheresoftware.b4a.keywords.Common.False) { 
_kvs1._put("IP_5",(Object)(""));};
return "";
}
public static String  _private_read_all_keys_and_values_from_file() throws Exception{
String _s = "";
// Defaults go to the store first, so the copy below includes them.
_private_put_default_values();
// copy every stored entry into the in-memory map
{
// The key count is read once; _listkeys is called again on each pass to fetch the key at that
// position.
final int limit4 = (int) (_kvs1._listkeys().getSize()-1);
for (int index4 = 0; index4 <= limit4; index4++) {
_s = BA.ObjectToString(_kvs1._listkeys().Get(index4));
_data.Put((Object)(_s),_kvs1._get(_s));
 }
};
return "";
}
public static String  _process_globals() throws Exception{
_kvs1 = new b4a.example3.keyvaluestore();
_data = new anywheresoftware.b4a.objects.collections.Map();
return "";
}
public static String  _put(String _key,Object _value) throws Exception{
// Map first, then store, so later reads and the next start see the same value; an existing key is
// overwritten in both.
_data.Put((Object)(_key),_value);
_kvs1._put(_key,_value);
return "";
}
public static String  _service_create() throws Exception{
// The store must be open and the map initialized before the read that fills defaults and copies
// the entries.
_kvs1._initialize(processBA,anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"datastore20");
_data.Initialize();
_private_read_all_keys_and_values_from_file();
return "";
}
public static String  _service_destroy() throws Exception{
// Ends the whole application whenever this service is destroyed.
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
/**
 * Does nothing on start; all loading happens in _service_create.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
}
