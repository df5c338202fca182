/*
 * A CheckedTextView whose font comes from the typefaceAsset attribute, loaded once from assets as
 * fonts/<name>.ttf and then reused from a cache shared by every instance.
 */
package com.fendevel.smartcity311.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import android.util.LruCache;

import com.fendevel.smartcity311.R;

public class CheckedTypefaceTextView extends CheckedTextView{
	/**
	 * Static LRU cache keyed by the attribute value; with default entry sizing it holds at most 12
	 * typefaces.
	 */
	private static LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(12);
	private AttributeSet attrs;
	private Context context;

	public CheckedTypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		this.attrs=attrs;
		applyFont();
	}
	
	private void applyFont(){
		final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CheckedTypefaceTextView, 0, 0);
        try {
            final String typefaceAssetPath = array.getString(R.styleable.CheckedTypefaceTextView_typefaceAsset);
            if(!isInEditMode() && !TextUtils.isEmpty(typefaceAssetPath)){
                Typeface typeface = typefaceCache.get(typefaceAssetPath);
                if (typeface == null) {
                    typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", typefaceAssetPath));
                    typefaceCache.put(typefaceAssetPath, typeface);
                }
                setTypeface(typeface);
            }
        } finally {
            array.recycle();
        }
	}

    public void setAssetFromString(String fontName){
        // Unlike applyFont, no .ttf is appended and the cache is bypassed, so fontName must
        // include its extension and each call reads the asset again.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", fontName));
        this.setTypeface(tf);
    }
	

}
