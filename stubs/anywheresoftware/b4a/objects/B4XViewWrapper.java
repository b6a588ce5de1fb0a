/*
 * Stand-in for B4A's B4XView and XUI: the cross-platform view, font and bitmap wrappers.
 */
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class B4XViewWrapper extends ViewWrapper<View> {
	public void LoadLayout(String layoutFile, BA ba) throws Exception {
		PanelWrapper panel = new PanelWrapper();
		panel.setObject((ViewGroup) getObject());
		panel.LoadLayout(layoutFile, ba);
	}

	public String getText() {
		return ((TextView) getObject()).getText().toString();
	}

	public void setText(CharSequence text) {
		((TextView) getObject()).setText(text);
	}

	public static class XUI {
		/**
		 * eventName is ignored in this stub, so no events of the panel reach subs, unlike
		 * XUI.CreatePanel in B4A.
		 */
		public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
			B4XViewWrapper panel = new B4XViewWrapper();
			panel.setObject(new AbsoluteLayout(ba.context));
			return panel;
		}

		public static B4XFont CreateFont(Typeface typeface, float size) {
			return new B4XFont(typeface, size);
		}
	}

	public static class B4XFont {
		final Typeface typeface;
		/** In dip. */
		final float size;

		B4XFont(Typeface typeface, float size) {
			this.typeface = typeface;
			this.size = size;
		}
	}

	public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
	}
}
