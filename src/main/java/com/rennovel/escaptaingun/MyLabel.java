/*
 * Label subclass whose style carries a float offset. Setting a style installs a MyBitmapFontCache
 * built from the style's font and that offset into Label's private style and cache fields, set by
 * reflection.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class MyLabel extends Label {

	public MyLabel(CharSequence text, MyLabelStyle style) {
		super(text, style);
	}

	@Override
	public void setStyle(LabelStyle style) {
		// Label's constructor calls setStyle, so this override also runs during construction.
		// Passing a plain LabelStyle rather than a MyLabelStyle fails at this cast.
		MyLabelStyle myStyle = (MyLabelStyle) style;
		if (myStyle == null)
			throw new IllegalArgumentException("style cannot be null.");
		if (myStyle.font == null)
			throw new IllegalArgumentException("Missing LabelStyle font.");
		MyClassReflection.setValue(Label.class, "style", this, myStyle);
		MyClassReflection.setValue(Label.class, "cache", this,
				new MyBitmapFontCache(myStyle.font, myStyle.font.usesIntegerPositions(), myStyle.offset));
		invalidateHierarchy();
	}

	public static class MyLabelStyle extends LabelStyle {
		public float offset;

		public MyLabelStyle(BitmapFont font, Color fontColor, float offset) {
			super(font, fontColor);
			this.offset = offset;
		}
	}

}
