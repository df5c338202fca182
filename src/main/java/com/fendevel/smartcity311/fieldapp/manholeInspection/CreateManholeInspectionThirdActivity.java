/*
 * Handles the connecting-pipe step of the inspection form received under "data". The
 * connectingPipes list backs the adapter, and the adapter's listener callbacks edit it in place:
 * field changes update rows, and deletion asks for confirmation first. On the first visit the rows
 * are blank, one per connecting pipe count. The list is written back into the form before saving a
 * draft or continuing.
 */
package com.fendevel.smartcity311.fieldapp.manholeInspection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ConnectingPipeAdapter;
import app.databinding.ConnectingBinding;
import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;
import com.fendevel.smartcity311.model.ManholeInspectionForm;
import app.util.JsonUtils;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.ConnectingPipeConditionModel;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Third step: edits the list of connecting pipes on the form, then saves a draft or continues to
 * the gas monitoring step with the updated form.
 */
public class CreateManholeInspectionThirdActivity extends AppCompatActivity implements ConnectingPipeAdapter.ConnectingPipeListener {

    private ConnectingBinding binding;

    /**
     * Passed through unchanged from the previous step to the next one, or used when saving a
     * draft.
     */
    String title = "", inspectionType = "", recordId = "";
    private ConnectingPipeAdapter connectingPipeAdapter;
    private ManholeInspectionForm inspectionForm;

    private ManholeInspectionModel_DB manholeDb = new ManholeInspectionModel_DB();

    /**
     * Adapter rows map one-to-one to this list, so positions reported by the adapter index into it
     * directly.
     */
    private ArrayList<ConnectingPipeConditionModel> connectingPipes = new ArrayList<>();

    /**
     * Nested scrolling is off so the list scrolls together with its enclosing layout.
     */
    private void init() {
        connectingPipeAdapter = new ConnectingPipeAdapter(this, connectingPipes, this);
        binding.recyclerView.setAdapter(connectingPipeAdapter);
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    public String getOfflineTimestamp() {
        Date date = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(date, false);
    }

    /**
     * Maps an edited field's name to the matching setter on the row at position; unknown field
     * names are ignored.
     */
    @Override
    public void onFieldChanged(int position, String fieldName, String value) {
        if ("txtType".equals(fieldName)) {
            connectingPipes.get(position).setType(value);
        } else if ("txtPipeDiameter".equals(fieldName)) {
            connectingPipes.get(position).setPipeDiameter(value);
        } else if ("txtDepthToBase".equals(fieldName)) {
            connectingPipes.get(position).setDepthToBase(value);
        } else if ("txtConditions".equals(fieldName)) {
            connectingPipes.get(position).setConditions(value);
        }
    }

    public void btnBackClick(View v) {
        finish();
    }

    /**
     * Removal happens only after confirmation. The position captured when the dialog opened is the
     * one removed, followed by a full adapter refresh.
     */
    @Override
    public void onDelete(final int position) {
        if (connectingPipes.size() > 0) {
            final ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Are you sure you want to delete this block?");
            dialog.setPositiveButtonText(R.string.yes);
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    connectingPipes.remove(position);
                    connectingPipeAdapter.notifyDataSetChanged();
                }
            });
            dialog.setNegativeButtonText(R.string.cancel);
            dialog.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void onConnectingAddMoreItemClick(View v) {
        addBlankConnectingPipe();
        connectingPipeAdapter.notifyDataSetChanged();
    }

    /**
     * Fields start as empty strings rather than null, so the equals("") checks in
     * submitThirdFormCLick can treat them as unfilled.
     */
    private void addBlankConnectingPipe() {
        ConnectingPipeConditionModel connectingPipeConditionModel = new ConnectingPipeConditionModel();
        connectingPipeConditionModel.setType("");
        connectingPipeConditionModel.setPipeDiameter("");
        connectingPipeConditionModel.setConditions("");
        connectingPipeConditionModel.setDepthToBase("");
        connectingPipes.add(connectingPipeConditionModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ConnectingBinding) DataBindingUtil.setContentView(this, R.layout.activity_create_manhole_inspection_third);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = getIntent().getExtras();
        inspectionForm = new ManholeInspectionForm();

        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                binding.titleText.setText(title);
            }
            if (bundle.containsKey("type")) {
                inspectionType = bundle.getString("type");
            }
            if (bundle.containsKey("dbID")) {
                recordId = bundle.getString("dbID");
            }

            // The form arrives as the Serializable put under "data" by the previous step.
            inspectionForm = (ManholeInspectionForm) bundle.getSerializable("data");
        }

        // The count must be a decimal integer string; for example "3" with no saved pipes creates
        // three blank rows. Saved pipes take precedence when present.
        if (inspectionForm.getConnectingPipes().isEmpty()) {
            for (int i = 0; i < Integer.parseInt(inspectionForm.getConnectingPipeCount()); i++) {
                addBlankConnectingPipe();
            }
        } else {
            connectingPipes.addAll(inspectionForm.getConnectingPipes());
        }

        init();
    }

    /**
     * Writes the current rows into the form and saves it as JSON. For a draft with a numeric
     * record id, that id is set on the row.
     */
    public void onSaveAsDraftClick(View v) {
        inspectionForm.setConnectingPipes(connectingPipes);

        if (inspectionType.equals("Draft")) {
            if (!recordId.equals("")) {
                try {
                    manholeDb.setId(Integer.parseInt(recordId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        manholeDb.setOffline_date(getOfflineTimestamp());
        manholeDb.setDataArrayList(JsonUtils.recordToJson(inspectionForm));
        try {
            UMApp.getInstance().getDatabaseHelper().saveRecord(manholeDb);

            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("Saved as Draft.");
            dialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(CreateManholeInspectionThirdActivity.this, ManholeInspectionMenuActivity.class);
                    intent.putExtra("title", "Manhole Inspection");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessage("Could not save draft. Please try again.");
            errorDialog.show();
        }
    }

    /**
     * Stops at the first row missing type, diameter or depth to base and reports that field.
     * Conditions are not required, and an empty list passes.
     */
    public void submitThirdFormCLick(View v) {
        String errorMessage = "";
        for (int i = 0; i < connectingPipes.size(); i++) {
            if (connectingPipes.get(i).getType().equals("")) {
                errorMessage = "Please enter type";
                break;
            } else if (connectingPipes.get(i).getPipeDiameter().equals("")) {
                errorMessage = "Please enter pie diameter";
                break;
            } else if (connectingPipes.get(i).getDepthToBase().equals("")) {
                errorMessage = "Please enter depth to base";
                break;
            }
        }

        if (!errorMessage.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessage(errorMessage);
            dialog.show();
        } else {
            inspectionForm.setConnectingPipes(connectingPipes);
            Intent intent = new Intent(this, CreateManholeInspectionForthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", inspectionForm);
            intent.putExtra("type", inspectionType);
            intent.putExtra("dbID", "" + recordId);
            intent.putExtra("title", this.title);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
