/*
 * Click listener whose onClick ignores the clicked view and does nothing.
 */
package app.adapter;

import android.view.View;

class OfficeClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
