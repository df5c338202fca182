/*
 * Opens a confirmation dialog when a row's delete button is tapped, and keeps the row position the
 * listener was bound with. The dialog is stored on the adapter. ConfirmDeleteListener and
 * CancelDeleteListener are both given this listener, so through it they reach the dialog, the
 * delete callback and the position.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.view.View;

import com.fendevel.smartcity311.R;

import app.dialog.ConfirmDialog2;

class DeleteClickListener implements View.OnClickListener {
    final ViewMChallanDraftActivity.DraftAdapter adapter;
    final int position;

    DeleteClickListener(ViewMChallanDraftActivity.DraftAdapter adapter, int i) {
        this.adapter = adapter;
        position = i;
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a new dialog that replaces the adapter's previous one, so the button
        // listeners always dismiss the dialog that is showing.
        adapter.deleteDialog = new ConfirmDialog2(adapter.context);
        adapter.deleteDialog.setTitleText("Delete Draft");
        adapter.deleteDialog.setMessageText(adapter.context.getString(R.string.delete_delete_draft));
        adapter.deleteDialog.setNegativeTextRes(R.string.cancel);
        adapter.deleteDialog.setPositiveTextRes(R.string.ok);
        adapter.deleteDialog.setPositiveClickListener(new ConfirmDeleteListener(this));
        adapter.deleteDialog.setNegativeClickListener(new CancelDeleteListener(this));
        adapter.deleteDialog.show();
    }
}
