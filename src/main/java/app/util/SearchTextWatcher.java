/*
 * Toggles a hint view and an optional clear icon as edited text changes: empty text shows the hint
 * and hides the icon, and non-empty text does the reverse. Only afterTextChanged acts.
 */
package app.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

public class SearchTextWatcher implements TextWatcher
{
    private View     hintView;
    private ImageView clearIcon;

    public SearchTextWatcher(View hintView) {
        this.hintView = hintView;
    }

    public SearchTextWatcher(View hintView, ImageView clearIcon) {
        this.clearIcon = clearIcon;
        this.hintView = hintView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        if(TextUtils.isEmpty(s.toString()))
        {
            if(hintView != null)
            {
                hintView.setVisibility(View.VISIBLE);
            }

            // An icon set to GONE stays GONE; hiding it uses INVISIBLE, which keeps its layout
            // space.
            if(clearIcon != null && clearIcon.getVisibility() != View.GONE)
            {
                clearIcon.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            // Unlike the empty branch, which shows the hint even when GONE, here a GONE hint is
            // left GONE.
            if(hintView != null && hintView.getVisibility() != View.GONE)
            {
                hintView.setVisibility(View.INVISIBLE);
            }

            if(clearIcon != null && clearIcon.getVisibility() != View.GONE)
            {
                clearIcon.setVisibility(View.VISIBLE);
            }
        }

    }
}
