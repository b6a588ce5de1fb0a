/*
 * Sets the layout builder's scale rate, then scales every view in the map with scaleAll instead of
 * placing any explicitly.
 */
package n.ds.term.designerscripts;

public class LS_searchtemplate {
public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views,int width, int height, float scale) {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
}
}
