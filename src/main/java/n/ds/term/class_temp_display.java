/*
 * Shows four temperature sensors, each with its number, description and reading, inside a parent
 * panel, and refreshes them every 500 ms from a timer. Setup decides once whether the parent is
 * landscape, loads the layout, puts four items into the list and runs one tick straight away. Each
 * tick reads descriptions from kvs (keyed by the model) and readings from incoming_data, then
 * rebuilds the four landscape panels or hides them, rebuilds every list entry, and updates the
 * connection icons and status label. The two sensor arrays use only indices 1 to 4, and index 0
 * stays "".
 */
package n.ds.term;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Runs as a B4A class instance; _initialize must be called before any other method, because it
 * creates ba and resets every field.
 */
public class class_temp_display extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	public anywheresoftware.b4a.keywords.Common __c = null;
	/**
	 * Static, so it is loaded once for the class and then reused by every instance that is created
	 * later.
	 */
	private static HashMap<String, Method> htSubs;
	/**
	 * The BA object is created only on the first call, but class_globals runs on every call.
	 * Calling _initialize again therefore replaces the arrays and views built earlier.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "n.ds.term.class_temp_display");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			
		}
		if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", n.ds.term.class_temp_display.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		// Whatever the name, it records the sender and returns SubNotFound, so this path
		// dispatches no sub.
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
/**
 * Holds the current reading text for sensors 1 to 4. An empty string marks a sensor with no
 * reading, and such a sensor gets a hidden panel or a zero-height list row.
 */
public String[] _sensor_temp = null;
public String[] _sensor_opis = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel_background = null;
public b4a.example3.customlistview _sensors_portrait_list = null;
/**
 * The three item labels are set right after each load of the item layout, so they refer to the
 * views of the item just built.
 */
public anywheresoftware.b4a.objects.LabelWrapper _temp_opis = null;
public anywheresoftware.b4a.objects.LabelWrapper _temp_value = null;
public anywheresoftware.b4a.objects.LabelWrapper _temp_numer = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_info = null;
public anywheresoftware.b4a.objects.Timer _timer_temp_display = null;
public anywheresoftware.b4a.objects.LabelWrapper _heart_udp_icon = null;
public anywheresoftware.b4a.objects.LabelWrapper _heart_mqtt_icon = null;
/**
 * Set only in _initialize, so rotating the screen later does not change which mode a tick uses.
 */
public boolean _landscape = false;
/**
 * The four landscape panels; their click handlers open the same description dialogs as the list
 * rows.
 */
public anywheresoftware.b4a.objects.PanelWrapper _panel_temp_1 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel_temp_2 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel_temp_3 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel_temp_4 = null;
public b4a.example.dateutils _dateutils = null;
public n.ds.term.main _main = null;
public n.ds.term.starter _starter = null;
public n.ds.term.kvs _kvs = null;
public n.ds.term.incoming_data _incoming_data = null;
public n.ds.term.mqtt_service _mqtt_service = null;
public n.ds.term.mqtt_messages _mqtt_messages = null;
public n.ds.term.udp_service _udp_service = null;
public n.ds.term.tvactivity _tvactivity = null;
/**
 * The arrays get five slots filled with "", so the equals checks in a tick can run even before the
 * first read.
 */
public String  _class_globals() throws Exception{
_sensor_temp = new String[(int) (0 + 5)];
Arrays.fill(_sensor_temp,"");
_sensor_opis = new String[(int) (0 + 5)];
Arrays.fill(_sensor_opis,"");
_panel_background = new anywheresoftware.b4a.objects.PanelWrapper();
_sensors_portrait_list = new b4a.example3.customlistview();
_temp_opis = new anywheresoftware.b4a.objects.LabelWrapper();
_temp_value = new anywheresoftware.b4a.objects.LabelWrapper();
_temp_numer = new anywheresoftware.b4a.objects.LabelWrapper();
_label_info = new anywheresoftware.b4a.objects.LabelWrapper();
_timer_temp_display = new anywheresoftware.b4a.objects.Timer();
_heart_udp_icon = new anywheresoftware.b4a.objects.LabelWrapper();
_heart_mqtt_icon = new anywheresoftware.b4a.objects.LabelWrapper();
_landscape = false;
_panel_temp_1 = new anywheresoftware.b4a.objects.PanelWrapper();
_panel_temp_2 = new anywheresoftware.b4a.objects.PanelWrapper();
_panel_temp_3 = new anywheresoftware.b4a.objects.PanelWrapper();
_panel_temp_4 = new anywheresoftware.b4a.objects.PanelWrapper();
return "";
}
/**
 * A parent whose width equals its height counts as portrait. innerInitialize has to run first,
 * because it creates ba and resets the fields this method then fills.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.PanelWrapper _parent) throws Exception{
innerInitialize(_ba);
//Poziomo
if (_parent.getWidth()>_parent.getHeight()) { 
_landscape = anywheresoftware.b4a.keywords.Common.True;
 }else {
_landscape = anywheresoftware.b4a.keywords.Common.False;
 };
// Loading the layout fills the panel, list, label and icon fields, which is why it comes before
// SendToBack and before any item is inserted.
_parent.LoadLayout("bal_sensors_portrait_list",ba);
_panel_background.SendToBack();
// Each 500 ms firing raises Timer_temp_display_tick, which is _timer_temp_display_tick below.
_timer_temp_display.Initialize(ba,"Timer_temp_display",(long) (500));
_timer_temp_display.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// The descriptions and readings must be in the arrays before the first items are built from them.
_odczytaj_opis();
_odczytaj_temp();
// List positions 0 to 3 hold sensors 1 to 4. Every tick replaces these same positions, so all four
// inserts must exist first.
_sensors_portrait_list._insertat((int) (0),(anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (_sensoritem(1,_sensor_opis[(int) (1)],_sensor_temp[(int) (1)])).getObject())),anywheresoftware.b4a.keywords.Common.Null);
_sensors_portrait_list._insertat((int) (1),(anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (_sensoritem(2,_sensor_opis[(int) (2)],_sensor_temp[(int) (2)])).getObject())),anywheresoftware.b4a.keywords.Common.Null);
_sensors_portrait_list._insertat((int) (2),(anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (_sensoritem(3,_sensor_opis[(int) (3)],_sensor_temp[(int) (3)])).getObject())),anywheresoftware.b4a.keywords.Common.Null);
_sensors_portrait_list._insertat((int) (3),(anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (_sensoritem(4,_sensor_opis[(int) (4)],_sensor_temp[(int) (4)])).getObject())),anywheresoftware.b4a.keywords.Common.Null);
_label_info.setTextSize((float) (_label_info.getTextSize()/(double)anywheresoftware.b4a.objects.Accessibility.Accessibility2.GetUserFontScale()));
//Od razu aktualizuj
_timer_temp_display_tick();
return "";
}
/**
 * The key is "opis_temp_N_" followed by the model, so for model X, sensor 1 reads "opis_temp_1_X".
 */
public String  _odczytaj_opis() throws Exception{
_sensor_opis[(int) (1)] = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,n.ds.term.kvs.getObject(),"get",(Object)("opis_temp_1_"+n.ds.term.incoming_data._model)));
_sensor_opis[(int) (2)] = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,n.ds.term.kvs.getObject(),"get",(Object)("opis_temp_2_"+n.ds.term.incoming_data._model)));
_sensor_opis[(int) (3)] = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,n.ds.term.kvs.getObject(),"get",(Object)("opis_temp_3_"+n.ds.term.incoming_data._model)));
_sensor_opis[(int) (4)] = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,n.ds.term.kvs.getObject(),"get",(Object)("opis_temp_4_"+n.ds.term.incoming_data._model)));
// missing descriptions fall back to default sensor names
if (_sensor_opis[(int) (1)].equals("null")) { 
_sensor_opis[(int) (1)] = "Czujnik 1";};
if (_sensor_opis[(int) (2)].equals("null")) { 
_sensor_opis[(int) (2)] = "Czujnik 2";};
if (_sensor_opis[(int) (3)].equals("null")) { 
_sensor_opis[(int) (3)] = "Czujnik 3";};
if (_sensor_opis[(int) (4)].equals("null")) { 
_sensor_opis[(int) (4)] = "Czujnik 4";};
return "";
}
/**
 * Copies the latest reading strings; each tick calls it, so the display never keeps a reading
 * older than one tick.
 */
public String  _odczytaj_temp() throws Exception{
_sensor_temp[(int) (1)] = _incoming_data._temp_1;
_sensor_temp[(int) (2)] = _incoming_data._temp_2;
_sensor_temp[(int) (3)] = _incoming_data._temp_3;
_sensor_temp[(int) (4)] = _incoming_data._temp_4;
return "";
}
public String  _panel_temp_1_click() throws Exception{
// Sensor 1's landscape panel opens main's dialog_edit_opis_1; panels 2 to 4 below map to dialogs 2
// to 4 in the same way.
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(_main.getObject()),"dialog_edit_opis_1");
return "";
}
public String  _panel_temp_2_click() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(_main.getObject()),"dialog_edit_opis_2");
return "";
}
public String  _panel_temp_3_click() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(_main.getObject()),"dialog_edit_opis_3");
return "";
}
public String  _panel_temp_4_click() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(_main.getObject()),"dialog_edit_opis_4");
return "";
}
/**
 * Builds a fresh item panel for one sensor. Its height is a quarter of the screen height left
 * after subtracting 95dip; for example, 800 px minus 190 px at density 2 gives 610, and 610/4.0 =
 * 152.5 truncates to 152.
 */
public anywheresoftware.b4a.objects.PanelWrapper  _sensoritem(int _tnum,String _opis,String _value) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(ba,"");
// a quarter of the screen height below a 95dip header
_p.SetLayout((int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),ba),(int) ((anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),ba)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (95)))/4.0));
_p.LoadLayout("bal_sensors_portrait_item",ba);
// The labels come from a freshly loaded layout, so the font-scale division is applied once per
// label and does not build up across ticks.
_temp_numer.setTextSize((float) (_temp_numer.getTextSize()/(double)anywheresoftware.b4a.objects.Accessibility.Accessibility2.GetUserFontScale()));
_temp_numer.setText(BA.ObjectToCharSequence(Integer.valueOf(_tnum)));
_temp_opis.setTextSize((float) (_temp_opis.getTextSize()/(double)anywheresoftware.b4a.objects.Accessibility.Accessibility2.GetUserFontScale()));
_temp_opis.setText(BA.ObjectToCharSequence(_opis));
_temp_value.setTextSize((float) (_temp_value.getTextSize()/(double)anywheresoftware.b4a.objects.Accessibility.Accessibility2.GetUserFontScale()));
// The Celsius sign is always appended, so an empty reading shows the sign alone.
_temp_value.setText(BA.ObjectToCharSequence(_value+"\u2103"));
return _p;
}
/**
 * Landscape variant: every item is sized to panel_temp_3, whichever panel it goes into.
 */
public anywheresoftware.b4a.objects.PanelWrapper  _sensoritemlandscape(int _tnum,String _opis,String _value) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(ba,"");
_p.SetLayout((int) (0),(int) (0),_panel_temp_3.getWidth(),_panel_temp_3.getHeight());
_p.LoadLayout("bal_sensors_portrait_item",ba);
_temp_numer.setTextSize((float) (_temp_numer.getTextSize()/(double)anywheresoftware.b4a.objects.Accessibility.Accessibility2.GetUserFontScale()));
_temp_numer.setText(BA.ObjectToCharSequence(Integer.valueOf(_tnum)));
_temp_opis.setTextSize((float) (_temp_opis.getTextSize()/(double)anywheresoftware.b4a.objects.Accessibility.Accessibility2.GetUserFontScale()));
_temp_opis.setText(BA.ObjectToCharSequence(_opis));
// Uses a fixed base size of 46 instead of the layout's size; at font scale 1.15 this gives 40.
_temp_value.setTextSize((float) ((46/(double)anywheresoftware.b4a.objects.Accessibility.Accessibility2.GetUserFontScale())));
_temp_value.setText(BA.ObjectToCharSequence(_value+"\u2103"));
return _p;
}
/**
 * Positions 0 to 3 open dialogs 1 to 4; any other index does nothing.
 */
public String  _sensors_portrait_list_itemclick(int _index,Object _value) throws Exception{
if (_index==0) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(_main.getObject()),"dialog_edit_opis_1");};
if (_index==1) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(_main.getObject()),"dialog_edit_opis_2");};
if (_index==2) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(_main.getObject()),"dialog_edit_opis_3");};
if (_index==3) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(_main.getObject()),"dialog_edit_opis_4");};
return "";
}
/**
 * The descriptions are read again on every tick, so a description edited in a dialog shows within
 * 500 ms.
 */
public String  _timer_temp_display_tick() throws Exception{
int _i = 0;
_odczytaj_opis();
_odczytaj_temp();
//Widok poziomy
if (_landscape==anywheresoftware.b4a.keywords.Common.True) { 
// A panel is shown and rebuilt only for a sensor that has a reading; otherwise it is hidden and
// keeps its old child.
if (_sensor_temp[(int) (1)].equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_panel_temp_1.setVisible(anywheresoftware.b4a.keywords.Common.True);
// Clearing first stops a new child from piling onto the old one every 500 ms.
_panel_temp_1.RemoveAllViews();
// The child is added at full screen size, whatever size the panel itself has.
_panel_temp_1.AddView((_sensoritemlandscape(1,_sensor_opis[(int) (1)],_sensor_temp[(int) (1)])).getObject(),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),ba),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),ba));
 }else {
_panel_temp_1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
if (_sensor_temp[(int) (2)].equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_panel_temp_2.setVisible(anywheresoftware.b4a.keywords.Common.True);
_panel_temp_2.RemoveAllViews();
_panel_temp_2.AddView((_sensoritemlandscape(2,_sensor_opis[(int) (2)],_sensor_temp[(int) (2)])).getObject(),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),ba),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),ba));
 }else {
_panel_temp_2.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
if (_sensor_temp[(int) (3)].equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_panel_temp_3.setVisible(anywheresoftware.b4a.keywords.Common.True);
_panel_temp_3.RemoveAllViews();
_panel_temp_3.AddView((_sensoritemlandscape(3,_sensor_opis[(int) (3)],_sensor_temp[(int) (3)])).getObject(),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),ba),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),ba));
 }else {
_panel_temp_3.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
if (_sensor_temp[(int) (4)].equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_panel_temp_4.setVisible(anywheresoftware.b4a.keywords.Common.True);
_panel_temp_4.RemoveAllViews();
_panel_temp_4.AddView((_sensoritemlandscape(4,_sensor_opis[(int) (4)],_sensor_temp[(int) (4)])).getObject(),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),ba),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),ba));
 }else {
_panel_temp_4.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
 }else { //Tryb portrait
// In portrait only the list is used, so all four landscape panels stay hidden.
_panel_temp_1.setVisible(anywheresoftware.b4a.keywords.Common.False);
_panel_temp_2.setVisible(anywheresoftware.b4a.keywords.Common.False);
_panel_temp_3.setVisible(anywheresoftware.b4a.keywords.Common.False);
_panel_temp_4.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
{
// The step is fixed at 1, so the loop visits i = 1 to 4, and list position i-1 holds sensor i.
final int step48 = 1;
final int limit48 = (int) (4);
// The list is rebuilt on every tick, in landscape as well as in portrait.
for (_i = (int) (1) ; (step48 > 0 && _i <= limit48) || (step48 < 0 && _i >= limit48) ; _i = ((int)(0 + _i + step48)) ) {
//Czujnik odłączony: zero height in the list
if (_sensor_temp[_i].equals("")) { 
// The row is set to zero height, not removed, so positions 0 to 3 stay matched to sensors 1 to 4
// and to the click index mapping.
_sensors_portrait_list._replaceat((int) (_i-1),(anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (_sensoritem(_i,_sensor_opis[_i],_sensor_temp[_i])).getObject())),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (0),ba),anywheresoftware.b4a.keywords.Common.Null);
 }else {
// Uses the same quarter-height formula as _sensoritem, so the row and its panel are the same size.
_sensors_portrait_list._replaceat((int) (_i-1),(anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (_sensoritem(_i,_sensor_opis[_i],_sensor_temp[_i])).getObject())),(int) ((anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),ba)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (95)))/4.0),anywheresoftware.b4a.keywords.Common.Null);
 };
 }
};
// The UDP and MQTT heart icons simply follow incoming_data's heart flags on each tick.
if (_incoming_data._heart_udp==anywheresoftware.b4a.keywords.Common.True) { 
_heart_udp_icon.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else {
_heart_udp_icon.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
if (_incoming_data._heart_mqtt==anywheresoftware.b4a.keywords.Common.True) { 
_heart_mqtt_icon.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else {
_heart_mqtt_icon.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
// "No connection" is shown only when both the UDP and MQTT flags are false; the thermometer name
// then comes from kvs.
if ((_incoming_data._udp_flag==anywheresoftware.b4a.keywords.Common.False && _incoming_data._mqtt_flag==anywheresoftware.b4a.keywords.Common.False)) { 
_label_info.setText(BA.ObjectToCharSequence("Brak połączenia z: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew(ba,n.ds.term.kvs.getObject(),"get_selected_thermometer_name"))));
 }else {
_label_info.setText(BA.ObjectToCharSequence("Połączono z: "+_incoming_data._model));
// Once connected, the no-sensors suffix is added only when all four readings are empty.
if (_sensor_temp[(int) (1)].equals("") && _sensor_temp[(int) (2)].equals("") && _sensor_temp[(int) (3)].equals("") && _sensor_temp[(int) (4)].equals("")) { 
_label_info.setText(BA.ObjectToCharSequence(_label_info.getText()+" (Brak czujników)"));
 };
 };
return "";
}
}
