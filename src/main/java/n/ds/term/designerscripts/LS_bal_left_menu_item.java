/*
 * Lays out one menu row 300*scale wide and 50*scale tall: a square lbl_icon on the left, with
 * lbl_title above lbl_body to its right.
 */
package n.ds.term.designerscripts;

public class LS_bal_left_menu_item {
public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("lbl_icon").vw.setLeft(0);
views.get("lbl_icon").vw.setTop(0);
views.get("lbl_icon").vw.setHeight((int)(50.0*scale));
views.get("lbl_icon").vw.setWidth((int)(50.0*scale));
// Title and body start right after the icon and each take half of its 50*scale height; 50 + 250
// gives the same 300*scale width as clv1.
views.get("lbl_title").vw.setLeft((int)(50.0*scale));
views.get("lbl_title").vw.setTop(0);
views.get("lbl_title").vw.setHeight((int)(25.0*scale));
views.get("lbl_title").vw.setWidth((int)(250.0*scale));
views.get("lbl_body").vw.setLeft((int)(50.0*scale));
views.get("lbl_body").vw.setTop((int)(25.0*scale));
views.get("lbl_body").vw.setHeight((int)(25.0*scale));
views.get("lbl_body").vw.setWidth((int)(250.0*scale));
}
}
