/*
 * Closes the delete confirmation dialog that DeleteClickListener stored on the adapter, so the
 * draft stays in the list.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
    final DeleteClickListener clickListener;

    CancelDeleteListener(DeleteClickListener deleteClickListener) {
        clickListener = deleteClickListener;
    }

    @Override
    public void onClick(View v) {
        clickListener.adapter.deleteDialog.dismiss();
    }
}
