/*
 * Shows toilets near a given location fetched from the server, lets the user narrow them by name
 * or address through a search view, and returns the tapped toilet to the caller. onCreate reads
 * the location, type, agency, ward and any preselected toilet from the extras; initViews and
 * setupList then create both lists and the adapter and start the fetch. The fetch callback fills
 * allToilets, checks the row whose id matches the current selection, and copies everything into
 * visibleToilets, the list the adapter renders. Search text rebuilds visibleToilets from
 * allToilets. Tapping a row stores it as selectedToilet and finishes with RESULT_OK.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Agency;
import com.fendevel.smartcity311.model.CheckListCategories;
import com.fendevel.smartcity311.network.result.GetToiletsResult;
import com.fendevel.smartcity311.network.result.InnerToiletListResponse;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

import app.task2.ApiTask;
import app.task.GetToiletsTask;
import app.util.NetworkUtils;

import app.dialog.MessageDialog;

public class SelectToiletActivity extends AppCompatActivity {

	private Toolbar toolbar;
	private TextView titleText;
	private ListView listView;
    private ViewGroup noIssuesLayout;
    private ProgressBar progressBar;

	/**
	 * Package-visible; the result callback reads the task's result and error after the task
	 * completes.
	 */
	GetToiletsTask fetchTask;
	/**
	 * Package-visible so MenuExpandListener can refresh it when the search view collapses.
	 */
	ToiletAdapter toiletAdapter;

	/**
	 * Every toilet from the fetch. Code here only appends to it and never removes entries, and it
	 * is the source that filtering copies from.
	 */
	private ArrayList<InnerToiletListResponse> allToilets;
	/**
	 * The rows actually displayed: a copy of allToilets after the fetch, or the matches for the
	 * current query.
	 */
	private ArrayList<InnerToiletListResponse> visibleToilets;
	/**
	 * Comes from the extra_data extra, or from a placeholder created in setupList, and is replaced
	 * by the row the user taps.
	 */
	private InnerToiletListResponse selectedToilet;

	private double latitude;
	private double longitude;
	/**
	 * Optional request filters. Category is added when present; agency and ward are also gated on
	 * the stored client id in fetchToilets.
	 */
	private CheckListCategories category;
	private Agency agency;
	private String wardId;

	/**
	 * Makes the toolbar the action bar, using its own title view and an up arrow, and finds the
	 * list views. It then calls setupList, which needs listView and progressBar to be found first.
	 */
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleText = (TextView) findViewById(R.id.tvActionBarTitle);
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText.setText(getString(R.string.toilets));
        listView = (ListView) findViewById(R.id.lvToilet);
        progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
        noIssuesLayout = (LinearLayout) findViewById(R.id.lNoIssues);
        TypefaceTextView noIssuesText = (TypefaceTextView) findViewById(R.id.tvNoIssues);

		setupList();
	}
	
	/**
	 * Attaches the adapter, and fetchToilets shows the progress bar, so both views must exist
	 * before this runs. With no network it shows a dialog and never fetches, so the list stays
	 * empty.
	 */
	private void setupList() {
        allToilets = new ArrayList<>();
        visibleToilets = new ArrayList<>();

        toiletAdapter = new ToiletAdapter();
        listView.setAdapter(toiletAdapter);

        // The placeholder keeps selectedToilet non-null for the id comparison in the fetch
        // callback when no toilet was passed in.
        if (selectedToilet == null) {
            selectedToilet = new InnerToiletListResponse();
            selectedToilet.set_id("");
        }
        if (NetworkUtils.isNetworkAvailable()) {
            fetchToilets(true);
        } else {
            MessageDialog dialog = new MessageDialog(SelectToiletActivity.this);
            dialog.setMessageResource(R.string.msg_no_internet);
            dialog.show();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes visibleToilets, the list the adapter renders, so selection also
                // works on a filtered list. markSelected updates the check marks, and onDoneClick
                // returns the choice at once.
                selectedToilet = visibleToilets.get(position);
                markSelected(position);
                onDoneClick(null);
            }
        });
    }
	
	/**
	 * Renders visibleToilets. getItem and getItemId return fixed values, so callers index
	 * visibleToilets by position themselves.
	 */
	public class ToiletAdapter extends BaseAdapter {

		/**
		 * This does nothing until a query exists and toilets have loaded, so typing before the
		 * fetch finishes has no effect on the list. Matching is a case-insensitive substring match
		 * on the name or the address; a null name or address does not match. An empty query restores
		 * the full list.
		 */
		public void applyFilter() {
			// searchQuery is null until the first text change. An empty allToilets means the fetch
			// has not delivered yet.
			if (searchQuery == null || allToilets == null || allToilets.size() == 0) return;
			visibleToilets.clear();
			
			if (!searchQuery.isEmpty()) {
				for (InnerToiletListResponse toilet : allToilets) {
					if ((toilet.getName() != null && toilet.getName().toLowerCase().contains(searchQuery.toLowerCase())) || (toilet.getAddress() != null && toilet.getAddress().toLowerCase().contains(searchQuery.toLowerCase()))) {
						visibleToilets.add(toilet);
					}
				}
			} else {
				visibleToilets.addAll(allToilets);
			}
			// toiletAdapter is this same adapter instance, reached through the activity field.
			toiletAdapter.notifyDataSetChanged();
			
			// Shows the empty-state layout when nothing matches. For example, 12 loaded toilets
			// with no match for the query leave size 0, so the layout becomes visible.
			noIssuesLayout.setVisibility(visibleToilets.size() == 0 ? View.VISIBLE : View.GONE);
		}
		
		@Override
		public int getCount() {
			if(visibleToilets == null) return 0;
            return visibleToilets.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup arg2) {
			// Inflates the row and caches its child views only for a new row; a recycled row
			// reuses the holder in its tag. Every bind resets the text, the check state and the
			// visibilities, so a recycled row keeps nothing from its previous toilet.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ToiletViewHolder holder;
            if(v == null ){
                v = inflater.inflate(R.layout.item_toilet_type, null);
                holder = new ToiletViewHolder();
				
                holder.icon = (ImageView) v.findViewById(R.id.ivIcon);
				holder.titleText = (TypefaceTextView) v.findViewById(R.id.tfRequestTitle);
				holder.addressText = (TypefaceTextView) v.findViewById(R.id.tfAddress);
                holder.checkBox = (CheckBox) v.findViewById(R.id.cbChecked);
				holder.parentDivider = (LinearLayout) v.findViewById(R.id.llParentDivider);
				holder.childDivider = (LinearLayout) v.findViewById(R.id.llChildDivider);
				
				// Loads the OpenSans-Regular font from the assets once per inflated row, not on
				// every bind. The format call builds the path fonts/OpenSans-Regular.ttf.
				Typeface tf = Typeface.createFromAsset(getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
				holder.titleText.setTypeface(tf);
				
                v.setTag(holder);
            }  else {
                holder = (ToiletViewHolder) v.getTag();
            }
			
			final InnerToiletListResponse toilet = visibleToilets.get(position);
			
			holder.titleText.setText(toilet.getName());
			holder.addressText.setText(toilet.getAddress());
			
			// The filtered flag serves as the selection mark, set by markSelected and by the fetch
			// callback's id match.
			holder.checkBox.setChecked(toilet.isFiltered());

			holder.childDivider.setVisibility(View.VISIBLE);
			holder.parentDivider.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);

			return v;
		}

		private class ToiletViewHolder {
			TypefaceTextView titleText;
			TypefaceTextView addressText;
			ImageView icon;
			LinearLayout parentDivider, childDivider;
            public CheckBox checkBox;
		}
	}
	
    /**
     * withProgress decides whether the progress bar is shown and is also passed to the task. The
     * record asks for a nearby list sorted by distance around latitude and longitude, with
     * optional type, agency and ward filters.
     */
    private void fetchToilets(final boolean withProgress) {

        if (withProgress) {
            progressBar.setVisibility(View.VISIBLE);

        } else {
            progressBar.setVisibility(View.GONE);
        }
        ApiTask.ResultListener resultListener = new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean cancelled) {
                // The bar is hidden before any early return, so it does not stay visible after a
                // fetch that finished, failed or was cancelled.
                progressBar.setVisibility(View.GONE);
                GetToiletsResult result = fetchTask.getResult();
                // Nothing is applied when the activity is finishing or the task was cancelled.
                if (isFinishing() || cancelled) return;

                if (result != null) {
                    if (success && !cancelled) {
                        allToilets.addAll(result.getToilets());
                        noIssuesLayout.setVisibility(allToilets.size() == 0 ? View.VISIBLE : View.GONE);
                        if (allToilets != null) {
                            // Each toilet whose id equals the selection's id, ignoring case, is
                            // checked, and every other toilet is unchecked, so a preselected
                            // toilet shows as checked once the list arrives.
                            for (InnerToiletListResponse innerToiletListResponse : allToilets) {
                                if (selectedToilet != null && innerToiletListResponse.get_id().equalsIgnoreCase(selectedToilet.get_id())) {
                                    innerToiletListResponse.setFiltered(true);
                                } else {
                                    innerToiletListResponse.setFiltered(false);
                                }
                            }
                        }
                        visibleToilets.addAll(allToilets);
                        toiletAdapter.notifyDataSetChanged();
                    }
                    else if (result.getError() != null && result.getError().getCode() == 104) {
                        String urlString = fetchTask.getError().getMessage();
                        if (!(urlString.startsWith("http://") || urlString.startsWith("https://"))) {
                            urlString = "http://" + urlString;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                        startActivity(i);
                    } else if (result.getError() != null && result.getError().getCode() == 302) {
                        final MessageDialog dialog = new MessageDialog(SelectToiletActivity.this);
                        dialog.setMessage(result.getError().getMessage());
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setLoggedIn(false);
                                Intent intent = new Intent(SelectToiletActivity.this,
                                        FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        // Any other failure shows the server's message, or the generic
                        // error_fetching_reports string when there is no message.
                        MessageDialog dialog = new MessageDialog(SelectToiletActivity.this);
                        dialog.setMessage(result.getError() != null && result.getError().getMessage() != null ? result.getError().getMessage() : getString(R.string.error_fetching_reports));
                        dialog.show();
                    }

                }
            }
        };

        fetchTask = new GetToiletsTask(SelectToiletActivity.this, resultListener, "", withProgress);
        // Sort and scope select a nearby search by distance; latitude and longitude go as strings.
        // Latitude and longitude default to 0.0 when the extras are missing.
        GetToiletsTask.Record record = fetchTask.new Record();
        record.setSort("distance");
        record.setScope("nearby");
        record.setLatitude(String.valueOf(latitude));
        record.setLongitude(String.valueOf(longitude));
        if (category != null)
            record.setToiletType(String.valueOf(category.getCode()));
        // Agency and ward ids go into the request only when the stored client id equals one
        // specific value, a different one for each filter. Ward also needs a non-empty id.
        if (agency != null && UMApp.getInstance().getPreferences().getClientId().equals("56ffa1d228ebee7744041534")) {
            record.setAgencyId(agency.get_id());
        }
        if (wardId != null && !wardId.isEmpty() && UMApp.getInstance().getPreferences().getClientId().equals("590d75ee28ebee2846ca1edc")) {
            record.setWardId(wardId);
        }
        fetchTask.setRecord(record);

        // Before HONEYCOMB a plain execute is used. Later versions use the thread pool executor,
        // so this task does not queue behind other AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            fetchTask.execute();
        } else {
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // Only the row at index stays checked.
    public void markSelected(int index){
        // index is a position in visibleToilets. Flags on toilets hidden by the current filter are
        // left as they were.
        for ( int i = 0 ; i < visibleToilets.size() ; i++ ) {
            if (index == i) {
                visibleToilets.get(i).setFiltered(true);
            } else {
                visibleToilets.get(i).setFiltered(false);
            }
        }
		
		if (toiletAdapter != null)
			toiletAdapter.notifyDataSetChanged();

	}
	
	/**
	 * Finishes without setting a result, so the caller receives RESULT_CANCELED.
	 */
	public void backClick(View v) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_toilet);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
            if (extras.containsKey("extra_data")) {
                selectedToilet = (InnerToiletListResponse) extras.getSerializable("extra_data");
			}

            if (extras.containsKey("extra_lat")) {
                latitude = extras.getDouble("extra_lat");
			}

            if (extras.containsKey("extra_lng")) {
                longitude = extras.getDouble("extra_lng");
			}
            if (extras.containsKey("extra_type_data")) {
                category = (CheckListCategories) extras.getSerializable("extra_type_data");
            }
            if (extras.containsKey("EXTRA_AGENCY_DATA")) {
                agency = (Agency) extras.getSerializable("EXTRA_AGENCY_DATA");
            }
            if (extras.containsKey("extra_ward_id")) {
                wardId = extras.getString("extra_ward_id");
            }

        }
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_toilet, menu);
		
		SearchView searchView =
				(SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
                				
		MenuItem item = menu.findItem(R.id.action_search);
		
		SearchManager searchManager =
				(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(
				searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(queryListener);
		MenuItemCompat.setOnActionExpandListener(item,
				new MenuExpandListener(this, searchView));
		return true;
	}
	
	/**
	 * Last query text from the search view. It is package-visible so ExpandRunnable can put it
	 * back when the view expands again.
	 */
	String searchQuery;
	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Submitting only records the query, refreshes the list and shows the query as the
			// title, or the toilet string when the query is empty; the filtering itself happens in
			// onQueryTextChange. Returning true marks the submit as handled by this listener.
			searchQuery = query;
			
			if(toiletAdapter != null){
				toiletAdapter.notifyDataSetChanged();
			}
			
			if (query != null && query.length() > 0)
				titleText.setText( query);
			else
				titleText.setText(getString(R.string.toilet));
			return true;
		}
		
		@Override
		public boolean onQueryTextChange(String e) {
			// Each keystroke refilters the list. Returning false leaves the SearchView's default
			// handling in place.
			searchQuery = e;
			toiletAdapter.applyFilter();
			return false;
		}
	};

    /**
     * The null check only stops a missing selection after toilets have loaded. Otherwise the
     * result carries selectedToilet under extra_data, which may still be the passed-in toilet or
     * the placeholder from setupList.
     */
    public void onDoneClick(View v) {
        if (allToilets != null && allToilets.size() > 0 && selectedToilet == null) {
            MessageDialog dialog = new MessageDialog(SelectToiletActivity.this);
            dialog.setMessage("Please select ONE Toilet.");
            dialog.show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("extra_data", selectedToilet);
        setResult(RESULT_OK, intent);
        finish();

    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's up arrow acts like the back key, which finishes without setting a result.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
