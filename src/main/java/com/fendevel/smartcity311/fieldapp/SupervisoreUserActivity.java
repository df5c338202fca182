/*
 * Shows a searchable list of users fetched from the server, and opens a GPS attendance screen for
 * whichever user is tapped. onCreate inflates the layout and initViews wires the toolbar, list
 * adapter and search field before starting loadUsers. loadUsers runs a background task whose
 * listener either reports an error or fills the user lists. The activity and its inner adapter
 * share two lists: allUsers keeps every loaded user, and filteredUsers holds the rows on screen,
 * which the adapter's filter rebuilds from allUsers whenever the search text changes.
 */
package com.fendevel.smartcity311.fieldapp;

import app.dialog.MessageDialog;
import app.task.SupervisorUserListTask;
import app.task2.ApiTask;
import app.util.NetworkUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.SupervisoreUserListResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class SupervisoreUserActivity extends AppCompatActivity {
    SupervisorUserListTask userListTask;
    private TextView titleView;
    private androidx.appcompat.widget.Toolbar toolbar;
    private SupervisorUserAdapter adapter;
    /**
     * Rows currently shown by the adapter. After a successful load this field points at the
     * result's own list, so later filter calls clear and refill that list.
     */
    private ArrayList<SupervisoreUserListResult.users> filteredUsers = new ArrayList<>();
    /**
     * Every user from the last successful load. It is only appended to, and it is the source that
     * filter copies from.
     */
    private ArrayList<SupervisoreUserListResult.users> allUsers = new ArrayList<>();
    private EditText searchEditText;
    private ImageView clearButton;

   /**
    * Hides the action bar's built-in title and puts the text into a custom toolbar view instead.
    * It also turns on the up arrow, which onOptionsItemSelected handles.
    */
   private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText("Select Worker");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadUsers() {
        // Without a network connection it returns without a message, so the list stays empty.
        if(!NetworkUtils.isNetworkAvailable())
        {
            return;
        }
        userListTask = new SupervisorUserListTask(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean status, boolean authFailed) {

                // The task stores its parsed response, and the listener reads it back here once
                // the call has finished.
                SupervisoreUserListResult result = userListTask.getResult();

                if (!status) {
                    if (result != null && result.getError() != null) {

                        // Code 104 is handled by opening the URL carried in the error message, and
                        // 302 by a dialog that logs the user out. Any other error code shows its
                        // error message in a dialog.
                        if (result.getError().getCode() == 104) {
                            // The error message carries a store URL to open
                            String ngoAppPlayStoreUrl = result.getError().getMessage();

                            if (!ngoAppPlayStoreUrl.startsWith("http://") && !ngoAppPlayStoreUrl.startsWith("https://"))
                                ngoAppPlayStoreUrl = "http://" + ngoAppPlayStoreUrl;

                            Intent ngoAppStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ngoAppPlayStoreUrl));
                            startActivity(ngoAppStoreIntent);

                        } else if (result.getError().getCode() == 302) {
                            // Skips the dialog when the activity is already closing, since the
                            // response can arrive after the user has left the screen.
                            if (isFinishing())
                                return;
                            final MessageDialog dialog = new MessageDialog(SupervisoreUserActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Clears the logged-in flag first, then opens the home screen
                                    // with CLEAR_TOP so activities above it are removed, and
                                    // finally finishes this one.
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(SupervisoreUserActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();

                        } else {
                            if (isFinishing())
                                return;
                            final MessageDialog dialog = new MessageDialog(SupervisoreUserActivity.this);
                            dialog.setTitleText(SupervisoreUserActivity.this.getString(R.string.app_name));
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }

                    } else {
                        // A failed status with no error object gets a generic message.
                        if (isFinishing())
                            return;
                        final MessageDialog dialog = new MessageDialog(SupervisoreUserActivity.this);
                        dialog.setTitleText(SupervisoreUserActivity.this.getString(R.string.app_name));
                        dialog.setMessage("due to network error.");
                        dialog.show();
                    }
                } else {

                    // The adapter was created in initViews before loadUsers started, so it exists
                    // when this success branch calls notifyDataSetChanged.
                    filteredUsers =result.usersArrayList ;
                    allUsers.addAll(result.usersArrayList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Runs on the thread pool executor rather than AsyncTask's default serial executor, so
        // other queued tasks do not hold it up.
        userListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_user);
        initViews();
    }

    void initViews() {
        ListView listView = findViewById(R.id.lvUsers);
        clearButton = findViewById(R.id.ivClose);
        searchEditText = findViewById(R.id.edName);
        initToolbar();

        // The adapter is created and attached before loadUsers, because the load callback
        // refreshes it.
        adapter = new SupervisorUserAdapter();

        listView.setAdapter(adapter);

        loadUsers();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit and shows the clear button only while the text is
                // non-empty.
                adapter.filter(s.toString());
                if (s.toString().length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Closes the screen without any result.
     */
    public void btnBackClick(View view) {
        finish();
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * setText("") fires afterTextChanged, which filters with empty text and so restores the full
     * list; hiding the button here repeats that effect.
     */
    public void onEditTextClear(View view) {
        searchEditText.setText("");
        clearButton.setVisibility(View.GONE);
    }
    public class SupervisorUserAdapter extends BaseAdapter {

        /**
         * Matching ignores case using the device's default locale. For example, "an" matches a
         * first name of "Anna", and "55" matches any mobile number containing 55. The else-if
         * stops a user who matches on both fields from being added twice. Empty text copies every
         * user back in.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            filteredUsers.clear();
            if (charText.length() == 0) {
                filteredUsers.addAll(allUsers);

            } else {
                // Match on first name or mobile number
                for (SupervisoreUserListResult.users users : allUsers) {
                    if (users.getFirst_name().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        filteredUsers.add(users);
                    }else
                    if (users.getMobile_number().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        filteredUsers.add(users);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count follows filteredUsers, so the list shrinks and grows with the filter.
            return filteredUsers.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Recycles row views: a new row is inflated only when no old one is given, and its
            // child views are cached in a ViewHolder stored as the view's tag, so findViewById
            // runs once per row view.
            LayoutInflater layoutInflater = (LayoutInflater) SupervisoreUserActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_supervisor_user, null);
                viewHolder = new ViewHolder();
                viewHolder.avatarView = view.findViewById(R.id.ivAvatar);
                viewHolder.nameView = view.findViewById(R.id.tvName);
                viewHolder.mobileNumberView = view.findViewById(R.id.tvMobileNumber);
                viewHolder.emailView = view.findViewById(R.id.tvEmail);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameView.setText(filteredUsers.get(position).getFirst_name() + " " + filteredUsers.get(position).getLast_name());
            // Concatenating with "" turns the value into a string before it is set on the
            // TextView.
            viewHolder.emailView.setText("" + filteredUsers.get(position).getEmail());
            viewHolder.mobileNumberView.setText("" + filteredUsers.get(position).getMobile_number());

            // Picasso loads the avatar thumbnail in the background and shows the placeholder image
            // until it arrives.
            Picasso.get().load(filteredUsers.get(position).getAvatar_url().getThumb())
                    .placeholder(R.drawable.img_place_holder)
                    .into(viewHolder.avatarView);

            // The listener captures position and reads filteredUsers when the row is tapped, so it
            // uses whatever list is current at that moment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SupervisoreUserActivity.this, AcquiringGPSLocationActivity.class);
                    i.putExtra("title",
                            getString(R.string.supervisore_gps_attendance));
                    i.putExtra("type", "supervisor_gps_attendance");
                    // Passes the user's id as a string, together with the display name and a fixed
                    // attendance type, to the GPS screen.
                    i.putExtra("_id", ""+filteredUsers.get(position).get_id() );
                    i.putExtra("user_name", filteredUsers.get(position).getFirst_name() + " " + filteredUsers.get(position).getLast_name());
                    i.putExtra("cameraType", false);
                    SupervisoreUserActivity.this.startActivity(i);
                }
            });

            return view;
        }

        private class ViewHolder {
            ImageView avatarView;
            TextView nameView, mobileNumberView, emailView;
        }
    }
}
