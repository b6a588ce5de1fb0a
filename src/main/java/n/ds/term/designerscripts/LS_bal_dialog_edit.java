/*
 * Splits the dialog vertically: lbl_opis takes the top 70% of the height, and lbl_ramka with
 * edit_text inside it takes the bottom 30%.
 */
package n.ds.term.designerscripts;

public class LS_bal_dialog_edit {
public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("lbl_opis").vw.setLeft(0);
views.get("lbl_opis").vw.setTop(0);
views.get("lbl_opis").vw.setWidth((int)(1.00*width));
views.get("lbl_opis").vw.setHeight((int)((0.7)*height));
views.get("lbl_ramka").vw.setLeft((int)(0.04*width));
views.get("lbl_ramka").vw.setTop((int)((0.7)*height));
views.get("lbl_ramka").vw.setWidth((int)(0.92*width));
views.get("lbl_ramka").vw.setHeight((int)((0.3)*height));
// At width 1000 and height 400, lbl_ramka spans x 40..960 and y 280..400, and edit_text sits
// inside it at x 50..950 and y 280..396.
views.get("edit_text").vw.setLeft((int)(0.05*width));
views.get("edit_text").vw.setTop((int)((0.7)*height));
views.get("edit_text").vw.setWidth((int)(0.90*width));
views.get("edit_text").vw.setHeight((int)((0.29)*height));
}
}
