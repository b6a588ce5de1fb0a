/*
 * Stand-in for the xCustomListView library: a vertical list of panels, each with a value. A tap
 * raises "<event>_itemclick"(index, value) and a long tap "<event>_itemlongclick"(index, value).
 */
package b4a.example3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.ArrayList;

public class customlistview {
	private BA ba;
	private String event;
	private LinearLayout items;
	private final ArrayList<Object> values = new ArrayList<Object>();

	/** Called by LoadLayout: builds the list in the layout's base panel. */
	public String _designercreateview(BA ba, String eventName, ViewGroup base) {
		this.ba = ba;
		this.event = eventName;
		ScrollView scroll = new ScrollView(base.getContext());
		items = new LinearLayout(base.getContext());
		// The list is always vertical and has no dividers between items, unlike xCustomListView,
		// whose designer properties can make it horizontal and draw dividers.
		items.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(items);
		base.addView(scroll, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
		return "";
	}

	public String _insertat(int index, B4XViewWrapper panel, Object value) {
		add(index, panel.getObject(), panel.getHeight(), value);
		return "";
	}

	public String _replaceat(int index, B4XViewWrapper panel, int itemHeight, Object value) {
		_removeat(index);
		add(index, panel.getObject(), itemHeight, value);
		return "";
	}

	public String _removeat(int index) {
		items.removeViewAt(index);
		values.remove(index);
		return "";
	}

	public Object _getvalue(int index) {
		return values.get(index);
	}

	private void add(int index, View item, int height, Object value) {
		items.addView(item, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		values.add(index, value);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int i = items.indexOfChild(v);
				ba.raiseEvent(customlistview.this, event + "_itemclick", i, values.get(i));
			}
		});
		item.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				int i = items.indexOfChild(v);
				ba.raiseEvent(customlistview.this, event + "_itemlongclick", i, values.get(i));
				return true;
			}
		});
	}
}
