package app.adapter2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fendevel.smartcity311.R;

/**
 * Reports remark edits for one row position to the adapter's listener, trimmed of leading and
 * trailing characters up to ' '.
 */
public final class RemarkWatcher implements TextWatcher {

    final FieldReportAdapter2.FieldReportViewHolder holder;
    final FieldReportAdapter2 adapter;
    final int position;

    RemarkWatcher(FieldReportAdapter2.FieldReportViewHolder holder, FieldReportAdapter2 adapter, int position) {
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EditText remarksEditText = (EditText) this.holder.itemView.findViewById(R.id.remarks);
        // The focus check skips programmatic setText during bind, so only user typing is reported.
        if (remarksEditText.hasFocus() && FieldReportAdapter2.getListener(this.adapter) != null) {
            FieldReportAdapter2.FieldReportListener reportListener = FieldReportAdapter2.getListener(this.adapter);
            int sectionId = FieldReportAdapter2.getSectionId(this.adapter);
            int itemPosition = this.position;
            String text = editable.toString();
            int end = text.length() - 1;
            boolean startFound = false;
            int start = 0;
            // Drops leading and trailing characters up to the space character.
            while (start <= end) {
                // Any char <= ' ' counts as blank, which is the same rule as String.trim(). For
                // example, "  ok \n" is sent as "ok". All-blank or empty text ends with start >
                // end and sends "".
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
            reportListener.onFieldChanged(sectionId, itemPosition, "remarks", text.subSequence(start, end + 1).toString());
        }
        // Focus is requested again only while this field already has it, so unfocused setText
        // during bind does not pull focus to this field.
        EditText remarksEditTextToRefocus = (EditText) this.holder.itemView.findViewById(R.id.remarks);
        if (remarksEditTextToRefocus.hasFocus()) {
            remarksEditTextToRefocus.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
