/*
 * Stand-in for B4A's Panel: an AbsoluteLayout that loads the app's layouts (res/layout) the way
 * the designer does, then runs the layout's designer script.
 */
package anywheresoftware.b4a.objects;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Locale;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
	public void Initialize(BA ba, String eventName) {
		setObject(new AbsoluteLayout(ba.context));
	}

	public void AddView(View view, int left, int top, int width, int height) {
		getObject().addView(view, new AbsoluteLayout.LayoutParams(width, height, left, top));
	}

	public void RemoveAllViews() {
		getObject().removeAllViews();
	}

	/**
	 * Adds the layout's views to this panel, sets the fields named "_" + view name of the module or
	 * class that ba raises events in, wires their _click and _longclick subs, then places the views
	 * with designerscripts.LS_name.
	 */
	public void LoadLayout(String layoutFile, BA ba) throws Exception {
		String name = layoutFile.toLowerCase(Locale.ROOT);
		ViewGroup panel = getObject();
		int first = panel.getChildCount();
		LayoutInflater.from(ba.context).inflate(ba.context.getResources().getIdentifier(name, "layout", BA.applicationContext.getPackageName()), panel, true);
		LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor>();
		for (int i = first; i < panel.getChildCount(); i++)
			bind(panel.getChildAt(i), ba, views);
		Class.forName(BA.applicationContext.getPackageName() + ".designerscripts.LS_" + name)
				.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
				.invoke(null, views, getWidth(), getHeight(), Common.Density);
	}

	@SuppressWarnings("unchecked")
	private static void bind(View view, final BA ba, LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views) throws Exception {
		final String name = view.getResources().getResourceEntryName(view.getId());
		ViewWrapper<View> vw = new ViewWrapper<View>();
		vw.setObject(view);
		views.put(name, new LayoutBuilder.ViewWrapperAndAnchor(vw));
		String tag = view.getTag() == null ? "" : view.getTag().toString();
		Object value = null;
		if (tag.contains(".")) {
			// a custom view: the tag names its class, which builds itself in this base panel
			value = Class.forName(tag).getDeclaredConstructor().newInstance();
			value.getClass().getMethod("_designercreateview", BA.class, String.class, ViewGroup.class).invoke(value, ba, name, view);
		} else if (tag.length() > 0) {
			// an icon font of TypefaceWrapper
			((TextView) view).setTypeface((Typeface) TypefaceWrapper.class.getMethod("get" + tag).invoke(null));
		}
		Field field = null;
		try {
			field = (ba.eventsTarget != null ? ba.eventsTarget.getClass() : Class.forName(ba.className)).getField("_" + name);
		} catch (NoSuchFieldException e) {
			// a view the code does not name
		}
		if (field != null) {
			if (value == null) {
				value = field.getType().getDeclaredConstructor().newInstance();
				((AbsObjectWrapper<View>) value).setObject(view);
			}
			field.set(ba.eventsTarget, value);
		}
		if (ba.htSubs.containsKey(name + "_click")) {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ba.raiseEvent(v, name + "_click");
				}
			});
		}
		if (ba.htSubs.containsKey(name + "_longclick")) {
			view.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					ba.raiseEvent(v, name + "_longclick");
					return true;
				}
			});
		}
		if (view instanceof ViewGroup && tag.length() == 0) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				bind(((ViewGroup) view).getChildAt(i), ba, views);
		}
	}
}
