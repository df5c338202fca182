/*
 * Lists every stored TaskStatus under a leading "show all" row in a multiple-choice ListView. Each
 * row starts ticked according to its status's filtered flag. Status i sits at row i + 1, and
 * onCreate, the click listener and onDoneClick all rely on that offset. onDoneClick writes the
 * ticks back to the database and refuses an empty choice. It returns either the "show all" text or
 * the chosen names joined by commas.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.TaskStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;
import app.util.Logger;

/**
 * Task status filter of the task lists: ticks the stored task statuses (row 0 ticks or clears all),
 * saves each one's filtered flag and returns the chosen names as "extra_request".
 */
public class SelectTaskStatusActivity extends AppCompatActivity {

    private ListView listView;
    private final List<TaskStatus> statuses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_task_status);
        listView = (ListView) findViewById(R.id.lvTaskStatus);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        try {
            // If the query fails, the error is only logged and the list holds just the "show all"
            // row.
            statuses.addAll(UMApp.getInstance().getDbHelper().getDao(TaskStatus.class).queryForAll());
        } catch (SQLException e) {
            Logger.error(e.getMessage());
        }
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.show_all));
        boolean allFiltered = true;
        for (TaskStatus status : statuses) {
            names.add(status.getName());
            // Row 0 starts ticked only when every status is filtered; with no statuses the flag
            // stays true, so it is ticked.
            allFiltered &= status.isFiltered();
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setItemChecked(0, allFiltered);
        for (int i = 0; i < statuses.size(); i++) {
            listView.setItemChecked(i + 1, statuses.get(i).isFiltered());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean checked = listView.isItemChecked(position);
                // Ticking or clearing row 0 copies its state to all status rows. Clearing any
                // single status also clears row 0, but ticking the last unticked status does not
                // tick row 0 again.
                if (position == 0) {
                    for (int i = 1; i <= statuses.size(); i++) {
                        listView.setItemChecked(i, checked);
                    }
                } else if (!checked) {
                    listView.setItemChecked(0, false);
                }
            }
        });
    }

    public void onDoneClick(View v) {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        List<String> chosen = new ArrayList<>();
        try {
            for (int i = 0; i < statuses.size(); i++) {
                TaskStatus status = statuses.get(i);
                // get returns false for rows the array has no entry for, so unticked statuses are
                // saved as not filtered.
                status.setFiltered(checked.get(i + 1));
                UMApp.getInstance().getDbHelper().getDao(TaskStatus.class).update(status);
                if (status.isFiltered())
                    chosen.add(status.getName());
            }
        } catch (SQLException e) {
            Logger.error(e.getMessage());
        }
        // The flags are already saved at this point, so an empty choice still persists every
        // cleared flag before the alert appears.
        if (chosen.isEmpty()) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(getString(R.string.alert_select_task_status));
            dialog.show();
            return;
        }
        Intent intent = new Intent();
        // Choosing every status sends the "show all" text; choosing two of three statuses sends
        // their two names joined as "A, B".
        intent.putExtra("extra_request", chosen.size() == statuses.size() ? getString(R.string.show_all) : TextUtils.join(", ", chosen));
        setResult(RESULT_OK, intent);
        finish();
    }

    public void backClick(View v) {
        finish();
    }
}
