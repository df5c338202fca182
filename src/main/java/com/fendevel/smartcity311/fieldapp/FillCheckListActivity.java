/*
 * Lets the user pick checklist items for one inspection area and returns the picks as the activity
 * result. The items come either from the launching intent or from the local database. In
 * multi-select mode a synthetic "show all" row is inserted at index 0 of the shared checklists
 * list. Tapping that row flips every row, and toggleItem keeps it in step with the real rows.
 * Pressing done runs SaveTask, which builds a comma-joined summary of the picked titles and
 * optionally writes rows to the database. Its onPostExecute then returns the list, summary, role
 * codes, count and all-selected flag, or shows an alert when nothing is picked.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.Logger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.CheckListCategories;
import com.fendevel.smartcity311.model.Checklist;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.dialog.MessageDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FillCheckListActivity extends AppCompatActivity implements View.OnClickListener {
   
	/**
	 * Number of picked rows as counted by buildRequestSummary; seeded from "extra_count" and
	 * returned under the same key.
	 */
	private int count = 0;
    /**
     * Comma-joined summary of picked titles; if it is empty at save time, finishing is blocked and
     * an alert is shown.
     */
    private String request = "";
    private String inspectionAreaName = "";
    private TextView titleView;
    private TextView doneButton;
    private ListView checklistView;
    /**
     * True when every row is picked; refreshList also uses it as the initial checked state of the
     * synthetic "show all" row.
     */
    private  boolean allSelected = true;
    /**
     * When true, only one row may be picked and no "show all" row is added, so list indexes map
     * straight to real items.
     */
    private boolean singleSelect = false;
    /**
     * Set by any tap and also whenever getView renders a picked row, so a list that arrives with
     * picks already counts as changed; onDoneClick runs SaveTask only while this is true.
     */
    private boolean hasChanges;
    private CheckListCategories checklistCategory;
    private FillCheckListAdapter adapter;
    private List<Checklist> checklists;
	private ArrayList<String> roleCodes;
	private ProgressDialog progressDialog;
	
	/**
	 * When true, item taps flag the app-wide search filter as changed, SaveTask writes rows to the
	 * database, and the "show all" row is left in the returned list.
	 */
	private boolean trackChanges;
	
	/**
	 * Collects the titles of every picked row, including the "show all" row when it is checked,
	 * because SaveTask calls this before onPostExecute removes that row. Returns null only when no
	 * list is loaded, and SaveTask turns that into an empty list.
	 */
	private ArrayList<String> getFilteredTitles() {
        ArrayList<String> filteredTitles = null;
        if (checklists != null) {
        	if(checklists != null) {
        		filteredTitles=new ArrayList<String>();
        	for(int i=0;i<checklists.size();i++){
        		if(checklists.get(i).isFiltered()){
        			filteredTitles.add(""+checklists.get(i).getTitle());
        		}
        	   }
          }     
        }
        return filteredTitles;
    }
	
    public class FillCheckListAdapter extends BaseAdapter {

        private class ViewHolder {
            public CheckBox checkBox;
            TypefaceTextView title;
            ImageView icon;
            LinearLayout parentDivider, childDivider;
        }

        /**
         * Rebuilds request and count from the current picks. When all rows are picked, the summary
         * is just the "show all" string and count stays 0. Otherwise each picked title is followed
         * by a comma: rows A, B and C with B and C picked give "B,C," and a count of 2, and
         * onPostExecute trims the last comma.
         */
        public String buildRequestSummary() {
            request = "";
            count = 0;

            if (allSelected) {
                request = UMApp.getInstance().getString(R.string.show_all_ok);
            } else {
                // Index 0 is skipped in multi-select mode: it holds the "show all" row
                for (int i = singleSelect ? 0 : 1; i < checklists.size(); i++) {
                    if (!checklists.get(i).isFiltered()) {
                        allSelected = false;
                    } else {
                        request += checklists.get(i).getTitle() + ",";
                        count++;
                    }
                }
            }
            return request;
        }

        @Override
        public int getCount() {
            return checklists == null ? 0 : checklists.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Row views are recycled through the ViewHolder tag, so the font asset is loaded only when
         * a new row is inflated. Each bind replaces the checkbox listener so that it captures the
         * current position and item.
         */
        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.item_request_type, null, false);
                holder = new ViewHolder();
                ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) view.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout) view.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) view.findViewById(R.id.llChildDivider);

                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;

                Typeface font = Typeface.createFromAsset(getAssets(),
                        String.format("fonts/%s.ttf", "OpenSans-Regular"));
                holder.title.setTypeface(font);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final Checklist checklist = checklists.get(position);
            holder.title.setText(checklist.getTitle());
            holder.checkBox.setChecked(checklist.isFiltered());
            // Merely showing a picked row marks the screen as changed, which lets done proceed
            // even without any tap.
            if (checklist.isFiltered()) {
            	if(trackChanges){
            		UMApp.getInstance().getSearchFilter().setChanged(true);
            	}
                hasChanges = true;
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the same routing as the list item click: in multi-select mode, row 0
                    // sets every row to the opposite of its own current state. Unlike the item
                    // click, this path flags the search filter regardless of trackChanges.
                    if (position == 0 && !singleSelect) {
                        setAllFiltered(!checklist.isFiltered());
                    } else {
                        toggleItem(position);
                    }
                    UMApp.getInstance().getSearchFilter().setChanged(true);
                    hasChanges = true;
                }
            });
            holder.childDivider.setVisibility(View.VISIBLE);
            holder.parentDivider.setVisibility(View.GONE);
            // The "show all" row removes its icon entirely (GONE), while real rows use INVISIBLE,
            // which keeps the icon's space.
            if (position == 0 && !singleSelect) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }
            return view;
        }

    }
    
    /**
     * Runs the save off the UI thread behind a blocking progress dialog. doInBackground fills
     * request, count and roleCodes, and onPostExecute reads them on the UI thread.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			// Without changes the summary is not rebuilt, so request keeps whatever value came
			// from the launching intent.
			if(!hasChanges){
				return null;
			}
			adapter.buildRequestSummary();
			
			roleCodes=getFilteredTitles();			
			if (roleCodes == null) {
				roleCodes = new ArrayList<String>();
			}

			try {
				if (trackChanges) {					
					for (int i = 0; i < checklists.size(); i++) {
						// Rows are written only in multi-select mode and only from index 1, which
						// keeps the synthetic "show all" row out of the database.
						if (!singleSelect && i != 0) {
							UMApp.getInstance().getDatabaseHelper().save(checklists.get(i));
						}
					}
				}
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				// Rethrowing as a RuntimeException ends the task with an uncaught error, so
				// onPostExecute does not run.
				throw new RuntimeException(e);
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// An empty summary means nothing is picked; the dialog is already dismissed and the
			// screen stays open for another try.
			if(request.isEmpty()){
				showAlert(getResources().getString(R.string.checklist_select_alert));
			}else{
				Intent returnIntent = new Intent();
				if(!trackChanges){
					// Removes the synthetic "show all" row before returning the list; this assumes
					// it sits at index 0 and exists only in multi-select mode.
					if (!singleSelect) {
						// The synthetic row is removed from the shared list itself, so both the
						// "data" extra and the later "extra_data" extra carry the list without it.
						checklists.remove(0);
					}
					returnIntent.putExtra("data", (ArrayList<Checklist>) checklists);
				}
				// Strips the trailing comma left by buildRequestSummary, turning "B,C," into
				// "B,C".
				if(request!=null && request.endsWith(",")){
					returnIntent.putExtra("extra_request", request.substring(0, request.length()-1));
			    }else{
					returnIntent.putExtra("extra_request", 
							(request != null && !TextUtils.isEmpty(request)
							? request : getString(R.string.all_officer_roles)));
			    }
				returnIntent.putExtra("extra_data", (ArrayList<Checklist>)checklists);
				returnIntent.putExtra("extra_role_codes", roleCodes);
				returnIntent.putExtra("extra_is_all_selected", allSelected);
				returnIntent.putExtra("extra_count", count);
                setResult(RESULT_OK, returnIntent);  
				finish();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the list cannot be tapped while doInBackground
			// reads and writes it.
			progressDialog = new ProgressDialog(FillCheckListActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.progress_dialog_applying_filter));
			progressDialog.show();
		}
	}
    
    /**
     * Wires the views and click handling, then fills the list. A list passed in through the extras
     * only needs the "show all" row added, while a missing list is loaded from the database first.
     */
    private void setupViews() {
        bindViews();
        checklistView = (ListView) findViewById(R.id.lvChecklist);
        adapter = new FillCheckListAdapter();
        checklistView.setAdapter(adapter);

        checklistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                if (position == 0 && !singleSelect) {
                    setAllFiltered(!checklists.get(position).isFiltered());
                } else {
                    toggleItem(position);
                }
                // The item click flags the shared search filter only when tracking, but it always
                // marks local changes.
                if(trackChanges){
                	UMApp.getInstance().getSearchFilter().setChanged(true);	
                }
                hasChanges = true;
            }
            
        });
        if (checklists != null) {
            refreshList();
        } else {
            try {
				loadChecklists();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
        }
    }
    
    /**
     * Queries checklists for inspectionAreaName, narrowed by category code when a category was
     * passed. LIKE receives the code with no wildcards added, so it matches the code as a pattern.
     * Loaded rows start unpicked. A query failure is only printed, which leaves an empty list, and
     * refreshList still runs.
     */
    private void loadChecklists() throws SQLException {
        if (checklists == null) {
            checklists = new ArrayList<Checklist>();
            try {
            	List<Checklist> checkLists;
            	if(checklistCategory!=null){
            		checkLists = UMApp
            				.getInstance().getDatabaseHelper().getDao(Checklist.class)
            				.queryBuilder()
            				.where()
            				.eq("inspectionAreaName", inspectionAreaName)
            				.and().like("checklistCategoryCode", checklistCategory.getCode()).query();
            	}else{
            		checkLists = UMApp
            				.getInstance().getDatabaseHelper()
            				.queryWhereEq(Checklist.class, "inspectionAreaName", inspectionAreaName);
            	}
            	
                if (checkLists != null) {
                    for (Checklist checklist : checkLists) {
                    	checklist.setFiltered(false);                
                    }
                    checklists.addAll(checkLists);
                }                

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        refreshList();
    }

    /**
     * Must run once per loaded list: each call in multi-select mode inserts another "show all" row
     * at index 0. toggleItem, SaveTask and onPostExecute all treat index 0 as that row. Requires
     * checklists to be non-null.
     */
    public void refreshList() {
    	//add "Show All Item OK"
    	if(!singleSelect){
    		Checklist dummy = new Checklist();
            dummy.setFiltered(allSelected);
            dummy.setTitle(getString(R.string.show_all_ok));
            checklists.add(0, dummy);    		
    	}    	
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tfTitle);
        doneButton = (TextView) findViewById(R.id.tvDone);
        titleView.setText(getString(R.string.checklist));
        doneButton.setOnClickListener(this);
    }

    public void backClick(View view) {
        finish();
    }

    /**
     * Also covers the "show all" row, so its checkbox follows the new state.
     */
    public void setAllFiltered(boolean allFiltered) {
        for (Checklist checklist : checklists) {
            checklist.setFiltered(allFiltered);
        }
        this.allSelected = allFiltered;
        adapter.notifyDataSetChanged();
    }

    /**
     * In multi-select mode, flips the tapped row and then scans the real rows, stopping at the
     * first unpicked one. Real rows are recognised by a title other than the "show all" string.
     * Row 0 and allSelected become true only if no real row is unpicked: with three real rows and
     * two picked, tapping the third picks all three, so row 0 becomes checked. The singleSelect
     * checks inside this scan are false in this branch.
     */
    public void toggleItem(int position) {
        if (!singleSelect) {
            Checklist tapped = checklists.get(position);
            tapped.setFiltered(!tapped.isFiltered());
            boolean allAreFiltered = true;
            for (int i = 0; i < checklists.size(); i++) {
                if (!checklists.get(i).getTitle().equals(getString(R.string.show_all_ok))) {
                    if (checklists.get(i).isFiltered() || singleSelect) {
                        if (singleSelect && position != i) {
                            checklists.get(i).setFiltered(false);
                        } else {
                            checklists.get(i).setFiltered(true);
                        }
                    } else {
                        allAreFiltered = false;
                        break;
                    }
                }
            }
            checklists.get(0).setFiltered(allAreFiltered);
            this.allSelected = allAreFiltered;
        } else {
            // In single-select mode, the tapped row becomes the only picked row.
            for (int i = 0; i < checklists.size(); i++) {
                if (position == i) {
                    checklists.get(i).setFiltered(true);
                } else {
                    checklists.get(i).setFiltered(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    private void showAlert(String message) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(message);
        dialog.show();
    }
    
    @Override
   	public void onClick(View v) {
   		if (v.getId() == R.id.tvDone) {
   			onDoneClick(null);
   		}
   	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_checklist);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra_data")) {
                checklists = (ArrayList<Checklist>) extras.getSerializable("extra_data");
            }
            if (extras.containsKey("extra_data")) {
                roleCodes = (ArrayList<String>) extras.getSerializable("extra_role_codes");
            }
            if (extras.containsKey("extra_is_all_selected")) {
                allSelected = extras.getBoolean("extra_is_all_selected");
            }
            if (extras.containsKey("extra_is_single_click")) {
            	singleSelect = extras.getBoolean("extra_is_single_click");
            }
            if (extras.containsKey("extra_request")) {
            	request = extras.getString("extra_request");
            }
            if (extras.containsKey("extra_count")) {
            	count = extras.getInt("extra_count");
            }
            if (extras.containsKey("inspection_area_name")) {
            	inspectionAreaName = extras.getString("inspection_area_name");
            }
            if (extras.containsKey("extra_type_data")) {
            	checklistCategory = (CheckListCategories) extras.getSerializable("extra_type_data");
            }
        }
        // Runs after the extras are read, because it chooses between refreshList and a database
        // load based on whether checklists arrived. It also needs singleSelect and allSelected to
        // build the "show all" row.
        setupViews();
    }
    /**
     * On API 11 and above, execute() runs AsyncTasks one at a time, so the thread pool executor is
     * passed explicitly there.
     */
    public void onDoneClick(View view) {
    	if(hasChanges){
    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                new SaveTask().execute();
            } else {
                new SaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
    	}else{
    		showAlert(getResources().getString(R.string.checklist_select_alert));
    	}
    }
}
