/*
 * Lists scheme phases with paging and pull-to-refresh, backed by a local table of PhaseDetail
 * rows. Paging state (last queried page, last received page, page count) lives in the app
 * preferences and is shared by resetPaging, hasMorePages, the load-more callback and loadYojanas.
 * onCreate shows cached rows if any, otherwise fetches. Each successful fetch flattens every
 * scheme into one row per phase, stores the rows, then reloads the whole table. When the adapter
 * first binds the last row, it advances the queried page and fetches again.
 */
package com.fendevel.smartcity311.fieldapp.yojana;

import app.util.ActivityUtils;
import app.util.AppPreferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.PhaseDetail;
import com.fendevel.smartcity311.network.result.DocumentListResult;
import com.fendevel.smartcity311.network.result.InnerPhase;
import com.fendevel.smartcity311.network.result.InnerReportFormDef;
import com.fendevel.smartcity311.network.result.InnerYojana;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.task.YojanaFetchTask;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

public class YojanaListActivity extends Activity {
    private TypefaceTextView titleText;

    private PullToRefreshListView lvYojana;

    /**
     * A new dialog is created on every loadYojanas call and is dismissed in that call's result
     * listener.
     */
    private ProgressDialog progress;

    /**
     * Backs the adapter: list position i is row i here. It is replaced wholesale by table reads
     * rather than edited in place.
     */
    private List<PhaseDetail> phaseDetails = new ArrayList<PhaseDetail>();

    /**
     * The result listener reads getResult() through this field, so it sees the most recently
     * started task.
     */
    private YojanaFetchTask fetchTask;

    private YojanaListAdapter adapter;

    /**
     * Filled from the "title" extra in onCreate before setupViews copies it into the header.
     */
    String title = "";

    /**
     * Fired by the adapter when the last row is bound for the first time, so the next page can be
     * requested.
     */
    public static interface LoadMoreListener {
        public void onLoadMore();
    }

    /**
     * A page count of 0 means no count is known yet, which gives false. For example, 2 received of
     * 5 gives true, and 5 of 5 gives false.
     */
    private boolean hasMorePages() {
        AppPreferences pref = UMApp.getInstance().getPreferences();
        
        int lastReceivedPage = pref.getLastReceivedPage();
        int pageCount = pref.getPagesCount();

        return pageCount != 0 && lastReceivedPage < pageCount;
    }

    /**
     * After this the next request asks for page 1 and hasMorePages is false. The received page of
     * 0 also makes the first successful load clear the cached table.
     */
    private void resetPaging() {
        AppPreferences pref = UMApp.getInstance().getPreferences();

        pref.setLastQueriedPage(1);
        pref.setLastReceivedPage(0);
        pref.setPagesCount(0);
    }

    public YojanaListActivity() {
    }

    /**
     * Must run after setContentView. The adapter is created here before its load-more listener is
     * attached, and loadYojanas later relies on lvYojana and adapter being set.
     */
    public void setupViews() {
        titleText = (TypefaceTextView) findViewById(R.id.tfTitle);
        titleText.setText(title);

        adapter = new YojanaListAdapter();

        lvYojana = (PullToRefreshListView) findViewById(R.id.lvYojana);

        // Pulling down restarts from page 1, so the table is cleared and rebuilt from the first
        // page.
        lvYojana.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                resetPaging();
                loadYojanas();
            }
        });

        adapter.setLoadMoreListener(new LoadMoreListener() {

            @Override
            public void onLoadMore() {
                AppPreferences pref = UMApp.getInstance().getPreferences();

                int lastQueried = pref.getLastQueriedPage();
                int pageCount = pref.getPagesCount();

                // For example, queried 2 of 5 moves to page 3 and loads it. Queried 5 of 5, or an
                // unknown count of 0, does nothing.
                if (pageCount > 0 && lastQueried < pageCount) {
                    lastQueried++;
                    pref.setLastQueriedPage(lastQueried);
                    loadYojanas();
                }
            }
        });

        lvYojana.setAdapter(adapter);

        lvYojana.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(YojanaListActivity.this, ViewYojanaReportActivity.class);

                // The pull-to-refresh header occupies position 0
                intent.putExtra("yojana_id", phaseDetails.get(position - 1).getYojanaId());
                // The same PhaseDetail, with its phase and report definitions already rebuilt, is
                // passed whole to the report screen.
                intent.putExtra("phase_detail", (Serializable) phaseDetails.get(position - 1));
                startActivity(intent);
            }
        });
    }

    public void btnBackClicked(View view) {
        finish();
    }

    /**
     * Reads the outer phaseDetails directly, so after that list is replaced notifyDataSetChanged
     * must be called.
     */
    public class YojanaListAdapter extends BaseAdapter {

        private LoadMoreListener loadMoreListener;

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        public YojanaListAdapter() {

        }

        @Override
        public int getCount() {
            if (phaseDetails == null) {
                return 0;
            }

            return phaseDetails.size();
        }

        /**
         * Nothing is looked up through getItem or getItemId; the click handlers index phaseDetails
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Highest position bound so far. It only grows and is never reset.
         */
        private int lastPosition = 0;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int lastPos = phaseDetails.size() - 1;

            if (loadMoreListener != null) {
                // The check uses lastPosition before it is raised below. With 20 rows, binding
                // position 19 fires once; after that, rebinding 19 does not fire again until the
                // list grows to 40 rows.
                if (lastPosition != lastPos && position == lastPos) {
                    loadMoreListener.onLoadMore();
                }
            }

            lastPosition = Math.max(lastPosition, position);

            ViewHolder holder = null;

            // Each recycled row is inflated once, and its child views are cached in the tag so
            // later binds skip the lookups.
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) YojanaListActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.item_yojana, null);

                holder = new ViewHolder();
                holder.textName = (TextView) convertView.findViewById(R.id.textItem1);
                holder.textPhase = (TextView) convertView.findViewById(R.id.textItem2);
                holder.textDescription = (TextView) convertView.findViewById(R.id.textItem3);
                holder.imgYojana = (ImageView) convertView.findViewById(R.id.imgYojana);
                holder.btnInfo = (ImageView) convertView.findViewById(R.id.btnInfo);
                holder.btnAddReport = (ImageView) convertView.findViewById(R.id.btnAddReport);
                holder.btnViewConsolidated = (ImageView) convertView.findViewById(R.id.btnViewConsolidatedReport);
                holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The image view is hidden on every row.
            holder.imgYojana.setVisibility(View.GONE);

            // Listeners are replaced on each bind so they capture this call's position. Otherwise
            // a recycled row would act on the item it showed before.
            holder.btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YojanaListActivity.this, YojanaDetailActivity.class);
                    intent.putExtra("phase_detail", (Serializable) phaseDetails.get(position));
                    startActivity(intent);
                }
            });

            holder.btnAddReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YojanaListActivity.this, ReportFormActivity.class);
                    intent.putExtra("phase_detail", (Serializable) phaseDetails.get(position));
                    startActivity(intent);
                }
            });

            holder.btnViewConsolidated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YojanaListActivity.this, ViewReportPDFActivity.class);
                    intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "yojana_consolidated");
                    // The consolidated report is requested by the scheme id, sent under
                    // "document_type_id".
                    intent.putExtra("document_type_id", phaseDetails.get(position).getYojanaId());
                    startActivity(intent);
                }
            });

            holder.textName.setText(phaseDetails.get(position).getYojanaName());
            holder.textPhase.setText(phaseDetails.get(position).getPhase().getName());
            holder.textDescription.setText(phaseDetails.get(position).getYojanaDescription());

            // The loading strip appears only under the last row, and only while more pages remain.
            boolean shouldShowLoading = position == lastPos && hasMorePages();

            holder.loadingItems.setVisibility(shouldShowLoading ? View.VISIBLE : View.GONE);

            return convertView;
        }

        private class ViewHolder {
            TextView textName;
            TextView textPhase;
            TextView textDescription;
            ImageView imgYojana;
            ImageView btnInfo;
            ImageView btnAddReport;
            ImageView btnViewConsolidated;
            ViewGroup loadingItems;

        }
    }

    /**
     * When offline, only the refresh spinner is stopped and no request is made. Otherwise a
     * non-cancellable dialog stays up until the result arrives, and the page requested is the last
     * queried page from preferences.
     */
    public void loadYojanas() {
        if (isNetworkUnavailable()) {
            lvYojana.onRefreshComplete();
            return;
        }

        progress = new ProgressDialog(this);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.setMessage("Please wait...\nLoading Scheme list");
        progress.show();

        fetchTask = new YojanaFetchTask(this);

        int lastPage = UMApp.getInstance().getPreferences().getLastQueriedPage();

        fetchTask.setPage(lastPage);

        fetchTask.setResultListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean isSuccess, boolean isParseError) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

                DocumentListResult d = fetchTask.getResult();

                // Failures end the refresh. Codes 104 and 302 get special handling; any other
                // failure shows nothing more.
                if (!isSuccess) {
                    lvYojana.onRefreshComplete();
                    if (d != null && d.getError() != null) {
                        if (d.getError().getCode() == 104) {
                            // The error message carries a URL to open in the browser
                            String message = d.getError().getMessage();
                            String url = !message.startsWith("http://") && !message.startsWith("https://")
                                ? "http://" + message : message;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else if (d.getError().getCode() == 302) {
                            final MessageDialog dialog = new MessageDialog(YojanaListActivity.this);
                            dialog.setMessage(d.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(YojanaListActivity.this,
                                        FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }
                } else {

                    try {

                        Gson gson = new Gson();

                        // A received page below 2 (0 after a reset, or 1) means this is the first
                        // page, so old rows are dropped. Later pages are added to the rows already
                        // stored.
                        if (UMApp.getInstance().getPreferences().getLastReceivedPage() < 2) {
                            UMApp.getInstance().getDbHelper().clearTable(PhaseDetail.class);
                        }

                        // Every phase becomes its own row carrying a copy of its scheme's id, name
                        // and photo URL. The phase and the scheme's report form definitions are
                        // stored as JSON bytes.
                        for (InnerYojana yojana : d.getYojana()) {

                            for (InnerPhase phase : yojana.getPhases()) {
                                PhaseDetail phaseDetail = new PhaseDetail();

                                phaseDetail.setYojanaId(yojana.getId());
                                phaseDetail.setYojanaName(yojana.getName());
                                phaseDetail.setYojanaPhotoUrl(yojana.getPhotoUrl());
                                phaseDetail.setPhaseBytes(gson.toJson(phase).getBytes());
                                phaseDetail.setReportFromDefBytes(gson.toJson(yojana.getReportFormDefination())
                                    .getBytes());

                                // The description comes from the first header flagged for the
                                // list, formatted the same way as on the detail screen. If no
                                // header is flagged, the description is left unset.
                                for (InnerPhase.InnerHeader header : phase.getHeaders()) {
                                    if (header.isShowInYojanaList()) {
                                        String caption = header.getDocumentHeaderCaption();
                                        String value = "";

                                        if (header.getFieldType().equals("date")) {
                                            Date dt = new Date(Integer.parseInt(header.getValue()) * 1000L);

                                            value = UMApp.getInstance().formatDate(dt);
                                        } else if (header.getFieldType().equals("currency")) {
                                            value = "Rs. " + header.getValue();
                                        } else if (header.getFieldType().equals("text")) {
                                            value = header.getValue();
                                        } else {
                                            value = header.getValue();
                                        }

                                        phaseDetail.setYojanaDescription(caption + ": " + value);
                                        break;
                                    }
                                }

                                UMApp.getInstance().getDbHelper().insert(PhaseDetail.class, phaseDetail);
                            }
                        }

                        // Reloading the whole table makes the list hold earlier pages plus the new
                        // one, in the order the table returns them.
                        phaseDetails = UMApp.getInstance().getDbHelper().getAll(PhaseDetail.class);

                        // Phase and report definitions are rebuilt from their stored bytes,
                        // because the adapter and the detail screens read them as objects.
                        for (PhaseDetail phaseDetail : phaseDetails) {
                            phaseDetail.setPhase(gson.<InnerPhase> fromJson(new String(phaseDetail.getPhaseBytes()),
                                new TypeToken<InnerPhase>() {
                                }.getType()));
                            phaseDetail.setReportFormDefination(gson.<List<InnerReportFormDef>> fromJson(
                                new String(phaseDetail.getReportFromDefBytes()),
                                new TypeToken<ArrayList<InnerReportFormDef>>() {
                                }.getType()));
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } catch (Exception e) {

                    }

                    // The refresh ends and the list is redrawn even when parsing or storing failed
                    // partway.
                    lvYojana.onRefreshComplete();

                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Before Honeycomb execute() already uses a thread pool. From Honeycomb on, execute() runs
        // tasks one at a time, so the pool executor is chosen to let this task run alongside
        // others.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            fetchTask.execute();
        } else {
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns true when there is no connection, and loadYojanas then skips the request.
     */
    protected boolean isNetworkUnavailable() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Order matters here: layout first, then the title, then paging reset, then views. loadYojanas
     * needs lvYojana and the adapter to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yojana_list);

        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("title")) {
            title = extras.getString("title", "");
        }

        resetPaging();

        setupViews();

        try {
            Gson gson = new Gson();

            phaseDetails = UMApp.getInstance().getDbHelper().getAll(PhaseDetail.class);

            // Cached rows are shown without a network call; the request is made only when the
            // cache is empty or cannot be read.
            if (phaseDetails != null && phaseDetails.size() > 0) {
                // Cached rows hold only bytes, so each phase and its report definitions are
                // rebuilt before display.
                for (PhaseDetail phaseDetail : phaseDetails) {
                    phaseDetail.setPhase(gson.<InnerPhase> fromJson(new String(phaseDetail.getPhaseBytes()),
                        new TypeToken<InnerPhase>() {
                        }.getType()));
                    phaseDetail.setReportFormDefination(gson.<List<InnerReportFormDef>> fromJson(
                        new String(phaseDetail.getReportFromDefBytes()),
                        new TypeToken<ArrayList<InnerReportFormDef>>() {
                        }.getType()));
                }
            } else {
                loadYojanas();
            }
        } catch (Exception e) {
            // Any failure, including bad JSON in a cached row, drops the cache from view and
            // fetches fresh data.
            phaseDetails = new ArrayList<PhaseDetail>();
            loadYojanas();
        }

    }
}
