/*
 * Builds and keeps current a left slide-out menu and a top status bar on the B4A UI. _initialize
 * attaches a drawer to the given top panel and fills a list. Row 0 shows the app version and rows
 * 1 to 5 show saved thermometer slots. It then starts a 100 ms timer whose tick recolours the
 * status icons and adds, updates or removes rows 6 to 11 from the values in incoming_data. A row
 * is redrawn only when its value differs from the cached copy kept in fields such as _module_type
 * or _ssid, and _box_exists records which of rows 6 to 11 are present. Item clicks change the
 * selected slot, save the connected thermometer into a slot, or hand off to main and udp_service,
 * and icon clicks show the message text the last tick stored.
 */
package n.ds.term;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.Accessibility;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;
import b4a.example3.customlistview;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

import wifi.MLwifi;

public class class_left_menu extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Sub lookup table shared by all instances; the first innerInitialize fills it and each later
	 * instance reuses it when building its BA.
	 */
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public MLwifi _wifi = null;
	public Timer _timer_check_states = null;
	public b4xdrawer _drawer = null;
	public customlistview _clv1 = null;
	public LabelWrapper _lbl_title = null;
	public LabelWrapper _lbl_body = null;
	public LabelWrapper _lbl_icon = null;
	/**
	 * kvs keys for the slot names; index 0 is blank so key i belongs to list row i for i from 1 to
	 * 5.
	 */
	public String[] _list_therm = null;
	/**
	 * kvs keys for the slot IPs, indexed the same way as _list_therm.
	 */
	public String[] _list_ip = null;
	/**
	 * Entry i is true while list row i exists; only indices 6 to 11 are read or written here, and
	 * rows must be added in rising and removed in falling index order.
	 */
	public boolean[] _box_exists = null;
	/**
	 * Model last drawn in row 6; each tick compares incoming_data._model with it to decide whether
	 * to redraw.
	 */
	public String _module_type = "";
	/**
	 * IP last drawn in each slot row 1 to 5, compared with the kvs value every tick so a row is
	 * rebuilt only after its stored IP changes.
	 */
	public String[] _ip = null;
	/**
	 * Values last drawn in rows 7, 8, 9 and 10; they serve the same change check as _module_type.
	 */
	public String _local_ip = "";
	public String _local_mac = "";
	public String _ssid = "";
	public String _password = "";
	public LabelWrapper _topmenu_wifiicon = null;
	public LabelWrapper _topmenu_wifistrength = null;
	public LabelWrapper _topmenu_mqttdownloadicon = null;
	public LabelWrapper _topmenu_mqttuploadicon = null;
	public LabelWrapper _topmenu_mysqlicon = null;
	public LabelWrapper _topmenu_routericon = null;
	public LabelWrapper _topmenu_routerstrength = null;
	public LabelWrapper _topmenu_menuicon = null;
	/**
	 * Message texts written by each tick's top-menu methods and shown later by the matching icon
	 * click handlers.
	 */
	public String _topmenu_wifi_msgbox = "";
	public String _topmenu_mqttdownload_msgbox = "";
	public String _topmenu_mqttupload_msgbox = "";
	public String _topmenu_mysql_msgbox = "";
	public String _topmenu_router_msgbox = "";
	public int _color_green = 0;
	public int _color_red = 0;
	public int _color_blue = 0;
	public int _color_yellow = 0;
	public int _color_transparent = 0;
	public dateutils _dateutils = null;
	public main _main = null;
	public starter _starter = null;
	public kvs _kvs = null;
	public incoming_data _incoming_data = null;
	public mqtt_service _mqtt_service = null;
	public mqtt_messages _mqtt_messages = null;
	public udp_service _udp_service = null;
	public tvactivity _tvactivity = null;

	/**
	 * Creates this instance's BA only once, then runs the class_globals sub so every field gets
	 * its starting value before _initialize uses it.
	 */
	private void innerInitialize(BA ba) throws Exception {
		if (this.ba == null) {
			this.ba = new BA(ba, this, htSubs, "n.ds.term.class_left_menu");
			// Only the first instance scans the class for subs; the static table it builds is
			// passed to the BA of later instances.
			if (htSubs == null) {
				this.ba.loadHtSubs(getClass());
				htSubs = this.ba.htSubs;
			}
		}
		// In shell mode _class_globals is called through reflection, otherwise it is raised as an
		// event; both paths end in the same method.
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			getClass().getMethod("_class_globals", class_left_menu.class).invoke(this, new Object[]{null});
		} else {
			this.ba.raiseEvent2(null, true, "class_globals", false);
		}
	}

	/**
	 * Sets every field to a fresh object or default, so calling it again would drop the views and
	 * list bound earlier.
	 */
	public String _class_globals() throws Exception {
		_wifi = new MLwifi();
		_timer_check_states = new Timer();
		_drawer = new b4xdrawer();
		_clv1 = new customlistview();
		_lbl_title = new LabelWrapper();
		_lbl_body = new LabelWrapper();
		_lbl_icon = new LabelWrapper();
		_list_therm = new String[] {"","Therm_1","Therm_2","Therm_3","Therm_4","Therm_5"};
		_list_ip = new String[] {"","IP_1","IP_2","IP_3","IP_4","IP_5"};
		_box_exists = new boolean[15];
		_module_type = "";
		_ip = new String[6];
		// Filled with empty strings so the equals checks in _box_1_5_handling never meet a null
		// slot.
		Arrays.fill(_ip, "");
		_local_ip = "";
		_local_mac = "";
		_ssid = "";
		_password = "";
		_topmenu_wifiicon = new LabelWrapper();
		_topmenu_wifistrength = new LabelWrapper();
		_topmenu_mqttdownloadicon = new LabelWrapper();
		_topmenu_mqttuploadicon = new LabelWrapper();
		_topmenu_mysqlicon = new LabelWrapper();
		_topmenu_routericon = new LabelWrapper();
		_topmenu_routerstrength = new LabelWrapper();
		_topmenu_menuicon = new LabelWrapper();
		_topmenu_wifi_msgbox = "";
		_topmenu_mqttdownload_msgbox = "";
		_topmenu_mqttupload_msgbox = "";
		_topmenu_mysql_msgbox = "";
		_topmenu_router_msgbox = "";
		_color_green = Colors.ARGB(255,34,204,82);
		_color_red = Colors.ARGB(255,219,84,84);
		_color_blue = Colors.ARGB(255,68,0,255);
		_color_yellow = Colors.RGB(255, 193, 0);
		_color_transparent = Colors.ARGB(0, 0, 0, 0);
		return "";
	}

	/**
	 * Builds one 300 by 50 dip list row from the item layout and returns its panel. The caller
	 * inserts or replaces it in _clv1 at the index it chooses. The icon text is drawn in the given
	 * color, and a transparent color hides the icon without removing it.
	 */
	public PanelWrapper _createleftmenuitem(String title, String abody, String icon, int color) throws Exception {
		
		PanelWrapper pw_leftmenu_item = new PanelWrapper();
		pw_leftmenu_item.Initialize(ba, "");
		pw_leftmenu_item.SetLayout(0,0,Common.DipToCurrent(300),Common.DipToCurrent(50));
		// Loading the layout rebinds _lbl_title, _lbl_body and _lbl_icon to the labels of this new
		// panel, so they must be set right here before the next row is built.
		pw_leftmenu_item.LoadLayout("bal_left_menu_item", ba);
		
		_lbl_title.setText(BA.ObjectToCharSequence(title));
		// Dividing by the user font scale undoes accessibility scaling; a 20 sp label with scale
		// 1.25 is set to 16, so rows keep the designed size.
		_lbl_title.setTextSize((float)(_lbl_title.getTextSize() / Accessibility.Accessibility2.GetUserFontScale()));
	
		_lbl_body.setText(BA.ObjectToCharSequence(abody));
		_lbl_body.setTextSize((float)(_lbl_body.getTextSize() / Accessibility.Accessibility2.GetUserFontScale()));
		
		_lbl_icon.setTextColor(color);
		_lbl_icon.setText(BA.ObjectToCharSequence(icon));
		_lbl_icon.setTextSize((float)(_lbl_icon.getTextSize() / Accessibility.Accessibility2.GetUserFontScale()));
		return pw_leftmenu_item;
	}
	
	/**
	 * Must be the first call on a new instance: it sets up BA and fields, the drawer with a 300
	 * dip left panel, the top status bar, the timer and rows 0 to 5.
	 */
	public String _initialize(BA ba, PanelWrapper pw_top_menu) throws Exception {
		innerInitialize(ba);
		// The drawer is built over pw_top_menu and raises its events with the "Drawer" prefix.
		_drawer._initialize(this.ba, this, "Drawer", (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), pw_top_menu.getObject()), Common.DipToCurrent(300));
		_drawer._getleftpanel().LoadLayout("bal_Left_menu", this.ba);
		// Only the left panel is used, so the drawer's center panel is hidden.
		_drawer._getcenterpanel().setVisible(false);
		
		// Loading the top layout binds the _topmenu_ label fields, which the tick methods recolour
		// and the click handlers react to.
		pw_top_menu.LoadLayout("bal_top_menu", this.ba);
		_topmenu_wifistrength.setTextSize((float)(_topmenu_wifistrength.getTextSize() / Accessibility.Accessibility2.GetUserFontScale()));
		_topmenu_routerstrength.setTextSize((float)(_topmenu_routerstrength.getTextSize() / Accessibility.Accessibility2.GetUserFontScale()));
		_topmenu_menuicon.setTextSize((float)(_topmenu_menuicon.getTextSize() / Accessibility.Accessibility2.GetUserFontScale()));
		
		// Every 100 ms the timer raises timer_check_states, whose tick sub is
		// _timer_check_states_tick.
		_timer_check_states.Initialize(this.ba, "timer_check_states", 100L);
		_timer_check_states.setEnabled(true);
		
		String version = "DS-TERM-AND " + B4AApplication.getVersionName() + " (" + BA.NumberToString(B4AApplication.getVersionCode()) + ")";
		// Row 0 always holds the version line, so the thermometer slots start at index 1.
		_clv1._insertat(0, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
				_createleftmenuitem("Wersja Aplikacji Android:", version, BA.ObjectToString(Common.Chr(0xF17B)), _color_green).getObject()), Common.Null);
		
		// Builds slot rows 1 to 5 from kvs, filling _ip so later ticks redraw a slot only when its
		// stored IP changes.
		for (int i = 1 ; i <= 5 ; i++) {
			_ip[i] = BA.ObjectToString(_kvs_get(_list_ip[i]));
			// The stored "selected" number picks which slot gets the yellow icon; all others get
			// the transparent one.
			if (i == BA.ObjectToNumber(_kvs_get("selected"))) {
				_clv1._insertat(i, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
						_createleftmenuitem(BA.ObjectToString(_kvs_get(_list_therm[i])), _ip[i], BA.ObjectToString(Common.Chr(0xF054)), _color_yellow).getObject()), Common.Null);
			} else {
				_clv1._insertat(i, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
						_createleftmenuitem(BA.ObjectToString(_kvs_get(_list_therm[i])), _ip[i], BA.ObjectToString(Common.Chr(0xF054)), _color_transparent).getObject()), Common.Null);
			}
		}
		// Runs one tick at once so the status bar and rows 6 to 11 are filled without waiting 100
		// ms for the first timer event.
		_timer_check_states_tick();
		return "";
	}

	/**
	 * Reads a value by key through the "get" sub of the kvs module; the result is an Object the
	 * callers convert.
	 */
	public Object _kvs_get(String key) throws Exception {
		return Common.CallSubNew2(this.ba, kvs.getObject(), "get", key);
	}

	/**
	 * Stores a value through the "put" sub of the kvs module.
	 */
	public String _kvs_put(String key, Object value) throws Exception {
		Common.CallSubNew3(this.ba, kvs.getObject(), "put", key, value);
		return "";
	}
	
	/**
	 * Renders one glyph of the icon font into a 32 by 32 dip bitmap, drawn in opaque white and
	 * centered. The click handlers use it as the message box icon.
	 */
	public B4XViewWrapper.B4XBitmapWrapper _awesomeicon(String unicode, float font_size) throws Exception {
		PanelWrapper p = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
				(ViewGroup) B4XViewWrapper.XUI.CreatePanel(ba, "").getObject());
		p.SetLayoutAnimated(0, 0, 0, Common.DipToCurrent(32), Common.DipToCurrent(32));

		B4XCanvas xCanvas = new B4XCanvas();
		xCanvas.Initialize((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), p.getObject()));
		B4XViewWrapper.B4XFont ff = B4XViewWrapper.XUI.CreateFont(TypefaceWrapper.getFONTAWESOME(), font_size);
		B4XCanvas.B4XRect r = xCanvas.MeasureText(unicode, ff);
		// Places the baseline so the measured text box is centered vertically; with centerY 16,
		// text height 24 and top -20 it gives 16 - 12 + 20 = 24.
		int baseLine = (int) (xCanvas.getTargetRect().getCenterY() - r.getHeight() / 2.0 - r.getTop());
		xCanvas.DrawText(ba, unicode, xCanvas.getTargetRect().getCenterX(), baseLine,
				ff, 0xFFFFFFFF, BA.getEnumFromString(Paint.Align.class, "CENTER"));
		B4XViewWrapper.B4XBitmapWrapper bitmap = xCanvas.CreateBitmap();
		// The bitmap is taken before Release so the drawn image is kept after the canvas is freed.
		xCanvas.Release();

		return bitmap;
	}
	
	/**
	 * Same drawing steps as _awesomeicon, but with the material icons typeface.
	 */
	public B4XViewWrapper.B4XBitmapWrapper _materialicon(String unicode, float font_size) throws Exception {
		PanelWrapper p = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
				(ViewGroup) B4XViewWrapper.XUI.CreatePanel(ba, "").getObject());
		p.SetLayoutAnimated(0, 0, 0, Common.DipToCurrent(32), Common.DipToCurrent(32));

		B4XCanvas xCanvas = new B4XCanvas();
		xCanvas.Initialize((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), p.getObject()));
		B4XViewWrapper.B4XFont ff = B4XViewWrapper.XUI.CreateFont(TypefaceWrapper.getMATERIALICONS(), font_size);
		B4XCanvas.B4XRect r = xCanvas.MeasureText(unicode, ff);
		int baseLine = (int) (xCanvas.getTargetRect().getCenterY() - r.getHeight() / 2.0 - r.getTop());
		xCanvas.DrawText(ba, unicode, xCanvas.getTargetRect().getCenterX(), baseLine,
				ff, 0xFFFFFFFF, BA.getEnumFromString(Paint.Align.class, "CENTER"));
		B4XViewWrapper.B4XBitmapWrapper bitmap = xCanvas.CreateBitmap();
		xCanvas.Release();

		return bitmap;
	}

	
	/**
	 * Runs every 100 ms. It first recolours the five status icons and checks the slot rows. Rows 6
	 * and 7 exist only while a UDP or MQTT link flag is set, and rows 8 to 11 also need the UDP AP
	 * flag.
	 */
	public String _timer_check_states_tick() throws Exception {
		
		_topmenu_wifi();
		_topmenu_mqtt_download();
		_topmenu_mqtt_upload();
		_topmenu_mysql();
		_topmenu_router();
		//------------------------------------BOX_1_5-------------------------------------------
		_box_1_5_handling();
		//------------------------------------BOX_6-11------------------------------------------
		if (incoming_data._udp_flag == true || incoming_data._mqtt_flag == true)  {
			// Row 6 is handled before row 7, and 7 before 8 to 11, because each row is inserted at
			// its fixed index and needs all lower rows present.
			_box_6_handling(); 
			_box_7_handling(); 
			if (incoming_data._udp_ap_flag == true) { 
				_box_8_handling();
				_box_9_handling(); 
				_box_10_handling();
				_box_11_handling();
			} else {
				// Removal runs from 11 down so taking out a high row never shifts the index of a
				// lower row still to be removed.
				for (int i = 11 ; i >= 8 ; i--) {
					if (_box_exists[i] == true) {
						_clv1._removeat(i);
						_box_exists[i] = false;
					}
				}
			}
		} else {
			// With no link at all, every row from 11 to 6 that exists is removed, highest first
			// for the same index reason.
			for (int i = 11 ; i >= 6 ; i--) {
				if (_box_exists[i] == true) {
					_clv1._removeat(i);
					_box_exists[i] = false;
				}
			}
		} 
		return "";
	}
	
	/**
	 * Redraws a slot row only when the IP saved in kvs differs from the one in _ip, keeping its
	 * highlight by comparing the slot with "selected".
	 */
	public String _box_1_5_handling() throws Exception {
		for (int i = 1 ; i <= 5 ; i++) {
			// Comparing against the cached IP keeps unchanged rows from being rebuilt ten times a
			// second.
			if (_ip[i].equals(BA.ObjectToString(_kvs_get(_list_ip[i]))) == false) {
				_ip[i] = BA.ObjectToString(_kvs_get(_list_ip[i]));
				if (i == BA.ObjectToNumber(_kvs_get("selected"))) {
					_clv1._replaceat(i, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
							_createleftmenuitem(BA.ObjectToString(_kvs_get(_list_therm[i])), _ip[i], BA.ObjectToString(Common.Chr(0xF054)), _color_yellow).getObject()), Common.DipToCurrent(50), Common.Null);
				} else {
					_clv1._replaceat(i, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
							_createleftmenuitem(BA.ObjectToString(_kvs_get(_list_therm[i])), _ip[i], BA.ObjectToString(Common.Chr(0xF054)), _color_transparent).getObject()), Common.DipToCurrent(50), Common.Null);
				}
			}
		}
		return "";
	}
	
	/**
	 * Inserts row 6 on first call and afterwards replaces it only when the model changes; a change
	 * in soft_version alone does not redraw it.
	 */
	public String _box_6_handling() throws Exception {
			if (_box_exists[6] == true) {
				if (incoming_data._model.equals(_module_type) == false ) {
					_clv1._replaceat(6, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
							_createleftmenuitem("Model Termometru:", incoming_data._model + " (" + incoming_data._soft_version + ")", BA.ObjectToString(Common.Chr(0xF036)), _color_green).getObject()), Common.DipToCurrent(50), 0);
					_module_type = incoming_data._model;
				}
			} else {
				// Needs rows 0 to 5 present so the new row lands at index 6.
				_clv1._insertat(6, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
						_createleftmenuitem("Model Termometru:", incoming_data._model + " (" + incoming_data._soft_version + ")", BA.ObjectToString(Common.Chr(0xF036)), _color_green).getObject()), 0);
				_module_type = incoming_data._model;
				_box_exists[6] = true;
			}
			return "";
	}
	
	/**
	 * Adds or updates row 7 with the thermometer's local IP and caches the drawn value in
	 * _local_ip.
	 */
	public String _box_7_handling() throws Exception {
			if (_box_exists[7] == true) {
				if (incoming_data._local_ip.equals(_local_ip) == false) {
					// An empty IP means no local WiFi link, so the row shows the no-connection
					// text in red instead of the address.
					if (incoming_data._local_ip.equals("")) {
						_clv1._replaceat(7, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								_createleftmenuitem("IP w lokalnej sieci WiFi:", "Brak połączenia z lokalną siecią WiFi", BA.ObjectToString(Common.Chr(0xF036)), _color_red).getObject()), Common.DipToCurrent(50), 0);
					} else {
						_clv1._replaceat(7, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								_createleftmenuitem("IP w lokalnej sieci WiFi:", incoming_data._local_ip, BA.ObjectToString(Common.Chr(0xF036)), _color_green).getObject()), Common.DipToCurrent(50), 0);
					}
					
					_local_ip = incoming_data._local_ip;
				}
			} else {
				if (incoming_data._local_ip.equals("")) {
					_clv1._insertat(7, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
							_createleftmenuitem("IP w lokalnej sieci WiFi:", "Brak połączenia z lokalną siecią WiFi", BA.ObjectToString(Common.Chr(0xF036)), _color_red).getObject()), 0);
				} else {
					_clv1._insertat(7, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
							_createleftmenuitem("IP w lokalnej sieci WiFi:", incoming_data._local_ip, BA.ObjectToString(Common.Chr(0xF036)), _color_green).getObject()), 0);
				}
				_local_ip = incoming_data._local_ip;
				_box_exists[7] = true;
			}
			return "";
	}	

	/**
	 * Same pattern as _box_7_handling for the MAC address in row 8, with _local_mac as the cache.
	 */
	public String _box_8_handling() throws Exception {
		if (_box_exists[8] == true) {
			if (incoming_data._local_mac.equals(_local_mac) == false) {
				if (incoming_data._local_mac.equals("")) {
					_clv1._replaceat(8, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
							_createleftmenuitem("MAC w lokalnej sieci WiFi:", "Brak połączenia z lokalną siecią WiFi", BA.ObjectToString(Common.Chr(0xF036)), _color_red).getObject()), Common.DipToCurrent(50), 0);
				} else {
					_clv1._replaceat(8, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
							_createleftmenuitem("MAC w lokalnej sieci WiFi:", incoming_data._local_mac, BA.ObjectToString(Common.Chr(0xF036)), _color_green).getObject()), Common.DipToCurrent(50), 0);
				}
				
				_local_mac = incoming_data._local_mac;
			}
		} else {
			if (incoming_data._local_mac.equals("")) {
				_clv1._insertat(8, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
						_createleftmenuitem("MAC w lokalnej sieci WiFi:", "Brak połączenia z lokalną siecią WiFi", BA.ObjectToString(Common.Chr(0xF036)), _color_red).getObject()), 0);
			} else {
				_clv1._insertat(8, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
						_createleftmenuitem("MAC w lokalnej sieci WiFi:", incoming_data._local_mac, BA.ObjectToString(Common.Chr(0xF036)), _color_green).getObject()), 0);
			}
			_local_mac = incoming_data._local_mac;
			_box_exists[8] = true;
		}
		return "";
	}
	
	/**
	 * Adds or updates row 9 with the SSID; an empty SSID is still drawn green, since only the
	 * value change is checked.
	 */
	public String _box_9_handling() throws Exception {
		if (_box_exists[9] == true) {
			if (incoming_data._ssid.equals(_ssid) == false ) {
				_clv1._replaceat(9, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
						_createleftmenuitem("Nazwa lokalnej sieci WiFi:", incoming_data._ssid, BA.ObjectToString(Common.Chr(0xF036)), _color_green).getObject()), Common.DipToCurrent(50), 0);
				_ssid = incoming_data._ssid;
			}
		} else {
			_clv1._insertat(9, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
					_createleftmenuitem("Nazwa lokalnej sieci WiFi:", incoming_data._ssid, BA.ObjectToString(Common.Chr(0xF036)), _color_green).getObject()), 0);
			_ssid = incoming_data._ssid;
			_box_exists[9] = true;
		}
		return "";
	}

	/**
	 * Adds or updates row 10 with the password text, cached in _password for the change check.
	 */
	public String _box_10_handling() throws Exception {
		if (_box_exists[10] == true) {
			if (incoming_data._password.equals(_password) == false ) {
				_clv1._replaceat(10, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
						_createleftmenuitem("Hasło lokalnej sieci WiFi:", incoming_data._password, BA.ObjectToString(Common.Chr(0xF036)), _color_green).getObject()), Common.DipToCurrent(50), 0);
				_password = incoming_data._password;
			}
		} else {
			_clv1._insertat(10, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
					_createleftmenuitem("Hasło lokalnej sieci WiFi:", incoming_data._password, BA.ObjectToString(Common.Chr(0xF036)), _color_green).getObject()), 0);
			_password = incoming_data._password;
			_box_exists[10] = true;
		}
		return "";
	}
	
	/**
	 * Turns the local WiFi status code into the icon, color and text of row 11. Codes "0" to "4"
	 * each have a case, and any other value gives an empty text in opaque black.
	 */
	public String _box_11_handling() throws Exception {
		String text = "";
		String icon = "";
		// Opaque black default, kept only when no known status code matches.
		int color = 0xff000000;
		if (incoming_data._local_wifi_status.equals("0")) {
			icon = BA.ObjectToString(Common.Chr(0xF205));
			color = _color_red;
			text = "Poczekaj na połączenie...";
		} else if (incoming_data._local_wifi_status.equals("1")) {
			icon = BA.ObjectToString(Common.Chr(0xF205));
			color = _color_green;
			text = "Połączono";
		} else if (incoming_data._local_wifi_status.equals("2")) {
			icon = BA.ObjectToString(Common.Chr(0xF205));
			color = _color_red;
			text = "Nie znaleziono sieci WiFi o podanej nazwie"; 
		} else if (incoming_data._local_wifi_status.equals("3")) {
			icon = BA.ObjectToString(Common.Chr(0xF205));
			color = _color_red;
			text = "Hasło do sieci WiFi jest nieprawidłowe"; 
		} else if (incoming_data._local_wifi_status.equals("4")) {
			icon = BA.ObjectToString(Common.Chr(0xF204));
			color = _color_blue;
			text = "Połączenie nie będzie nawiązywane"; 
		} else {
			icon = BA.ObjectToString(Common.Chr(0xF204));
			color = 0xff000000;
			text = ""; 
		}
		
		// the item value holds the status it was drawn with
		if (_box_exists[11] == true) {
			// Only a status different from the stored item value triggers a rebuild, and the new
			// status is stored as the value for the next tick.
			if (_clv1._getvalue(11).equals(incoming_data._local_wifi_status) == false ) {
				_clv1._replaceat(11, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
						_createleftmenuitem("Połączenie z lokalną siecią WiFi:", text, icon, color).getObject()), Common.DipToCurrent(50), incoming_data._local_wifi_status);
			}
		} else {
			_clv1._insertat(11, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
					_createleftmenuitem("Połączenie z lokalną siecią WiFi:", text, icon, color).getObject()), incoming_data._local_wifi_status);
			_box_exists[11] = true;
		}
		return "";
	}

	/**
	 * Toggles the thermometer's local WiFi by sending "Fsta:1" unless the flag is already "1", in
	 * which case it sends "Fsta:0".
	 */
	public String _switch_local_wifi_conect() throws Exception {

		if (incoming_data._local_wifi_flag.equals("1") == false ) {
			Common.CallSubNew2(this.ba, udp_service.getObject(), "UDP_SendPacket", "Fsta:1");
		} else {
			Common.CallSubNew2(this.ba, udp_service.getObject(), "UDP_SendPacket", "Fsta:0");
		}
		return "";
	}
	

	/**
	 * Picks one of three states in order: a UDP link to the thermometer is green, phone WiFi
	 * without that link is yellow, and no WiFi is red with "0 %".
	 */
	public String _topmenu_wifi() throws Exception {
            if (incoming_data._udp_flag == true) {
				_topmenu_wifiicon.setTextColor(0xFF00FF00);
            	_topmenu_wifistrength.setTextColor(0xFF00FF00);
				// Shows the phone's own WiFi strength followed by a percent sign.
				_topmenu_wifistrength.setText(BA.ObjectToCharSequence(BA.NumberToString(_wifi.WifiStrength()) + " %"));
            	_topmenu_wifi_msgbox = "Połączono z siecią WiFi. Połączono z termometrem.";
            } else if (_wifi.isWifiConnected() == true) {
				_topmenu_wifiicon.setTextColor(0xFFFFFF00);
            	_topmenu_wifistrength.setTextColor(0xFFFFFF00);
				_topmenu_wifistrength.setText(BA.ObjectToCharSequence(BA.NumberToString(_wifi.WifiStrength()) + " %"));
            	_topmenu_wifi_msgbox = "Połączono z siecią WiFi. Brak połączenia z termometrem. Sprawdź czy termometr jest połączony z tą samą siecią WiFi, oraz IP termometru w sieci lokalnej.";
            } else {
				_topmenu_wifiicon.setTextColor(0xFFFF0000);
            	_topmenu_wifistrength.setTextColor(0xFFFF0000);
				_topmenu_wifistrength.setText(BA.ObjectToCharSequence("0 %"));
            	_topmenu_wifi_msgbox = "Brak połączenia z siecią WiFi.";
            }
            return "";
	}
	
	/**
	 * Green when MQTT data reaches the thermometer, yellow when the app's MQTT client is connected
	 * but the flag is off, red otherwise.
	 */
	public String _topmenu_mqtt_download() throws Exception {
            	if (incoming_data._mqtt_flag == true) {
					_topmenu_mqttdownloadicon.setTextColor(0xFF00FF00);
            		_topmenu_mqttdownload_msgbox = "Aplikacja jest połączona z chmurą (Internet). Połączono z termometrem.";
				} else if (mqtt_service._mqtt.getConnected()) {
					_topmenu_mqttdownloadicon.setTextColor(0xFFFFFF00);
            		_topmenu_mqttdownload_msgbox = "Aplikacja jest połączona z chmurą (Internet). Brak połączenia z termometrem. Sprawdź czy termometr jest połączony z siecią WiFi, która posiada dostęp do internetu.";
    	        } else {
					_topmenu_mqttdownloadicon.setTextColor(0xFFFF0000);
            		_topmenu_mqttdownload_msgbox = "Brak połączenia aplikacji z chmurą (Internet).";
    	        }
    	        return "";
	}
	
	/**
	 * With no UDP or MQTT link the icon is white; otherwise the mqtt_status string picks the case,
	 * and an unlisted value shows red with the raw code appended.
	 */
	public String _topmenu_mqtt_upload() throws Exception {
		if (incoming_data._udp_flag == true || incoming_data._mqtt_flag == true) {
			// status "" / "0" / "1" / "2" map to cases 0..3
			switch (BA.switchObjectToInt(incoming_data._mqtt_status, "", "0", "1", "2")) {
            case 0:
				_topmenu_mqttuploadicon.setTextColor(0xFFFFFFFF);
            	_topmenu_mqttupload_msgbox = "Brak połączenia termometru z chmurą (Internet). Nie nawiązano jeszcze połączenia.";
                break;
            case 1:
				_topmenu_mqttuploadicon.setTextColor(0xFF00FF00);
            	_topmenu_mqttupload_msgbox = "Termometr jest połączony z chmurą (Internet).";
                break;
            case 2:
				_topmenu_mqttuploadicon.setTextColor(0xFFFFFF00);
            	_topmenu_mqttupload_msgbox = "Brak połączenia termometru z chmurą (Internet). Brak wykupionego dostępu!";
            	break;
            case 3:
				_topmenu_mqttuploadicon.setTextColor(0xFFFF0000);
            	_topmenu_mqttupload_msgbox = "Brak połączenia termometru z chmurą (Internet).";
                break;
            default:
				_topmenu_mqttuploadicon.setTextColor(0xFFFF0000);
            	_topmenu_mqttupload_msgbox = "Brak połączenia termometru z chmurą (Internet). Kod błędu: " + incoming_data._mqtt_status;
                break;
			}	
		} else {
			_topmenu_mqttuploadicon.setTextColor(0xFFFFFFFF);
            _topmenu_mqttupload_msgbox = "Brak połączenia z termometrem.";	
           	}
		return "";
	}
	
	/**
	 * Same shape as _topmenu_mqtt_upload for the archive status; for example "4" gives case 4, a
	 * red icon and the INSERT error text, and an unknown code is appended raw.
	 */
	public String _topmenu_mysql() throws Exception {
		if (incoming_data._udp_flag == true || incoming_data._mqtt_flag == true) {
			// status "" / "1".."6" map to cases 0..6
			switch (BA.switchObjectToInt(incoming_data._mqtt_mysql, "", "1", "2", "3", "4", "5", "6")) {
            case 0:
				_topmenu_mysqlicon.setTextColor(0xFFFFFFFF);
				_topmenu_mysql_msgbox = "Nie nawiązano połączenia z serwerem archiwizacji.";
                break;
            case 1:
				_topmenu_mysqlicon.setTextColor(0xFF00FF00);
				_topmenu_mysql_msgbox = "Pomyślnie przesłano dane do serwera archiwizacji.";
                break;
            case 2:
				_topmenu_mysqlicon.setTextColor(0xFFFF0000);
				_topmenu_mysql_msgbox = "Błąd połączenia z serwerem archiwizacji. (2)";
            	break;
            case 3:
				_topmenu_mysqlicon.setTextColor(0xFFFF0000);
				_topmenu_mysql_msgbox = "Błąd TABLE na serwerze archiwizacji. (3)";
                break;
            case 4:
				_topmenu_mysqlicon.setTextColor(0xFFFF0000);
				_topmenu_mysql_msgbox = "Błąd INSERT na serwerze archiwizacji. (4)";
                break;
            case 5:
				_topmenu_mysqlicon.setTextColor(0xFFFF0000);
				_topmenu_mysql_msgbox = "Błąd INCORRECT DATA na serwerze archiwizacji. (5)";
                break;
            case 6:
				_topmenu_mysqlicon.setTextColor(0xFFFFFF00);
				_topmenu_mysql_msgbox = "Brak danych do archiwizacji. (6)";
                break;
            default:
				_topmenu_mysqlicon.setTextColor(0xFFFF0000);
				_topmenu_mysql_msgbox = "Błąd Archwizacji: " + incoming_data._mqtt_mysql;
                break;
			}			
		} else {
				_topmenu_mysqlicon.setTextColor(0xFFFFFFFF);
				_topmenu_mysql_msgbox = "Brak połączenia z termometrem.";
        }
		return "";
	}

	/**
	 * Shows the thermometer's router signal. It is red with "0 %" when the reported strength is
	 * empty, green with the value when set, and white when there is no link.
	 */
	public String _topmenu_router() throws Exception {
		if (incoming_data._udp_flag == true || incoming_data._mqtt_flag == true) {
        	if (incoming_data._local_wifi_strength.equals("")) {
				_topmenu_routericon.setTextColor(0xFFFF0000);
            	_topmenu_routerstrength.setTextColor(0xFFFF0000);
				_topmenu_routerstrength.setText(BA.ObjectToCharSequence("0 %"));
            	_topmenu_router_msgbox = "Brak połączenia termometru z lokalną siecią WiFi.";
				
        	} else {
				_topmenu_routericon.setTextColor(0xFF00FF00);
            	_topmenu_routerstrength.setTextColor(0xFF00FF00);
				// The first character of the strength string is dropped, so a value such as "-65"
				// shows as "65 %".
				_topmenu_routerstrength.setText(BA.ObjectToCharSequence(incoming_data._local_wifi_strength.substring(1) + " %"));
            	// Reads back the label text just set, so the message includes the " %" suffix.
            	_topmenu_router_msgbox = "Poziom sygnału Routera: " + _topmenu_routerstrength.getText();
        	}
		} else {
				_topmenu_routericon.setTextColor(0xFFFFFFFF);
            	_topmenu_routerstrength.setTextColor(0xFFFFFFFF);
				_topmenu_routerstrength.setText(BA.ObjectToCharSequence("0 %"));
            	_topmenu_router_msgbox = "Brak połączenia z termometrem.";
			}
		return "";
	}

	/**
	 * Shows the stored WiFi message in an async box with a 28-size rendered icon; it reflects the
	 * last tick, up to 100 ms old.
	 */
	public String _topmenu_wifiicon_click() throws Exception {
		CanvasWrapper.BitmapWrapper icon = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
				(Bitmap) _materialicon(BA.ObjectToString(Common.Chr(0xE640)), 28.0F).getObject());
		Common.Msgbox2Async(BA.ObjectToCharSequence(_topmenu_wifi_msgbox), BA.ObjectToCharSequence("WIFI"), "OK", "", "", icon, ba, true);
		return "";
	}
	
	/**
	 * Tapping the strength text acts like tapping the WiFi icon.
	 */
	public String _topmenu_wifistrength_click() throws Exception {
		_topmenu_wifiicon_click();
		return "";
	}
	
	public String _topmenu_mqttdownloadicon_click() throws Exception {
		CanvasWrapper.BitmapWrapper icon = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
				(Bitmap) _awesomeicon(BA.ObjectToString(Common.Chr(0xF0ED)), 28.0F).getObject());
		Common.Msgbox2Async(BA.ObjectToCharSequence(_topmenu_mqttdownload_msgbox), BA.ObjectToCharSequence("APK <-> INTERNET"), "OK", "", "", icon, ba, true);
		return "";
	}
	
	public String _topmenu_mqttuploadicon_click() throws Exception {
		CanvasWrapper.BitmapWrapper icon = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
				(Bitmap) _awesomeicon(BA.ObjectToString(Common.Chr(0xF0EE)), 28.0F).getObject());
		Common.Msgbox2Async(BA.ObjectToCharSequence(_topmenu_mqttupload_msgbox), BA.ObjectToCharSequence("DS-TERM <-> INTERNET"), "OK", "", "", icon, ba, true);
		return "";
	}
	
	public String _topmenu_mysqlicon_click() throws Exception {
		CanvasWrapper.BitmapWrapper icon = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
				(Bitmap) _awesomeicon(BA.ObjectToString(Common.Chr(0xF1C0)), 28.0F).getObject());
		Common.Msgbox2Async(BA.ObjectToCharSequence(_topmenu_mysql_msgbox), BA.ObjectToCharSequence("ARCHIWIZACJA"), "OK", "", "", icon, ba, true);
		return "";
	}
	
	public String _topmenu_routericon_click() throws Exception {
		CanvasWrapper.BitmapWrapper icon = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
				(Bitmap) _materialicon(BA.ObjectToString(Common.Chr(0xE328)), 28.0F).getObject());
		Common.Msgbox2Async(BA.ObjectToCharSequence(_topmenu_router_msgbox), BA.ObjectToCharSequence("RSSI"), "OK", "", "", icon, ba, true);
		return "";
	}
	
	public String _topmenu_routerstrength_click() throws Exception {
		_topmenu_routericon_click();
		return "";
	}
	
	/**
	 * Opens the left drawer when closed and closes it when open.
	 */
	public String _topmenu_menuicon_click() throws Exception {
		if (_drawer._getleftopen() == true) {
			_drawer._setleftopen(false);
		} else {
			_drawer._setleftopen(true);
		}
		return "";
	}
	
	
 	/**
 	 * Row clicks: a tap on rows 1 to 5 selects that slot, while rows 9 and 10 open the edit
 	 * dialogs in main and row 11 toggles the thermometer's WiFi.
 	 */
 	public String _clv1_itemclick(int Index, Object Value) throws Exception {
		// Rows 0 and 6 to 8 fall through every branch, so tapping them does nothing.
		if (Index > 0 && Index < 6) {
			for (int i = 1 ; i <= 5 ; i++) {
				_ip[i] = BA.ObjectToString(_kvs_get(_list_ip[i]));
				if (i == Index) {
					_clv1._replaceat(i, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
							_createleftmenuitem(BA.ObjectToString(_kvs_get(_list_therm[i])), _ip[i], BA.ObjectToString(Common.Chr(0xF054)), _color_yellow).getObject()), Common.DipToCurrent(50), Common.Null);
				} else {
					_clv1._replaceat(i, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
							_createleftmenuitem(BA.ObjectToString(_kvs_get(_list_therm[i])), _ip[i], BA.ObjectToString(Common.Chr(0xF054)), _color_transparent).getObject()), Common.DipToCurrent(50), Common.Null);
				}
			}	
			
			// The selection is saved only after the rows are redrawn, so the next
			// _box_1_5_handling keeps the highlight in step.
			_kvs_put("selected", Index);
			// An immediate tick refreshes the status without waiting for the timer.
			_timer_check_states_tick();
		}
		if (Index == 9) {//ssid
			Common.CallSubNew(this.ba, main.getObject(), "dialog_edit_ssid");
		}
		if (Index == 10) {//pasword
			Common.CallSubNew(this.ba, main.getObject(), "dialog_edit_password");
		}
		if (Index == 11) {//wifi_on_off
			_switch_local_wifi_conect();
		}
		return "";
	}	
	
	/**
	 * A long press on slot 1 to 5 saves the connected thermometer's model and local IP into that
	 * slot and redraws it. Other rows are ignored.
	 */
	public String _clv1_itemlongclick(int Index, Object Value) throws Exception {
		if (Index > 0 && Index < 6) {
			// Both values must be non-empty; otherwise nothing is saved and an info box explains
			// the requirement.
			if (!incoming_data._model.equals("") && !incoming_data._local_ip.equals("")) {
						_kvs_put(_list_therm[Index], incoming_data._model);
						_kvs_put(_list_ip[Index], incoming_data._local_ip);
						_ip[Index] = BA.ObjectToString(_kvs_get(_list_ip[Index]));
						// The redrawn row keeps the yellow icon if this slot is the one stored as
						// "selected".
						if (Index == BA.ObjectToNumber(_kvs_get("selected"))) {
							_clv1._replaceat(Index, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
									_createleftmenuitem(BA.ObjectToString(_kvs_get(_list_therm[Index])), _ip[Index], BA.ObjectToString(Common.Chr(0xF054)), _color_yellow).getObject()), Common.DipToCurrent(50), Common.Null);
						} else {
							_clv1._replaceat(Index, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
									_createleftmenuitem(BA.ObjectToString(_kvs_get(_list_therm[Index])), _ip[Index], BA.ObjectToString(Common.Chr(0xF054)), _color_transparent).getObject()), Common.DipToCurrent(50), Common.Null);
						}
				
			} else {
				Common.MsgboxAsync(BA.ObjectToCharSequence("Zmiana możliwa tylko wtedy gdy jesteś podłączony do termometru, a termometr jest podłączony do lokalnej sieci WiFi"), BA.ObjectToCharSequence("INFO"), ba);
			}	
		}
		return "";
	}

	/**
	 * Records the sender for the framework and reports every sub name as not found here, so no sub
	 * is dispatched through this method.
	 */
	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
}
