/*
 * Fills the area below a 70*scale top strip with panel_background. Its height then sizes both a
 * full-height sensors_portrait_list and a 2x2 grid of panel_temp views, and a 25*scale status row
 * at the bottom holds two heart icons and label_info. The orientation decides whether the list or
 * the grid is shown. Later sizes read panel_background's height back, so it must be placed first.
 */
package n.ds.term.designerscripts;

import anywheresoftware.b4a.BA;

public class LS_bal_sensors_portrait_list {
public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("panel_background").vw.setLeft(0);
views.get("panel_background").vw.setTop((int)(70.0*scale));
views.get("panel_background").vw.setWidth((int)(1.01*width));
views.get("panel_background").vw.setHeight((int)(1.00*height-70.0*scale));
views.get("sensors_portrait_list").vw.setLeft(0);
views.get("sensors_portrait_list").vw.setTop(0);
views.get("sensors_portrait_list").vw.setWidth((int)(1.00*width));
// The list leaves 25*scale at the bottom for the status row; with scale 1 and height 800, the
// background is 730 tall and the list is 705.
views.get("sensors_portrait_list").vw.setHeight((int)(views.get("panel_background").vw.getHeight()-25.0*scale));
views.get("panel_temp_1").vw.setLeft((int)(0.0*width));
views.get("panel_temp_1").vw.setTop((int)(0.0*height));
views.get("panel_temp_1").vw.setWidth((int)(0.5*width));
views.get("panel_temp_1").vw.setHeight((int)((views.get("panel_background").vw.getHeight()-25.0*scale)/2.0));
views.get("panel_temp_2").vw.setLeft((int)(0.5*width));
views.get("panel_temp_2").vw.setTop((int)(0.0*height));
views.get("panel_temp_2").vw.setWidth((int)(0.5*width));
views.get("panel_temp_2").vw.setHeight((int)((views.get("panel_background").vw.getHeight()-25.0*scale)/2.0));
views.get("panel_temp_3").vw.setLeft((int)(0.0*width));
views.get("panel_temp_3").vw.setTop((int)((views.get("panel_background").vw.getHeight()-25.0*scale)/2.0));
views.get("panel_temp_3").vw.setWidth((int)(0.5*width));
views.get("panel_temp_3").vw.setHeight((int)((views.get("panel_background").vw.getHeight()-25.0*scale)/2.0));
views.get("panel_temp_4").vw.setLeft((int)(0.5*width));
views.get("panel_temp_4").vw.setTop((int)((views.get("panel_background").vw.getHeight()-25.0*scale)/2.0));
views.get("panel_temp_4").vw.setWidth((int)(0.5*width));
views.get("panel_temp_4").vw.setHeight((int)((views.get("panel_background").vw.getHeight()-25.0*scale)/2.0));
// Landscape shows the four sensor panels, portrait shows the list
if (BA.ObjectToBoolean(String.valueOf(!(anywheresoftware.b4a.keywords.LayoutBuilder.isPortrait())))) {
views.get("sensors_portrait_list").vw.setVisible((boolean)(BA.parseBoolean(""+("false"+"")+"")));
views.get("panel_temp_1").vw.setVisible((boolean)(BA.parseBoolean(""+("true"+"")+"")));
views.get("panel_temp_2").vw.setVisible((boolean)(BA.parseBoolean(""+("true"+"")+"")));
views.get("panel_temp_3").vw.setVisible((boolean)(BA.parseBoolean(""+("true"+"")+"")));
views.get("panel_temp_4").vw.setVisible((boolean)(BA.parseBoolean(""+("true"+"")+"")));
}else {
// Both branches set all five visibility flags, so the list and the grid, which cover the same
// area, are never shown together.
views.get("panel_temp_1").vw.setVisible((boolean)(BA.parseBoolean(""+("false"+"")+"")));
views.get("panel_temp_2").vw.setVisible((boolean)(BA.parseBoolean(""+("false"+"")+"")));
views.get("panel_temp_3").vw.setVisible((boolean)(BA.parseBoolean(""+("false"+"")+"")));
views.get("panel_temp_4").vw.setVisible((boolean)(BA.parseBoolean(""+("false"+"")+"")));
views.get("sensors_portrait_list").vw.setVisible((boolean)(BA.parseBoolean(""+("true"+"")+"")));
}
views.get("heart_udp_icon").vw.setLeft((int)(0.0*scale));
// The status row starts where the list ends, reading the list height just set; at 705 it runs to
// 730, the bottom of panel_background.
views.get("heart_udp_icon").vw.setTop((int)(views.get("sensors_portrait_list").vw.getHeight()));
views.get("heart_udp_icon").vw.setWidth((int)(25.0*scale));
views.get("heart_udp_icon").vw.setHeight((int)(25.0*scale));
views.get("heart_mqtt_icon").vw.setLeft((int)(25.0*scale));
views.get("heart_mqtt_icon").vw.setTop((int)(views.get("sensors_portrait_list").vw.getHeight()));
views.get("heart_mqtt_icon").vw.setWidth((int)(25.0*scale));
views.get("heart_mqtt_icon").vw.setHeight((int)(25.0*scale));
views.get("label_info").vw.setLeft((int)(50.0*scale));
views.get("label_info").vw.setTop((int)(views.get("sensors_portrait_list").vw.getHeight()));
// label_info starts after the two 25*scale icons and takes the rest of the width.
views.get("label_info").vw.setWidth((int)(1.00*width-50.0*scale));
views.get("label_info").vw.setHeight((int)(25.0*scale));
}
}
