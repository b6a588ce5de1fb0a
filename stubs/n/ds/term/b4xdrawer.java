/*
 * Stand-in for the B4XDrawer library: a centre panel and a left panel over the parent; the left
 * panel shows while the drawer is open.
 */
package n.ds.term;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xdrawer {
	private B4XViewWrapper center;
	private B4XViewWrapper left;

	public String _initialize(BA ba, Object callback, String eventName, B4XViewWrapper parent, int leftWidth) {
		ViewGroup p = (ViewGroup) parent.getObject();
		center = B4XViewWrapper.XUI.CreatePanel(ba, "");
		p.addView(center.getObject(), new AbsoluteLayout.LayoutParams(parent.getWidth(), parent.getHeight(), 0, 0));
		left = B4XViewWrapper.XUI.CreatePanel(ba, "");
		left.getObject().setBackgroundColor(0xFF263238);
		p.addView(left.getObject(), new AbsoluteLayout.LayoutParams(leftWidth, parent.getHeight(), 0, 0));
		_setleftopen(false);
		return "";
	}

	public B4XViewWrapper _getleftpanel() {
		return left;
	}

	public B4XViewWrapper _getcenterpanel() {
		return center;
	}

	public boolean _getleftopen() {
		return left.getObject().getVisibility() == View.VISIBLE;
	}

	public String _setleftopen(boolean open) {
		left.setVisible(open);
		return "";
	}
}
