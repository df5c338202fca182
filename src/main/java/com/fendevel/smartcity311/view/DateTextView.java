/*
 * A TextView that opens a date picker when tapped and shows the picked date, formatted with the
 * DateFormat given through setDateFormat, while also telling an optional DateSelectListener. Its
 * font is loaded from fonts/<name>.ttf, named by the typefaceAsset attribute, through a static
 * cache. The picked date is kept in calendar and becomes the starting date the next time the
 * picker opens.
 */
package com.fendevel.smartcity311.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import android.util.LruCache;

import com.fendevel.smartcity311.R;

public class DateTextView extends TextView implements View.OnClickListener
{
	private static LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(12);
	private AttributeSet attrs;
	private Context context;
	private java.text.DateFormat dateFormat;
	/**
	 * Null until the first date is picked; onClick then falls back to the current date.
	 */
	private Calendar calendar;
    private DateSelectListener dateListener;
	
	public interface DateSelectListener {
        public void onDateSelected(java.util.Date date);
    }

	public DateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		this.attrs=attrs;
		applyFont();
	}
	
	private void applyFont(){


		final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DateTextView, 0, 0);
        try {
            final String typefaceAssetPath = array.getString(R.styleable.DateTextView_typefaceAsset);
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
        // Registered outside the font check, so the view responds to taps even in edit mode or
        // without a font attribute.
        setOnClickListener(this);
	}
	
	public DateSelectListener getActions() {
		return dateListener;
	}

	public java.text.DateFormat getDateFormat() {
		return dateFormat;
	}

    @Override
	public void onClick(View arg0) {

		Calendar c = Calendar.getInstance();
		if(calendar !=null)
			c=calendar;
		
		
		DatePickerDialog dp = new DatePickerDialog
				(
                context, 
                new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// A fresh Calendar keeps the current time of day; only year, month and day
						// come from the picker. monthOfYear is zero-based like Calendar.MONTH, so
						// the third month arrives as 2 and is stored unchanged.
						calendar=Calendar.getInstance();
                        calendar.set(Calendar.YEAR,year);
                        calendar.set(Calendar.MONTH,monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                        
                        // dateFormat must have been set with setDateFormat before a date is
                        // picked.
                        String formatedDate = dateFormat.format(calendar.getTime());
                        setText(formatedDate);
                        if(dateListener!=null)
                        {
                        	dateListener.onDateSelected(calendar.getTime());
                        }
						
					}
				}, 
                c.get(Calendar.YEAR), 
                c.get(Calendar.MONTH), 
                c.get(Calendar.DAY_OF_MONTH)
        );

        dp.show();
	}

	public void setActions(DateSelectListener dateListener) {
		this.dateListener = dateListener;
	}

    public void setAssetFromString(String fontName){
        Typeface tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", fontName));
        this.setTypeface(tf);
    }
	
	public void setDateFormat(java.text.DateFormat dateFormat) 
	{
		this.dateFormat = dateFormat;
	}
}
