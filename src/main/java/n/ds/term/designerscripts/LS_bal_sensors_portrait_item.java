/*
 * Positions the views of one sensor item as overlapping layers sized in fractions of the item.
 * temp_name spans nearly all of it, temp_numer and temp_background sit side by side, and temp_opis
 * and temp_value split the background's area.
 */
package n.ds.term.designerscripts;

public class LS_bal_sensors_portrait_item {
public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("temp_name").vw.setLeft((int)(0.05*width));
views.get("temp_name").vw.setTop((int)((0.1)*height));
views.get("temp_name").vw.setWidth((int)(0.90*width));
views.get("temp_name").vw.setHeight((int)((0.9)*height));
// temp_numer covers x 5%..20% and temp_background covers 20%..95%, so at width 200 they span
// 10..40 and 40..190.
views.get("temp_numer").vw.setLeft((int)(0.05*width));
views.get("temp_numer").vw.setTop((int)((0.1)*height));
views.get("temp_numer").vw.setWidth((int)(0.15*width));
views.get("temp_numer").vw.setHeight((int)((0.9)*height));
views.get("temp_background").vw.setLeft((int)(0.2*width));
views.get("temp_background").vw.setTop((int)((0.1)*height));
views.get("temp_background").vw.setWidth((int)(0.75*width));
views.get("temp_background").vw.setHeight((int)((0.9)*height));
views.get("temp_opis").vw.setLeft((int)(0.2*width));
views.get("temp_opis").vw.setTop((int)((0.1)*height));
views.get("temp_opis").vw.setWidth((int)(0.75*width));
views.get("temp_opis").vw.setHeight((int)((0.3)*height));
// temp_opis fills 10%..40% of the height and temp_value fills 40%..100%; at height 100 that is y
// 10..40 and 40..100, together matching temp_background's band.
views.get("temp_value").vw.setLeft((int)(0.2*width));
views.get("temp_value").vw.setTop((int)((0.4)*height));
views.get("temp_value").vw.setWidth((int)(0.75*width));
views.get("temp_value").vw.setHeight((int)((0.6)*height));
}
}
