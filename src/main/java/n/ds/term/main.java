/*
 * Builds the app's one screen and the dialogs shown on it. onCreate makes the activity's BA, runs
 * every module's process globals once, then waits for the first layout before raising globals and
 * activity_create. _activity_create stacks two full-screen panels and hands each to its class. The
 * edit dialogs share the static _lbl_opis and _edit_text: _dialog_edit fills them, showDialog
 * reads _edit_text when OK is pressed and raises dialog_edit_ok, and that sends the text to kvs or
 * udp_service by its action prefix. The store update dialog is a resumable sub that waits for
 * msgbox_result.
 */
package n.ds.term;

import anywheresoftware.b4a.BA;

/**
 * The app's activity. It runs the process globals of every module once and, after its first
 * layout, puts the sensor display and the top menu with its drawer on two full-screen panels.
 */
public class main extends android.app.Activity {
	/**
	 * Set on each onCreate and used by showDialog as the dialog's context, so a dialog opens on
	 * the most recently created activity.
	 */
	public static main mostCurrent;
	public static BA processBA;
	/**
	 * Static, so it guards once per process: starter calls initializeProcessGlobals by reflection
	 * before main exists, and main's own call then does nothing.
	 */
	public static boolean processGlobalsRun = false;
	public static Class<?> getObject() {
		return main.class;
	}
	public static void initializeProcessGlobals() {
		// The flag is set before the calls, so a nested call returns at once. A failure is
		// rethrown unchecked with the flag already true, so the globals are not run again.
		if (main.processGlobalsRun == false) {
			main.processGlobalsRun = true;
			try {
				main._process_globals();
				starter._process_globals();
				kvs._process_globals();
				incoming_data._process_globals();
				mqtt_service._process_globals();
				mqtt_messages._process_globals();
				udp_service._process_globals();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		final android.widget.AbsoluteLayout layout = new android.widget.AbsoluteLayout(this);
		setContentView(layout);
		processBA = new BA(this, layout, null, "n.ds.term", "n.ds.term.main");
		initializeProcessGlobals();
		processBA.loadHtSubs(this.getClass());
		// Activity_Create runs after the first layout, when 100%x and 100%y are known.
		layout.addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
			public void onLayoutChange(android.view.View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// Removed on the first call, so the create steps run once per activity instance
				// even though the layout changes again later.
				layout.removeOnLayoutChangeListener(this);
				// Posting defers the work until the layout pass has finished, so views are not
				// added in the middle of that pass.
				layout.post(new Runnable() {
					public void run() {
						_activity = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), layout);
						// globals must come first: it creates the wrappers that _activity_create
						// initializes, and without it those calls would run on null fields.
						processBA.raiseEvent2(null, true, "globals", false);
						BA.LogInfo("** Activity (main) Create **");
						// The first-time argument is always true here.
						processBA.raiseEvent2(null, true, "activity_create", false, true);
					}
				});
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		BA.LogInfo("** Activity (main) Resume **");
		// While the BA is marked paused it raises no events, so modules reach this activity only
		// between resume and pause.
		processBA.setActivityPaused(false);
	}
	@Override
	public void onPause() {
		super.onPause();
		BA.LogInfo("** Activity (main) Pause **");
		processBA.setActivityPaused(true);
	}
public static anywheresoftware.b4a.objects.PanelWrapper _activity = null;
public static anywheresoftware.b4a.objects.PanelWrapper _panel_display = null;
public static anywheresoftware.b4a.objects.PanelWrapper _panel_menu = null;
public static n.ds.term.class_temp_display _temp_display = null;
public static n.ds.term.class_left_menu _left_menu = null;
public static anywheresoftware.b4a.objects.B4XViewWrapper _lbl_opis = null;
public static anywheresoftware.b4a.objects.B4XViewWrapper _edit_text = null;
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Runs on every activity creation, so each new activity gets fresh panel, class and dialog
 * wrappers.
 */
public static String  _globals() throws Exception{
_panel_display = new anywheresoftware.b4a.objects.PanelWrapper();
_panel_menu = new anywheresoftware.b4a.objects.PanelWrapper();
_temp_display = new n.ds.term.class_temp_display();
_left_menu = new n.ds.term.class_left_menu();
_lbl_opis = new anywheresoftware.b4a.objects.B4XViewWrapper();
_edit_text = new anywheresoftware.b4a.objects.B4XViewWrapper();
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// the sensor display fills the screen; the top menu with the drawer lies over it
_panel_display.Initialize(processBA,"");
// PerXToCurrent(100) and PerYToCurrent(100) are the full width and height in pixels, known by now
// because create waits for the first layout.
_activity.AddView((android.view.View)(_panel_display.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),processBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),processBA));
_temp_display._initialize(processBA,_panel_display);
_panel_menu.Initialize(processBA,"");
// Added after the display panel, so the AbsoluteLayout draws it above the display, and it sees
// touches first where its own views cover the screen.
_activity.AddView((android.view.View)(_panel_menu.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),processBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),processBA));
_left_menu._initialize(processBA,_panel_menu);
return "";
}
public static String  _dialog_message(String _title,String _text) throws Exception{
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(_text),BA.ObjectToCharSequence(_title),processBA);
return "";
}
public static void  _dialog_google_play_update(String _title,String _version) throws Exception{
// The sub uses only static members, so it is given no parent.
ResumableSub_dialog_google_play_update rsub = new ResumableSub_dialog_google_play_update(null,_title,_version);
rsub.resume(processBA, null);
}
/**
 * state 0 shows the box, registers for msgbox_result and returns. The framework then calls resume
 * again with the pressed button in result[0], which state 3 reads before setting state -1.
 */
public static class ResumableSub_dialog_google_play_update extends BA.ResumableSub {
public ResumableSub_dialog_google_play_update(n.ds.term.main parent,String _title,String _version) {
this.parent = parent;
this._title = _title;
this._version = _version;
}
n.ds.term.main parent;
String _title;
String _version;
int _result = 0;
anywheresoftware.b4a.objects.IntentWrapper _market = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
// The final True lets the user dismiss the box without pressing a button.
anywheresoftware.b4a.keywords.Common.Msgbox2Async(BA.ObjectToCharSequence("Nowa wersja aplikacji ("+_version+") czeka w sklepie Google Play."),BA.ObjectToCharSequence(_title),"Aktualizuj","Później","",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.keywords.Common.Null),processBA,anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 3;
return;
case 3:
this.state = -1;
_result = (Integer) result[0];
// the button opens the app's page in the store
if (_result==android.content.DialogInterface.BUTTON_POSITIVE) { 
_market = new anywheresoftware.b4a.objects.IntentWrapper();
_market.Initialize(_market.ACTION_VIEW,"market://details?id="+anywheresoftware.b4a.keywords.Common.Application.getPackageName());
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_market.getObject()));
 };
// Leaves the loop after state 3 has set state -1, which ends the sub.
if (true) break;

            }
        }
    }
}
public static String  _dialog_edit_opis_1() throws Exception{
// Descriptions are read from indexes 1 to 4 of _sensor_opis. The action ends in an underscore so
// that dialog_edit_ok can append the model to it.
_dialog_edit("Opis czujnika 1:",_temp_display._sensor_opis[(int) (1)],"opis_temp_1_");
return "";
}
public static String  _dialog_edit_opis_2() throws Exception{
_dialog_edit("Opis czujnika 2:",_temp_display._sensor_opis[(int) (2)],"opis_temp_2_");
return "";
}
public static String  _dialog_edit_opis_3() throws Exception{
_dialog_edit("Opis czujnika 3:",_temp_display._sensor_opis[(int) (3)],"opis_temp_3_");
return "";
}
public static String  _dialog_edit_opis_4() throws Exception{
_dialog_edit("Opis czujnika 4:",_temp_display._sensor_opis[(int) (4)],"opis_temp_4_");
return "";
}
public static String  _dialog_edit_ssid() throws Exception{
_dialog_edit("Nazwa lokalnej sieci WiFi:",incoming_data._ssid,"ssid:");
return "";
}
public static String  _dialog_edit_password() throws Exception{
_dialog_edit("Hasło lokalnej sieci WiFi:",incoming_data._password,"pass:");
return "";
}
/**
 * Shows bal_dialog_edit with the label and the current text. OK hands the action and the entered
 * text to dialog_edit_ok.
 */
public static String  _dialog_edit(String _label,String _text,String _action) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(processBA,"");
// 80% of the screen width and 120 dip high; AlertDialog places the panel inside its own frame.
_p.SetLayout((int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (80),processBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (120)));
_p.LoadLayout("bal_dialog_edit",processBA);
// These wrappers are only usable after LoadLayout has bound the layout's views of these names,
// which is why they are set after it.
_lbl_opis.setText(BA.ObjectToCharSequence(_label));
_edit_text.setText(BA.ObjectToCharSequence(_text));
showDialog((android.view.View)(_p.getObject()),_action);
return "";
}
/**
 * An action of "opis_temp_2_" with model DS-TERM_001 stores the text under
 * "opis_temp_2_DS-TERM_001". An action of "ssid:" with text Dom sends the packet "ssid:Dom".
 */
public static String  _dialog_edit_ok(String _action,String _text) throws Exception{
// descriptions are kept per model; the Wi-Fi settings go to the thermometer's access point
if (_action.startsWith("opis_temp_")) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,(Object)(kvs.getObject()),"put",(Object)(_action+incoming_data._model),(Object)(_text));
 }else {
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(udp_service.getObject()),"UDP_SendPacket",(Object)(_action+_text));
 };
return "";
}

//#If JAVA
/** Shows the panel in a dialog; OK raises dialog_edit_ok with the action and the entered text. */
public static void showDialog(android.view.View panel, final String action) {
	// Copied into a final local for the listener. The text is read only at click time, so it holds
	// what the user typed.
	final anywheresoftware.b4a.objects.B4XViewWrapper text = _edit_text;
	// Anuluj has no listener, so cancelling raises nothing and saves nothing.
	new android.app.AlertDialog.Builder(mostCurrent).setView(panel).setNegativeButton("Anuluj", null)
			.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog, int which) {
					// The event is found among the subs that loadHtSubs registered for main, which
					// includes _dialog_edit_ok.
					processBA.raiseEvent(null, "dialog_edit_ok", action, text.getText());
				}
			}).show();
}
//#End If
}
