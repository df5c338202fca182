/*
 * Collects the opening step of an STP inspection: the user picks an STP and a ward from two
 * dropdowns and may attach a photo, and the choices are then handed to
 * NewAMCSTFInspectionInletActivity. onCreate reads the title and location extras, then setupViews
 * wires the spinners and the photo button and starts fetchStpDetails, which fills the STP list in
 * the background. Choosing an STP reloads the ward list from the local database for that STP's
 * zone. Photos come back through onActivityResult and are shown by addImageView, with imageCount
 * and imagePaths kept in step on each add and remove.
 */
package com.fendevel.smartcity311.fieldapp.stp_wds.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.AMCStpDetails;
import com.fendevel.smartcity311.model.AMCStpList;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.utils.BitmapUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.databinding.AbstractStpDetailBinding;

import app.dialog.MessageDialog;

import app.task2.StpListTask;
import app.task2.ApiTask;

public class NewAMCSTFInspectionActivity extends RoboActivity {
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    /**
     * Rebuilt by fetchStpDetails once the server list arrives; until then it wraps the still-empty
     * stpNames.
     */
    ArrayAdapter<String> stpAdapter;
    private MessageDialog messageDialog;
    /**
     * Request code for CamActivity; onActivityResult handles only results that carry this code.
     */
    static int REQUEST_CODE_CAPTURE = 333;
    String title = "";
    Location location = null;
    AbstractStpDetailBinding binding;
    /**
     * Number of photo frames currently on screen; the add-photo button refuses a new capture once
     * it reaches 1.
     */
    int imageCount = 0;
    private String imagePath = "";
    /**
     * Photos that are currently attached, in the order they were added; passed on unchanged by
     * onSubmitClick.
     */
    private ArrayList<InnerImage> imagePaths = new ArrayList<>();
    public AMCStpList.StpDetail selectedStp;
    public Ward selectedWard;
    /**
     * Always begins with a "Select Ward" placeholder at index 0, so a ward spinner position maps
     * directly to this list.
     */
    private List<Ward> wards = new ArrayList<>();
    private ArrayAdapter<Ward> wardAdapter;

    /**
     * Runs parallel to stpNames minus its placeholder: stpNames[i + 1] is the label for
     * stpDetails[i].
     */
    private ArrayList<AMCStpList.StpDetail> stpDetails = new ArrayList<AMCStpList.StpDetail>();
    private ArrayList<String> stpNames = new ArrayList<>();
    private ProgressDialog progressDialog;


    /**
     * Inflates one photo frame with its own remove button, inserts it at the top of llAddImage,
     * and records the photo in imagePaths and imageCount.
     */
    private void addImageView(String imagePath, InnerImage innerImage) {
        // Layout params for the added image view
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        layoutParams.gravity = Gravity.RIGHT;

        // Add the image view to the linear layout view
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.layout_imageview, null);

        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
        imageView.setImageURI(Uri.parse(imagePath));
        // The view id is the count before this photo is added, so the first photo gets id 0.
        imageView.setId(imageCount);

        // Set the tag for the "remove" button
        final ImageButton removeButton = (ImageButton) layout.findViewById(R.id.imageButton);


        // The tag records this image's index in imagePaths at the moment it is added; the count
        // refresh on removal reads it back.
        removeButton.setTag("" + imagePaths.size());

        //Storing Every Image path in an ArrayList
        imagePaths.add(imagePaths.size(), innerImage);
        //Increase Image Count each time
        incrementImageCount();
        removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((LinearLayout) layout.getParent()).removeView(layout);
                // Removes by object rather than by the tag index, so the right entry goes even
                // after earlier removals have shifted the list.
                imagePaths.remove(innerImage); // the photo this frame shows, wherever earlier removes moved it
                //Decrease the Image count each time
                imageCount--;
                Log.d("Arraycount", String.valueOf(removeButton.getTag()));
                // The tag holds the add-time index, so for example a photo added first has tag "0"
                // and refreshes the counter when removed.
                if (Integer.parseInt(removeButton.getTag().toString()) <= 5) {
                    binding.tvPhotoCount.setText(String.valueOf(imageCount));
                }
                showPhotoLimitDialog(imageCount);
            }
        });

        layout.setLayoutParams(layoutParams);
        // Index 0 puts the newest photo above the older ones.
        binding.llAddImage.addView(layout, 0);
    }


    /**
     * Shows the photo-limit message whenever more than one photo is attached; the message is
     * formatted with a limit of 1.
     */
    private void showPhotoLimitDialog(int count) {

        if (count > 1) {
            final MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitle(R.string.photo_limit);
            errorDialog.setMessage(String.format(getString(R.string._msg_photo),
                    1));
            errorDialog.setOnOkClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });
            errorDialog.show();
        }
    }

    /**
     * Finds the screen title in the settings menu tree: the first menu named "stp_wds", then any
     * visible "my_stuff" child, then a sub-item named "new_stp" or
     * "ahmedabad_stp_data_collection_form" (either case). Returns "" when there is no menu list or
     * no match.
     */
    private String getNewStpNavName() {
        List<InnerMenu> menuList = UMApp.getInstance().getSettings().getMenuList();
        String name = "";
        if (menuList == null)
            return name;
        for (final InnerMenu menu : menuList) {
            if (menu.getName().equals("stp_wds")) {
                for (final InnerMenu childMenu : menu.getChildMenu()) {
                    if (childMenu.getName().equals("my_stuff") && childMenu.isVisible() == 1) {
                        for (final InnerMenu myStuff : childMenu.getSubChildMenu()) {
                            {
                                // When both sub-items are present, the one that comes later in the
                                // list wins because each match overwrites name.
                                if (myStuff.getName().equalsIgnoreCase("new_stp"))
                                {
                                    name = myStuff.getNavName();
                                }
                              else if (myStuff.getName().equalsIgnoreCase("ahmedabad_stp_data_collection_form"))
                                {
                                    name = myStuff.getNavName();
                                }
                            }
                        }
                    }
                }
                // Only the first matching menu is used
                break;
            }
        }
        return name;
    }


    /**
     * Loads the STP list with StpListTask while a non-cancelable progress dialog blocks the
     * screen; the listener closes the dialog before it handles either outcome.
     */
    @SuppressLint("NewApi")
    private void fetchStpDetails() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        final StpListTask stpListTask = new StpListTask(this, "", null);
        stpListTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean publish) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!success && stpListTask.getError() != null) {
                    if (stpListTask.getError().getCode() == 104) {
                        String url = stpListTask.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(browserIntent);
                    } else if (stpListTask.getError().getCode() == 302) {
                        final MessageDialog messageDialog = new MessageDialog(
                                NewAMCSTFInspectionActivity.this);
                        messageDialog.setMessage(stpListTask.getError().getMessage());
                        messageDialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                                UMApp.getInstance().getSettings().setFieldAppLoggedIn(false);
                                Intent intent = new Intent(NewAMCSTFInspectionActivity.this,
                                        FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        messageDialog.show();
                    } else if (stpListTask.getError().getCode() == 409) {
                        UMApp.getInstance().getSettings().setProfileComplete(false);
                        final MessageDialog messageDialog = new MessageDialog(
                                NewAMCSTFInspectionActivity.this);
                        messageDialog.setMessage(stpListTask.getError().getMessage());
                        messageDialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                                Intent intent = new Intent(NewAMCSTFInspectionActivity.this,
                                        EditProfileActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });

                        messageDialog.show();
                    }

                }
                // Only a final successful result rebuilds the lists, so a published progress
                // update changes nothing.
                if (success && !publish) {
                    stpDetails.clear();
                    stpNames.clear();
                    // The placeholder at position 0 is why the STP listener subtracts 1 and why
                    // onSubmitClick rejects position 0.
                    stpNames.add("Please Select Stp Name");
                    stpListTask.getList().getStp_details();
                    if (!stpListTask.getList().getStp_details().isEmpty()) {
                        for(AMCStpList.StpDetail stp : stpListTask.getList().getStp_details()) {
                            // Each label is "name - capacity"; both lists are filled in the same
                            // loop to keep their indexes aligned.
                            stpNames.add(stp.getStp_name() + " - " + stp.getStp_capacity());
                            stpDetails.add(stp);
                        }

                    }
                    // A fresh adapter is attached, which resets the STP spinner to the
                    // placeholder.
                    stpAdapter = new ArrayAdapter<>(NewAMCSTFInspectionActivity.this, android.R.layout.simple_spinner_item, stpNames);
                    stpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    binding.spinnerSelectDepartment.setAdapter(stpAdapter);
                }
            }

        });

        // Before Honeycomb, execute already runs tasks in parallel; from Honeycomb on, the thread
        // pool executor is needed so this task isn't queued behind other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            stpListTask.execute();
        } else {
            stpListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Must run after the binding is created in onCreate, because every view it touches comes from
     * that binding, and it ends by starting the STP download.
     */
    private void setupViews() {
        titleView.setText(title);
        stpAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stpNames);
        stpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerSelectDepartment.setAdapter(stpAdapter);
        // With no "title" extra, the title comes from the menu settings instead.
        if (title.trim().equalsIgnoreCase("")) {

            titleView.setText(getNewStpNavName());
        }

        // Fills edtStpName with the signed-in user's first and last name from settings.
        binding.edtStpName.setText(UMApp.getInstance().getSettings().getFirstName() + " " + UMApp.getInstance().getSettings().getLastName());

        // Placeholder entry shown before a ward is selected
        Ward Ward = new Ward();
        Ward.setName("Select Ward");
        Ward.setId("0");
        wards.add(0, Ward);

        wardAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);

        binding.spinnerWard.setAdapter(wardAdapter);

        binding.flAddPhoto.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // One photo at most: a capture is started only while no photo is attached, and
                // otherwise the limit message is shown.
                if (imageCount < 1) {

                    Intent intent = new Intent(NewAMCSTFInspectionActivity.this, CamActivity.class);
                    intent.putExtra("type", CamActivity.TYPE_PHOTO);
                    // The extra asks the camera screen to offer a gallery choice as well.
                    intent.putExtra("extra.is.show.gallery", true);
                    startActivityForResult(intent, REQUEST_CODE_CAPTURE);
                } else {
                    final MessageDialog errorDialog = new MessageDialog(NewAMCSTFInspectionActivity.this);
                    errorDialog.setTitle(R.string.photo_limit);
                    errorDialog.setMessage(String.format(getString(R.string._msg_photo), 1));
                    errorDialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.dismiss();
                        }
                    });
                    errorDialog.show();
                }
            }
        });

        binding.spinnerSelectDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder; any other position p maps to stpDetails[p - 1],
                // for example position 3 selects the third STP.
                if (position != 0) {
                    selectedStp = (stpDetails.get(position - 1));
                    binding.setStpDetail(stpDetails.get(position - 1));
                    wards.clear();
                    try {
                        // Wards whose parent_id equals the chosen STP's zone id are the only ones
                        // offered.
                        List<Ward> selWards = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().
                                where().eq("parent_id", stpDetails.get(position - 1).getZone_id()).query();
                        wards.addAll(selWards);

                        Ward Ward = new Ward();
                        Ward.setName("Select Ward");
                        Ward.setId("0");
                        // The placeholder is re-added after the query so wards[0] always stays
                        // "Select Ward" after reloading.
                        wards.add(0, Ward);
                        wardAdapter.notifyDataSetChanged();
                        // Clearing the ward and resetting the spinner stops a ward from a
                        // different zone staying selected.
                        selectedWard = null;
                        binding.spinnerWard.setSelection(0);
                    } catch (SQLException e) {
                        Log.e("NewAMCSTFInspectionActivity", "onItemSelected: ");
                    }
                } else {

                    // Returning to the placeholder clears the bound STP details and leaves only
                    // the ward placeholder.
                    binding.setStpDetail(null);
                    wards.clear();

                    Ward Ward = new Ward();
                    Ward.setName("Select Ward");
                    Ward.setId("0");
                    wards.add(0, Ward);
                    wardAdapter.notifyDataSetChanged();
                    selectedWard = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.spinnerWard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // No offset is needed here because wards holds the placeholder at index 0,
                    // just as the spinner does.
                    selectedWard = wards.get(position);
                } else {
                    selectedWard = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        fetchStpDetails();
    }


    /**
     * Raises imageCount after a photo is added; the on-screen counter follows it only up to 5, and
     * the limit check runs every time.
     */
    private void incrementImageCount() {
        ++imageCount;
        if (imageCount <= 5) {
            binding.tvPhotoCount.setText(String.valueOf(imageCount));
        }
        showPhotoLimitDialog(imageCount);
    }

    /**
     * Reads the saved file path from the "extra.path" extra, stamps the launch location into the
     * image when one was passed in, and records the path as the photo's original.
     */
    public void handleCapturedImage(Intent data) {
        imagePath = data.getExtras().getString("extra.path");
        if (location != null)
            BitmapUtils.stampLocationAndSave(imagePath, location);

        InnerImage innerImage = new InnerImage();
        innerImage.setOriginal(imagePath);

        addImageView(imagePath, innerImage);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is handled only when it answers the capture request and comes back with an
        // intent.
        if (requestCode == REQUEST_CODE_CAPTURE && data != null) {
            handleCapturedImage(data);
        }
    }

    public void onBackClick(@SuppressWarnings("UnusedParameters") View view) {
        finish();
    }


    /**
     * The title and location extras are read before setupViews, because it uses the title and
     * handleCapturedImage later uses the location.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_amc_stpinspection);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("extra.location")) {
                location = (Location) bundle.getParcelable("extra.location");
            }
        }
        setupViews();
    }

    /**
     * Checks the STP first and then the ward, so one message at a time names the first missing
     * choice; a photo is not required.
     */
    public void onSubmitClick(View view) {
        String error = "";
        if (binding.spinnerSelectDepartment.getSelectedItemPosition() == 0) {
            error = "Please select STP Name";
        } else if (binding.spinnerWard.getSelectedItemPosition() == 0) {
            error = "Please select Ward";
        }

        if (!TextUtils.isEmpty(error)) {
            messageDialog = new MessageDialog(this);
            messageDialog.setTitle(R.string.app_name);
            messageDialog.setMessage(error);
            messageDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();

        } else {

            // The selected STP, the ward and the list of attached photos are packed into one
            // AMCStpDetails and passed under the "amcStpDetails" extra.
            final AMCStpDetails amcStpDetails = new AMCStpDetails();
            amcStpDetails.setSelectedStp(selectedStp);
            amcStpDetails.setSelectedWard(selectedWard);
            amcStpDetails.setListImagePaths(imagePaths);


            startActivity(new Intent(this, NewAMCSTFInspectionInletActivity.class).putExtra("amcStpDetails", amcStpDetails));
        }

    }
}
