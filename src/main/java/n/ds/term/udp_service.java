/*
 * Runs an Android service that talks to thermometer devices over two UDP sockets, polls them once
 * a second with "rec" and routes their text replies. The first socket listens on port 62000 and
 * always sends to one fixed host on port 62001. The second listens on 63000, sends to the IP that
 * kvs reports for the selected thermometer on port 63001, and handles only packets from that IP.
 * Both receive handlers decode UTF-8 and pass the text to _packet_handling, which shows a toast
 * for pass:, ssid: and Fsta: acknowledgements and forwards DS-TERM packets to incoming_data.
 * _process_globals must create the static sockets and timer before service_create initializes
 * them.
 */
package n.ds.term;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.Timer;

import b4a.example.dateutils;

public class udp_service extends  android.app.Service{
	/**
	 * Turns a broadcast into a start of this service, wrapping the original intent under the
	 * "b4a_internal_intent" extra so it can come back out in handleStart.
	 */
	public static class udp_service_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (udp_service) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, udp_service.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
	/**
	 * Set in onCreate and cleared in onDestroy; the timer tick and packet handlers dereference it,
	 * so they rely on a live service instance.
	 */
	static udp_service mostCurrent;
	private ServiceHelper _service;
	public static BA processBA;
    public static SocketWrapper.UDPSocket _udp_socket = null ;
    public static SocketWrapper.UDPSocket _udp1_socket = null ;
    public static Timer _timer_send_rec = null ;
public Common __c = null;
public dateutils _dateutils = null;
public main _main = null;
public starter _starter = null;
public kvs _kvs = null;
public incoming_data _incoming_data = null;
public mqtt_service _mqtt_service = null;
public mqtt_messages _mqtt_messages = null;
public tvactivity _tvactivity = null;

	public static Class<?> getObject() {
		return udp_service.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // processBA is static and built only on the first onCreate in a process, so a later
        // service instance reuses the same BA and its event table.
        if (processBA == null) {
			processBA = new BA(this, null, null, "n.ds.term", "n.ds.term.udp_service");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
			try {
                // The main module is found by class name and initializeProcessGlobals is invoked
                // reflectively; any failure is rethrown unchecked, so onCreate fails.
                Class<?> jc = Class.forName(BA.applicationContext.getPackageName() + ".main");
				jc.getMethod("initializeProcessGlobals").invoke(null, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Registers this class's methods by name; handleStart and raiseEvent look up subs such
            // as "service_start" in htSubs.
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "n.ds.term.udp_service", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when the starter allows it; otherwise the deferred
        // runnable in onStartCommand raises it before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (udp_service) Create ***");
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
		// If the starter takes the runnable, handleStart runs through it; if it returns false,
		// create and start are queued together instead.
		if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			// create and start the service once the pending layouts are done
			ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
					BA.LogInfo("** Service (udp_service) Create **");
					processBA.raiseEvent(null, "service_create");
					handleStart(intent);
					ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY means Android will not recreate this service on its own after killing
		// it.
		return android.app.Service.START_NOT_STICKY;
	}
	@Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        
    }
	private void handleStart(android.content.Intent intent) {
		BA.LogInfo("** Service (udp_service) Start **");
		java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
		if (startEvent != null) {
			// The sub's parameter count picks the overload: _service_start takes one argument, so
			// the intent is wrapped and passed.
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
        BA.LogInfo("** Service (udp_service) Destroy **");
		// The destroy event is raised before service and mostCurrent are cleared, so
		// _service_destroy still runs with them set.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public static String  _packet_handling(String _ip,String _packet) throws Exception{
if (_packet.startsWith("pass:")==anywheresoftware.b4a.keywords.Common.True) { 
 // the character at index 6 is the status, "0" means success
 if (_packet.length() > 6 && (_packet.substring((int) (6),(int) (7))).equals("0")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Zmiany zostały zapisane"),anywheresoftware.b4a.keywords.Common.True);
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Nie udało się, spróbuj ponownie"),anywheresoftware.b4a.keywords.Common.True);
 };
 }else if(_packet.startsWith("ssid:")==anywheresoftware.b4a.keywords.Common.True) { 
 if (_packet.length() > 6 && (_packet.substring((int) (6),(int) (7))).equals("0")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Zmiany zostały zapisane"),anywheresoftware.b4a.keywords.Common.True);
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Nie udało się, spróbuj ponownie"),anywheresoftware.b4a.keywords.Common.True);
 };
 }else if(_packet.startsWith("Fsta:")==anywheresoftware.b4a.keywords.Common.True) { 
 if (_packet.length() > 6 && (_packet.substring((int) (6),(int) (7))).equals("0")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Zmiany zostały zapisane"),anywheresoftware.b4a.keywords.Common.True);
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Nie udało się, spróbuj ponownie"),anywheresoftware.b4a.keywords.Common.True);
 };
 }else if(_packet.startsWith("DS-TERM")) { 
// Hands the sender IP and the raw text to incoming_data's conversion_udp_packet, reached through
// mostCurrent.
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,mostCurrent._incoming_data.getObject(),"conversion_udp_packet",(Object)(_ip),(Object)(_packet));
 };
return "";
}
public static String  _process_globals() throws Exception{
// Only creates the objects; _service_create must run afterwards to bind the ports and start the
// timer.
_udp_socket = new SocketWrapper.UDPSocket();
_udp1_socket = new SocketWrapper.UDPSocket();
_timer_send_rec = new Timer();
return "";
}
public static String  _service_create() throws Exception{
// The event names "UDP", "UDP1" and "Timer_Send_REC" link these objects to the _udp_packetarrived,
// _udp1_packetarrived and _timer_send_rec_tick subs. 1024 is each socket's receive buffer size.
_udp_socket.Initialize(processBA,"UDP",(int) (62000),(int) (1024));
_udp1_socket.Initialize(processBA,"UDP1",(int) (63000),(int) (1024));
// 1000 ms interval, so both devices are polled once a second for as long as the service lives.
_timer_send_rec.Initialize(processBA,"Timer_Send_REC",(long) (1000));
_timer_send_rec.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _service_destroy() throws Exception{
// Destroying the service ends the whole application process.
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
/**
 * Has a parameter only so that handleStart takes the branch that passes the intent; the body does
 * nothing.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
public static String  _timer_send_rec_tick() throws Exception{
// No polling is sent while the main activity is paused; each skipped tick only writes a log line.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._main.getObject())) { 
anywheresoftware.b4a.keywords.Common.LogImpl("53801091","App is Paused UDP_rec_Aborted",0);
 }else {
_udp_sendpacket("rec");
_udp1_sendpacket("rec");
 };
return "";
}
public static String  _udp_packetarrived(SocketWrapper.UDPSocket.UDPPacket _udppacket) throws Exception{
String _packet = "";
// Only the received slice from offset to offset+length is decoded, not the whole backing buffer.
_packet = anywheresoftware.b4a.keywords.Common.BytesToString(_udppacket.getData(),_udppacket.getOffset(),_udppacket.getLength(),"UTF8");
_packet_handling(_udppacket.getHostAddress(),_packet);
return "";
}
public static String  _udp_sendpacket(String _packet) throws Exception{
SocketWrapper.UDPSocket.UDPPacket _udppack = null;
_udppack = new SocketWrapper.UDPSocket.UDPPacket();
// The target port is fixed at 62001, one above this socket's local port.
_udppack.Initialize(_packet.getBytes("UTF8"),"192.168.4.1",(int) (62001));
_udp_socket.Send(_udppack);
return "";
}
public static String  _udp1_packetarrived(SocketWrapper.UDPSocket.UDPPacket _udppacket) throws Exception{
String _packet = "";
String _ipsaved = "";
_packet = anywheresoftware.b4a.keywords.Common.BytesToString(_udppacket.getData(),_udppacket.getOffset(),_udppacket.getLength(),"UTF8");
// The selected IP is fetched again from kvs for every packet, so changing the selection takes
// effect on the next packet.
_ipsaved = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,mostCurrent._kvs.getObject(),"get_selected_thermometer_IP"));
// only packets from the selected thermometer are handled
if (_udppacket.getHostAddress().equals(_ipsaved)) { 
_packet_handling(_udppacket.getHostAddress(),_packet);
 };
return "";
}
public static String  _udp1_sendpacket(String _packet) throws Exception{
SocketWrapper.UDPSocket.UDPPacket _udppack = null;
byte[] _bf = null;
String _ip = "";
_udppack = new SocketWrapper.UDPSocket.UDPPacket();
_bf = _packet.getBytes("UTF8");
_ip = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,mostCurrent._kvs.getObject(),"get_selected_thermometer_IP"));
// An empty value or this placeholder label means no thermometer is selected, so nothing is sent.
if ((_ip).equals("") || (_ip).equals("Połącz z ...")) { 
return "";};
// Sent to port 63001 on the selected device; replies come back to local port 63000 and go through
// _udp1_packetarrived.
_udppack.Initialize(_bf,_ip,(int) (63001));
_udp1_socket.Send(_udppack);
return "";
}
}
