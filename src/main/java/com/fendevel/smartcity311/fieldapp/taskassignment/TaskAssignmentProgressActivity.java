/*
 * Shows the progress of a task's sub-tasks as officer and status rows under a pie-chart header.
 * onCreate reads the serialized "sub_task" list from the intent and loads task statuses and issue
 * tags from the local database. It then builds the toolbar, chart header and adapter, and loads
 * the shared search filter. While the list scrolls, onScroll shifts the chart by half its hidden
 * height for a parallax effect. The adapter reads subTasks directly, so its row count always
 * follows that field.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.IssueTag;
import com.fendevel.smartcity311.model.TaskStatus;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.animation.Easing;

public class TaskAssignmentProgressActivity extends AppCompatActivity implements OnChartValueSelectedListener, AbsListView.OnScrollListener {

	private Toolbar toolbar;
	private PieChart pieChart;
	private LinearLayout headerLayout;
	private ListView statisticsList;
	private ViewGroup headerContainer;
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * setupChart hides the chart header unless this is above zero.
	 */
	private int taskCount = 0;
	private List<TaskStatus> taskStatuses = new ArrayList<TaskStatus>();
	private List<IssueTag> issueTags;
	/**
	 * Top offset of the chart's visible area seen on the last scroll; onScroll repositions the
	 * chart only when this changes.
	 */
	private int lastScrollTop = 0;
	/**
	 * The empty default gives zero rows when the intent has no "sub_task" extra.
	 */
	private ArrayList<InnerAssignmentTask> subTasks = new ArrayList<>();
	private AssignmentTaskAdapter adapter;

	/**
	 * statisticsList must be found before setupChart, because the header is inflated against it
	 * and added to it. The header is also added before setAdapter, which older ListView versions
	 * require.
	 */
	private void initViews() {
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		statisticsList = (ListView)findViewById(R.id.lvStatistics);
		ProgressBar progress = (ProgressBar)findViewById(R.id.issuesProgressBar);
		ViewGroup noIssuesLayout = (ViewGroup)findViewById(R.id.lNoIssues);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setupChart();

		adapter = new AssignmentTaskAdapter();
		statisticsList.setAdapter(adapter);
		statisticsList.setOnScrollListener(this);
	}

	private void setupChart() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflating with the list as parent but without attaching gives the header list layout
		// params. Adding it as not selectable keeps taps from selecting it.
		headerContainer = (ViewGroup)inflater.inflate(R.layout.item_task_assignement_graph, statisticsList, false);
		statisticsList.addHeaderView(headerContainer, null, false);
		headerLayout = (LinearLayout)headerContainer.findViewById(R.id.header);
		pieChart = (PieChart)headerContainer.findViewById(R.id.chart1);
		pieChart.setUsePercentValues(true);
		pieChart.setDescription("");
		pieChart.setExtraOffsets(5, 10, 5, 5);

		pieChart.setDragDecelerationFrictionCoef(0.95f);

		Typeface chartFont = Typeface.createFromAsset(TaskAssignmentProgressActivity.this.getAssets(), "fonts/OpenSans-Light.ttf");

		pieChart.setDrawHoleEnabled(true);
		pieChart.setHoleColorTransparent(true);

		pieChart.setTransparentCircleColor(Color.WHITE);
		pieChart.setTransparentCircleAlpha(110);

		pieChart.setHoleRadius(58f);
		pieChart.setTransparentCircleRadius(61f);

		pieChart.setDrawCenterText(true);

		pieChart.setRotationAngle(0);
		// enable rotation of the chart by touch
		pieChart.setRotationEnabled(true);
		pieChart.setHighlightPerTapEnabled(true);

		pieChart.setHighlightPerTapEnabled(true);
		// This overrides the setUsePercentValues(true) call above, so slices show raw values
		// rather than percentages.
		pieChart.setUsePercentValues(false);

		// Animates the chart's vertical build-up over 1400 ms.
		pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

		// With taskCount still at its initial 0, the header is GONE.
		headerLayout.setVisibility(taskCount > 0 ? View.VISIBLE :  View.GONE);
	}

	/**
	 * Each query has its own try block, so one failure does not stop the other. On failure,
	 * taskStatuses keeps its empty list and issueTags stays null.
	 */
	private void loadLookupData() {
		try {
			taskStatuses = UMApp.getInstance().getDatabaseHelper().queryAll(TaskStatus.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			issueTags = UMApp.getInstance().getDatabaseHelper().queryAll(IssueTag.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// A null entry is ignored; otherwise the selected slice's value, x index and data set
		// index are only logged.
		if (e == null)
			return;
		Log.i("VAL SELECTED",
				"Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
						+ ", DataSet index: " + dataSetIndex);
	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_assignment_progress);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("sub_task")) {
				// Unchecked cast, so the extra must hold an ArrayList of InnerAssignmentTask. A
				// null value leaves subTasks null, which getCount treats as zero rows.
				subTasks = (ArrayList<InnerAssignmentTask>) bundle.getSerializable("sub_task");
			}
		}

		loadLookupData();
		initViews();

		UMApp.getInstance().loadSearchFilter();
		// Dates are reset only when the filter reports no change, so a range the user already
		// changed survives. The result of isFilterChanged is discarded.
		if (!UMApp.getInstance().getSearchFilter().isChanged())
			UMApp.getInstance().getSearchFilter().resetDates();
		UMApp.getInstance().isFilterChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home (up) button closes the screen, and the item still goes on to the
				// superclass handler.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Rect rect = new Rect();
		pieChart.getLocalVisibleRect(rect);
		if (lastScrollTop != rect.top){
			lastScrollTop = rect.top;
			pieChart.setY((float) (lastScrollTop / 2.0));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public class AssignmentTaskAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null subTasks, left by a null "sub_task" extra, counts as zero rows.
			return subTasks == null ? 0 : subTasks.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only for newly
			// inflated rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_task_progress_list, null);
				holder = new ViewHolder();
				holder.officerText = (TextView) convertView.findViewById(R.id.tvSelectedOfficer);
				holder.statusText = (TextView) convertView.findViewById(R.id.tvStatus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			InnerAssignmentTask task = subTasks.get(position);
			// A sub-task without assigned-user info shows "-".
			holder.officerText.setText(task.getAssignedToUserInfo() != null ? task.getAssignedToUserInfo().getAuthorName() : "-");
			holder.statusText.setText(task.getStatusName());

			return convertView;
		}

		private class ViewHolder {
			TextView officerText;
			TextView statusText;
		}
	}
}
