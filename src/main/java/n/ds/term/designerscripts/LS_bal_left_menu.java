/*
 * Places clv1 in a 300*scale-wide column that starts below a 70*scale strip (the height of
 * pnl_topmenu in LS_bal_top_menu) and runs to the bottom.
 */
package n.ds.term.designerscripts;

public class LS_bal_left_menu {
public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("clv1").vw.setLeft(0);
views.get("clv1").vw.setTop((int)(70.0*scale));
views.get("clv1").vw.setWidth((int)(300.0*scale));
views.get("clv1").vw.setHeight((int)(1.00*height-70.0*scale));
}
}
