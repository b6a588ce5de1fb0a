/*
 * Stand-in for B4A's Label (a TextView). Text sizes are in dip, as B4A reads and sets them.
 */
package anywheresoftware.b4a.objects;

import android.util.TypedValue;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.Common;

public class LabelWrapper extends ViewWrapper<TextView> {
	public void setText(CharSequence text) {
		getObject().setText(text);
	}

	public String getText() {
		return getObject().getText().toString();
	}

	public float getTextSize() {
		return getObject().getTextSize() / Common.Density;
	}

	public void setTextSize(float size) {
		getObject().setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setTextColor(int color) {
		getObject().setTextColor(color);
	}
}
