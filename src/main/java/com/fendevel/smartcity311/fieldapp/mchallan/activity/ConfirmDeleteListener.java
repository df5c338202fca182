/*
 * Handles the confirm button of the delete dialog: hands the row position captured by
 * DeleteClickListener to the adapter's delete callback, then closes the dialog.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener clickListener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        clickListener = deleteClickListener;
    }

    @Override
    public void onClick(View v) {
        clickListener.adapter.deleteCallback.onItemDelete(clickListener.position);
        clickListener.adapter.deleteDialog.dismiss();
    }
}
