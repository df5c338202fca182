/*
 * Sets an EditText's font from a font file under assets/fonts named by the typefaceAsset layout
 * attribute, loading it through TypefaceTextView.load so both view types use one font cache.
 */
package com.fendevel.smartcity311.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.fendevel.smartcity311.R;

/**
 * EditText in a font from assets/fonts, named by the layout attribute typefaceAsset (as
 * TypefaceTextView).
 */
public class TypefaceEditText extends AppCompatEditText {

	/**
	 * Built from code there is no attribute set, so no font is applied until setAssetFromString is
	 * called.
	 */
	public TypefaceEditText(Context context) {
		super(context);
	}

	public TypefaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs);
	}

	public TypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont(attrs);
	}

	private void applyFont(AttributeSet attrs) {
		TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TypefaceEditText, 0, 0);
		try {
			String name = array.getString(R.styleable.TypefaceEditText_typefaceAsset);
			// Skipped in the layout editor's preview and when the attribute is absent or empty,
			// which leaves the default typeface.
			if (!isInEditMode() && !TextUtils.isEmpty(name)) {
				setTypeface(TypefaceTextView.load(getContext(), name));
			}
		} finally {
			// Recycled in finally, so the attribute array is released even when loading the font
			// throws.
			array.recycle();
		}
	}

	public void setAssetFromString(String fontName) {
		setTypeface(TypefaceTextView.load(getContext(), fontName));
	}
}
