/*
 * Lays out a 70*scale-tall top bar as six columns of 0.166*width each. Four columns hold one
 * full-height icon, while the wifi and router columns stack an icon over a strength view.
 */
package n.ds.term.designerscripts;

public class LS_bal_top_menu {
public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("pnl_topmenu").vw.setLeft((int)(0.0*width));
views.get("pnl_topmenu").vw.setTop((int)(0.0*height));
views.get("pnl_topmenu").vw.setHeight((int)(70.0*scale));
views.get("pnl_topmenu").vw.setWidth((int)(1.00*width));
// The wifi and router columns split at 40*scale: the icon runs from 3*scale to 40*scale and the
// strength view from 40*scale to 70*scale, filling the bar's height.
views.get("topmenu_wifiicon").vw.setLeft((int)(0.0*width));
views.get("topmenu_wifiicon").vw.setTop((int)(3.0*scale));
views.get("topmenu_wifiicon").vw.setHeight((int)(37.0*scale));
views.get("topmenu_wifiicon").vw.setWidth((int)(0.166*width));
views.get("topmenu_wifistrength").vw.setLeft((int)(0.0*width));
views.get("topmenu_wifistrength").vw.setTop((int)(40.0*scale));
views.get("topmenu_wifistrength").vw.setHeight((int)(30.0*scale));
views.get("topmenu_wifistrength").vw.setWidth((int)(0.166*width));
// Column lefts step by 0.166*width and each product is truncated to int. At width 600 the lefts
// are 0, 99, 199, 298, 398 and 498, each 99 pixels wide, so the menu icon ends at 597 and the last
// 3 pixels stay empty.
views.get("topmenu_mqttdownloadicon").vw.setLeft((int)(0.166*width));
views.get("topmenu_mqttdownloadicon").vw.setTop((int)(0.0*height));
views.get("topmenu_mqttdownloadicon").vw.setHeight((int)(70.0*scale));
views.get("topmenu_mqttdownloadicon").vw.setWidth((int)(0.166*width));
views.get("topmenu_mqttuploadicon").vw.setLeft((int)(0.332*width));
views.get("topmenu_mqttuploadicon").vw.setTop((int)(0.0*height));
views.get("topmenu_mqttuploadicon").vw.setHeight((int)(70.0*scale));
views.get("topmenu_mqttuploadicon").vw.setWidth((int)(0.166*width));
views.get("topmenu_mysqlicon").vw.setLeft((int)(0.498*width));
views.get("topmenu_mysqlicon").vw.setTop((int)(0.0*height));
views.get("topmenu_mysqlicon").vw.setHeight((int)(70.0*scale));
views.get("topmenu_mysqlicon").vw.setWidth((int)(0.166*width));
views.get("topmenu_routericon").vw.setLeft((int)(0.664*width));
views.get("topmenu_routericon").vw.setTop((int)(3.0*scale));
views.get("topmenu_routericon").vw.setHeight((int)(37.0*scale));
views.get("topmenu_routericon").vw.setWidth((int)(0.166*width));
views.get("topmenu_routerstrength").vw.setLeft((int)(0.664*width));
views.get("topmenu_routerstrength").vw.setTop((int)(40.0*scale));
views.get("topmenu_routerstrength").vw.setHeight((int)(30.0*scale));
views.get("topmenu_routerstrength").vw.setWidth((int)(0.166*width));
// 0.83 equals five steps of 0.166, which keeps this column flush with the router column.
views.get("topmenu_menuicon").vw.setLeft((int)(0.83*width));
views.get("topmenu_menuicon").vw.setTop((int)(0.0*height));
views.get("topmenu_menuicon").vw.setHeight((int)(70.0*scale));
views.get("topmenu_menuicon").vw.setWidth((int)(0.166*width));
}
}
