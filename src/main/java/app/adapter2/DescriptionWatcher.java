/*
 * Sends a row's description text to the adapter's FieldReportListener after each edit, trimmed and
 * keyed "description", along with the adapter's section id and the row's position.
 * FieldReportAdapter2 creates a new instance on every bind and attaches it to the row's
 * mEdtDescription field. The listener and section id are read through the adapter's static
 * accessors on each call, and only edits made while the field has focus are reported.
 */
package app.adapter2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fendevel.smartcity311.R;

public final class DescriptionWatcher implements TextWatcher {

    final FieldReportAdapter2.FieldReportViewHolder holder;
    final FieldReportAdapter2 adapter;
    /**
     * Row position captured at bind time and passed unchanged as itemPosition.
     */
    final int position;

    DescriptionWatcher(FieldReportAdapter2.FieldReportViewHolder holder, FieldReportAdapter2 adapter, int position) {
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EditText descriptionEditText = (EditText) this.holder.itemView.findViewById(R.id.mEdtDescription);
        // Focus marks a user edit: setText from bind on an unfocused field runs this method but
        // sends nothing. With no listener set, nothing is sent either.
        if (descriptionEditText.hasFocus() && FieldReportAdapter2.getListener(this.adapter) != null) {
            FieldReportAdapter2.FieldReportListener reportListener = FieldReportAdapter2.getListener(this.adapter);
            int sectionId = FieldReportAdapter2.getSectionId(this.adapter);
            int itemPosition = this.position;
            String text = editable.toString();
            // Example: "  ab " gives end 4; start stops at 2 on 'a', then end drops to 3 on 'b',
            // so "ab" is sent. Empty text (end -1) skips the loop, and all-blank text ends with
            // start past end; both send "".
            int end = text.length() - 1;
            boolean startFound = false;
            int start = 0;
            // Drops leading and trailing characters up to the space character.
            while (start <= end) {
                boolean isBlank = text.charAt(!startFound ? start : end) <= ' ';
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else if (!isBlank) {
                    break;
                } else {
                    end--;
                }
            }
            reportListener.onFieldChanged(sectionId, itemPosition, "description", text.subSequence(start, end + 1).toString());
        }
        // This runs only for user edits, so binding text does not move focus to the
        // description field.
        if (descriptionEditText.hasFocus()) {
            EditText descriptionEditTextToRefocus = (EditText) this.holder.itemView.findViewById(R.id.mEdtDescription);
            descriptionEditTextToRefocus.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
