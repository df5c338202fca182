package com.fendevel.smartcity311.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Search box that reports keys pressed while the soft keyboard is open (e.g. back, which the
 * keyboard would otherwise swallow) to a KeyImeChangeListener.
 */
public class SearchEditText extends TypefaceEditText {

	public interface KeyImeChangeListener {
		void onKeyIme(int keyCode, KeyEvent event);
	}

	private KeyImeChangeListener keyImeChangeListener;

	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setKeyImeChangeListener(KeyImeChangeListener listener) {
		keyImeChangeListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyImeChangeListener != null) {
			keyImeChangeListener.onKeyIme(keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
