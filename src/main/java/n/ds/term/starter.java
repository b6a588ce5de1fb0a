/*
 * Runs the process's first service. onCreate builds processBA once per process, runs main's
 * process globals by reflection and raises service_create, which asks for kvs, incoming_data,
 * udp_service, mqtt_service and mqtt_messages in that order. Start commands reach handleStart,
 * which raises service_start with or without the intent, depending on the sub's parameters.
 * Broadcasts arrive through starter_BR and come back here as start intents. onDestroy raises
 * service_destroy, then marks the BA paused so it raises no further events.
 */
package n.ds.term;

import anywheresoftware.b4a.BA;

/**
 * The Starter service: created first, it starts the app's other services.
 */
public class starter extends  android.app.Service{
	/**
	 * Forwards a broadcast by starting this service with the received intent stored as the extra
	 * b4a_internal_intent, which handleStartIntent later unpacks.
	 */
	public static class starter_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, starter.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
        }

    }
    static starter mostCurrent;
	public static BA processBA;
    private anywheresoftware.b4a.objects.ServiceHelper _service;
    public static Class<?> getObject() {
		return starter.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // A service recreated in the same process keeps the existing BA and globals. Only a null
        // BA, as at a new process start, builds them again.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "n.ds.term", "n.ds.term.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Calls main.initializeProcessGlobals by class name from the package, so every
                // module's globals exist before any service event runs. A failure is rethrown
                // unchecked and aborts the service's creation.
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
			processBA.raiseEvent2(null, true, "CREATE", true, "n.ds.term.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When StarterHelper holds back the create here, onStartCommand's queued runnable raises
        // service_create later instead, just before the first start.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter) Create ***");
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
    	// A false result queues the create event and the start together, to run in that order once
    	// addWaitForLayout releases them.
    	if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.removeWaitForLayout();
                }});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// After the system kills the service, it is not restarted unless a new start request
		// arrives.
		return android.app.Service.START_NOT_STICKY;
    }
    public void onTaskRemoved(android.content.Intent rootIntent) {
       super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	// htSubs maps event names to the subs loadHtSubs found. With no service_start sub, a start
    	// raises nothing.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// _service_start takes an IntentWrapper, so this branch is the one taken here.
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
		BA.LogInfo("** Service (starter) Destroy **");
        // Raised before the service reference is cleared and the BA is paused, because a paused BA
        // would drop the event.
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
 * getObject is static in each module, so _service_create's calls through these fields resolve by
 * declared type, whatever the fields hold.
 */
public b4a.example.dateutils _dateutils = null;
public n.ds.term.main _main = null;
public n.ds.term.kvs _kvs = null;
public n.ds.term.incoming_data _incoming_data = null;
public n.ds.term.mqtt_service _mqtt_service = null;
public n.ds.term.mqtt_messages _mqtt_messages = null;
public n.ds.term.udp_service _udp_service = null;
public n.ds.term.tvactivity _tvactivity = null;
public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
// the settings store first: the other services read it
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._kvs.getObject()));
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._incoming_data.getObject()));
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._udp_service.getObject()));
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._mqtt_service.getObject()));
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._mqtt_messages.getObject()));
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
}
