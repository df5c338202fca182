package com.fendevel.smartcity311.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;

import androidx.appcompat.widget.AppCompatTextView;

import com.fendevel.smartcity311.R;

/**
 * TextView drawing its text in a font from assets/fonts: the layout attribute typefaceAsset
 * names it ("OpenSans-Regular" loads fonts/OpenSans-Regular.ttf), or setAssetFromString sets it
 * later. Each font file is loaded once and shared.
 */
public class TypefaceTextView extends AppCompatTextView {

	private static final LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(12);

	public TypefaceTextView(Context context) {
		super(context);
	}

	public TypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs);
	}

	public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont(attrs);
	}

	private void applyFont(AttributeSet attrs) {
		TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TypefaceTextView, 0, 0);
		try {
			String name = array.getString(R.styleable.TypefaceTextView_typefaceAsset);
			if (!isInEditMode() && !TextUtils.isEmpty(name)) {
				setAssetFromString(name);
			}
		} finally {
			array.recycle();
		}
	}

	/** Uses fonts/NAME.ttf from the assets. */
	public void setAssetFromString(String fontName) {
		setTypeface(load(getContext(), fontName));
	}

	static Typeface load(Context context, String fontName) {
		Typeface typeface = typefaceCache.get(fontName);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", fontName));
			typefaceCache.put(fontName, typeface);
		}
		return typeface;
	}
}
