/*
 * Lists the spots of one dog sterilization trip as a paged list. onCreate reads the trip extras,
 * sets up the RecyclerView, and calls loadSpots for page 1 through FetchSpotTask. The scroll
 * listener increments page and calls loadSpots again when the last row comes into view.
 * canLoadMore works as a guard that the result callback resets. That callback stores the server's
 * page and totalPages and adds rows to the spots list, which the adapter reads directly. Tapping a
 * row opens ViewDogSertililizationReportsActivity for that spot and passes the trip extras on.
 */
package com.fendevel.smartcity311.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ActivityUtils;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.network.result.FetchSpotResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.FetchSpotTask;

public class DogSertililizationTripSpotActivity extends RoboActivity {

    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleView;

    @InjectView(R.id.rvSpots)
    private RecyclerView spotsRecyclerView;

    @InjectView(R.id.issuesProgressBar)
    private ProgressBar progressBar;

    /**
     * type, title, tripStatus and fromNgo do not change what this screen shows. They are only
     * forwarded to the reports screen when a row is tapped.
     */
    private String type;
    private String title;
    private String tripId;
    private String tripStatus;
    private ProgressDialog progressDialog;

    /**
     * page is the 1-based page last requested. totalPages comes from the last successful response
     * and caps loads triggered by scrolling. canLoadMore is false while a scroll-triggered request
     * is pending.
     */
    private int page = 1;
    private int totalPages = 1;
    private boolean canLoadMore = true;

    private Context context;

    /**
     * The adapter holds this same list instance, so each change to it must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<FetchSpotResult.DogSterlilizationsSpotsBean> spots = new ArrayList<>();
    private boolean fromNgo = false;

    private LinearLayoutManager layoutManager;
    private SpotAdapter adapter;
    private FetchSpotTask spotFetchTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dog_sertililization_trip_spot);

        context = this;

        // Each extra is read only when its key is present. A missing key leaves its field null, or
        // false for fromNgo.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if (bundle.containsKey("extra.type")) {
                type = bundle.getString("extra.type");
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("extra_trip_id")) {
                tripId = bundle.getString("extra_trip_id");
            }
            if (bundle.containsKey("extra_trip_status")) {
                tripStatus = bundle.getString("extra_trip_status");
            }
            if (bundle.containsKey("extra_from_ngo")) {
                fromNgo = bundle.getBoolean("extra_from_ngo");
            }
        }

        // The title is fixed here. The "title" extra is not shown on this screen.
        titleView.setText("My Trip Spots");

        // setupRecyclerView must run before loadSpots, because the result callback calls
        // adapter.notifyDataSetChanged.
        setupRecyclerView();
        loadSpots();

    }


    private void loadSpots(){
        // Returns while offline; if this was a scroll-triggered load, the page counter is stepped
        // back and canLoadMore restored so a later scroll can try the same page again.
        if (ActivityUtils.showNoInternetIfOffline(DogSertililizationTripSpotActivity.this)) {
            if (!canLoadMore) {
                page--;
                canLoadMore = true;
            }
            return;
        }

        // The first page blocks the screen with a dialog that cannot be dismissed by the user.
        // Later pages show only the inline progress bar, so the list stays usable while they load.
        if (page<2) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
            progressDialog.show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        spotFetchTask = new FetchSpotTask(DogSertililizationTripSpotActivity.this, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (isFinishing()) { // because its aysnctask
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // canLoadMore is reset even when the task was cancelled or failed, so a later
                // scroll can start another request.
                canLoadMore = true;
                progressBar.setVisibility(View.GONE);
                if (cancelled) {
                    return;
                }

                // The result may be null when the call fails, which the failure branch checks. The
                // success branch reads it without a check.
                FetchSpotResult result = spotFetchTask.getResult();
                MessageDialog dialog = new MessageDialog(context);
                if (success) {
                    // page is overwritten with the page the server says it returned. For example,
                    // a response for page 1 of 3 clears the list and refills it, and page 2 later
                    // adds its spots after the existing rows.
                    totalPages = result.getTotalPages();
                    page = result.getPage();

                    if(page <2){
                        spots.clear();
                    }

                    spots.addAll(result.getDogSterlilizationsSpots());
                    adapter.notifyDataSetChanged();

                } else { // Load failure
                    if (result != null) {
                        if(result.getError()!=null && result.getError().getCode() == 104){
                            String urlString = result.getError().getMessage();
                            if (!urlString.startsWith("http://") && !urlString.startsWith("https://"))
                                urlString = "http://" + urlString;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                            startActivity(intent);
                        } else if(result.getError()!=null && result.getError().getCode() == 302){
                            MessageDialog dialog1 = new MessageDialog(context);
                            dialog1.setMessage(result.getError().getMessage());
                            dialog1.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(context, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            if (!isFinishing())
                                dialog1.show();
                        } else {
                            // For any other error, the server's message is used when present,
                            // otherwise the generic fetch-error string.
                            dialog.setMessage(result.getError() != null && result.getError().getMessage() != null ? result.getError().getMessage() : getString(R.string.error_fetching_reports));
                            if (!isFinishing()) {
                                dialog.show();
                            }
                        }
                    }
                }
            }
        });

        // The request carries "recent" via setSpotId, the trip id via setUserId, and the page
        // number as text via setToken (page 2 becomes "2").
        spotFetchTask.setSpotId("recent");
        spotFetchTask.setUserId(tripId);
        spotFetchTask.setToken(String.valueOf(page));
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        spotFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void setupRecyclerView() {

        layoutManager = new LinearLayoutManager(this);
        spotsRecyclerView.setLayoutManager(layoutManager);
        adapter = new SpotAdapter(spots);
        spotsRecyclerView.setAdapter(adapter);

        // Load the next page when the list is scrolled to its end
        spotsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // firstVisibleItem holds the number of attached rows and visibleItemCount holds
                // the first visible position. Their sum reaching the item count means the last row
                // is on screen. For example, with 10 items, 4 attached rows and first visible
                // position 6, 4 + 6 >= 10, so a load starts.
                firstVisibleItem = layoutManager.getChildCount();
                // 获取总共条目的个数
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                if (canLoadMore) {
                    // 判断是否达到加载下一页数据的条件
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // The flag is cleared before the request, so further scroll events during
                        // the fetch start nothing. Once page passes totalPages no fetch runs and
                        // the flag stays false. For example, with totalPages 3, page becomes 4 and
                        // nothing more is loaded while scrolling.
                        canLoadMore = false;
                        page++;
                        if (page <= totalPages) {
                            loadSpots();
                        }
                    }
                }

            }
        });


    }

    /**
     * These are updated on every scroll event and read only inside the scroll listener.
     */
    int firstVisibleItem, totalItemCount, visibleItemCount;


    public void onBackClick(View view) {
        onBackPressed();
    }


    private class SpotAdapter extends RecyclerView.Adapter<SpotAdapter.SpotViewHolder> {

        private List<FetchSpotResult.DogSterlilizationsSpotsBean> spots;

        public SpotAdapter(List<FetchSpotResult.DogSterlilizationsSpotsBean> spots) {
            super();
            this.spots = spots;
        }

        @Override
        public void onBindViewHolder(final SpotViewHolder holder, int position) {

            final FetchSpotResult.DogSterlilizationsSpotsBean spot = spots.get(position);
            // Every row shows the logged-in user's first and last name from preferences, not a
            // name taken from the spot.
            holder.authorText.setText(UMApp.getInstance().getPreferences().getFirstName()+" "+UMApp.getInstance().getPreferences().getLastName());
            holder.descriptionText.setText(spot.getDescription());
            holder.colonyText.setText(spot.getColony());
            // Concatenating with "" turns the numeric values into text. The index shown starts at
            // 1, so position 0 displays "1".
            holder.latitudeText.setText(""+spot.getLatitude());
            holder.longitudeText.setText(""+spot.getLongitude());
            holder.issueIndexText.setText(""+(position +1));

//          show vehicle number only for these two city ids
            if (UMApp.getInstance().getPreferences().getCityId().equalsIgnoreCase("590d75ee28ebee2846ca1edc")||UMApp.getInstance().getPreferences().getCityId().equalsIgnoreCase("628e23bb28ebeef740e6e80e")){
                holder.vehicleNumberLayout.setVisibility(View.VISIBLE);
                    holder.vehicleNumberText.setText(spot.getVehicle_number());
            } else {
                holder.vehicleNumberLayout.setVisibility(View.GONE);
            }
            // The row passes the spot's own id under "extra_trip_id", the same key this screen
            // used to receive the trip id. It forwards the other received extras unchanged.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(DogSertililizationTripSpotActivity.this, ViewDogSertililizationReportsActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("extra.type", type);
                    intent.putExtra("extra_trip_status", tripStatus);
                    intent.putExtra("extra_from_ngo", fromNgo);
                    intent.putExtra("extra_trip_id", spot.getId());
                    startActivity(intent);

                }
            });

        }

        @Override
        public SpotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spot, parent, false);
            return new SpotViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return spots.size();
        }

        public class SpotViewHolder extends RecyclerView.ViewHolder {

            private TypefaceTextView colonyText;
            private TypefaceTextView latitudeText, vehicleNumberText;
            private TypefaceTextView longitudeText;
            private TypefaceTextView authorText;
            private TypefaceTextView issueIndexText;
            private TypefaceTextView descriptionText;
            private LinearLayout vehicleNumberLayout;

            /**
             * Views are looked up once for each inflated row, and onBindViewHolder then reuses
             * them across rebinds.
             */
            public SpotViewHolder(View itemView) {
                super(itemView);
                colonyText = (TypefaceTextView)itemView.findViewById(R.id.tvColony);
                latitudeText = (TypefaceTextView)itemView.findViewById(R.id.tvLatitude);
                authorText = (TypefaceTextView)itemView.findViewById(R.id.tvAuthor);
                issueIndexText = (TypefaceTextView)itemView.findViewById(R.id.tvIssueIndex);
                longitudeText = (TypefaceTextView)itemView.findViewById(R.id.tvLongitude);
                authorText = (TypefaceTextView)itemView.findViewById(R.id.tvAuthor);
                descriptionText = (TypefaceTextView)itemView.findViewById(R.id.tvDescription);
                vehicleNumberText = (TypefaceTextView)itemView.findViewById(R.id.tvVehicleNumber);
                vehicleNumberLayout = (LinearLayout)itemView.findViewById(R.id.llVehicleNumber);
            }

        }

    }

}
