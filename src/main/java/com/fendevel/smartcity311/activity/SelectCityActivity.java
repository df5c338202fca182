/*
 * Shows a list of cities loaded from the server and sends a tap to the next step for that city's
 * app id. onCreate calls loadCities, which binds CityAdapter to the shared apps field, starts
 * CityLoadTask, and fills apps when the task succeeds. A tap stores the app id in preferences. It
 * then opens the employee lookup dialog, the store prompt, or SignUpActivity. The lookup path runs
 * searchEmployee on an EmployeeLoader and, on a match, opens SignUpActivity with the first
 * employee record, while both back paths return to StartActivity.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.CityResult;
import com.fendevel.smartcity311.network.result.InnerApp;
import com.fendevel.smartcity311.network.result.LocalResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.Serializable;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.CityLoadTask;

import app.dialog.MessageDialog;

import app.task2.EmployeeLoader;
import app.task2.ApiTask;

public class SelectCityActivity  extends RoboActivity {

    /**
     * RoboGuice view injection fills this field, so it is read only after setContentView in
     * onCreate.
     */
    @InjectView(R.id.lvCity)
    private ListView cityList;

    /**
     * Holds the city entries from the last successful load. It is null until then, which
     * CityAdapter reports as zero rows. The item click handler indexes it by list position.
     */
    private List<InnerApp> apps;
    private CityAdapter adapter;
    CityLoadTask cityLoader;
    /**
     * searchEmployee creates and shows this dialog, and the loader's result callback dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it. Each call to
     * showFindEmployerDialog replaces it.
     */
    Dialog findEmployerDialog = null;
    /**
     * Held in a field because the result callback reads the outcome back from it with getResult.
     */
    EmployeeLoader employeeLoader = null;

    /**
     * Launches the installed app for a fixed package if the package manager has a launch intent
     * for it. Otherwise it opens that package's store page through a market: link.
     */
    private void openPlayStore() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.infoweb311.smartcity");
        if(intent != null){
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.infoweb311.smartcity")));

        }
    }
    /**
     * Looks up an employee code through EmployeeLoader while a non-cancellable progress dialog
     * blocks the screen. It returns at once, with no dialog, when isOffline reports no connection.
     */
    private void searchEmployee(String E_id) {
        if (isOffline()) return;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.... ");
        progressDialog.show();

        employeeLoader = new EmployeeLoader(this);
        employeeLoader.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean aborted) {
                // Dismissed first so the progress dialog goes away on every outcome, including an
                // aborted task or a finishing activity.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (isFinishing()) return;
                if (aborted) return;
                LocalResult result = employeeLoader.getResult();

                if (!success) {
                    try {
                        if (result != null && result.getError() != null) {
                            // Error code 104 carries a link in its message, which is opened in a
                            // viewer. Any other error code gets the generic server error dialog.
                            if (result.getError().getCode() == 104) {
                                // the message holds a link to open; make sure it has a scheme
                                String url = result.getError().getMessage();
                                if (!url.startsWith("http://") && !url.startsWith("https://"))
                                    url = "http://" + url;
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else {
                                final MessageDialog dialog = new MessageDialog(SelectCityActivity.this);
                                dialog.setMessage("Server error");
                                dialog.setOnButtonClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        } else {
                            final MessageDialog dialog = new MessageDialog(SelectCityActivity.this);
                            dialog.setMessage("Server error");
                            dialog.setOnButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        final MessageDialog dialog = new MessageDialog(SelectCityActivity.this);
                        dialog.setMessage("Server error");
                        dialog.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    // A failed lookup whose result or error is null shows a server error message.
                    return;
                } else {
                    if (employeeLoader.getResult() != null) {
                        // A match needs a non-empty employee_details list, and only its first
                        // entry is forwarded. A null or empty list is reported as not found.
                        if (employeeLoader.getResult().getEmployee_details() != null && !employeeLoader.getResult().getEmployee_details().isEmpty()) {

                            Log.e("EMP", "if");
                            Intent i= new Intent(SelectCityActivity.this,SignUpActivity.class);
                            // This is the same fixed app id that opens the lookup dialog from the
                            // city list, so SignUpActivity continues for that app.
                            i.putExtra("app_id","53a908d6ed39fc707e8b4567");
                            Bundle bundle = new Bundle();

                            // Only the first record is stored under the key employeeList, and it
                            // must be Serializable for putSerializable.
                            bundle.putSerializable("employeeList", (Serializable)employeeLoader.getResult().getEmployee_details().get(0));
                            i.putExtras(bundle);
                            startActivity(i);
                        } else {
                            final MessageDialog dialog = new MessageDialog(SelectCityActivity.this);
                            dialog.setMessage("Employee id not found");
                            dialog.setOnButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                        }

                    } else {

                        final MessageDialog dialog = new MessageDialog(SelectCityActivity.this);
                        dialog.setMessage("Employee id not found");
                        dialog.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();


                    }
                }
            }
        });
        // The loader's code setter takes the employee code; the app id goes with the session.
        employeeLoader.setZoneCode(E_id);

        // executeOnExecutor exists only from Honeycomb, and on those versions plain execute runs
        // tasks one at a time. The thread pool lets the lookup run beside other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            employeeLoader.execute();
        } else {
            employeeLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
    /**
     * Shows a full-width, non-dismissable prompt. Its button and its app icon both close it and
     * call openPlayStore.
     */
    public void showPlayStoreDialog(Context cntxt){
        final Dialog dialog =new Dialog(cntxt);
        dialog.setContentView(R.layout.dialog_city_playstore);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TypefaceTextView submitButton = dialog.findViewById(R.id.btnSubmit);
        AppCompatImageView imgAppIcon = dialog.findViewById(R.id.imgAppIcon);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openPlayStore();
            }
        });
        imgAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openPlayStore();
            }
        });

        // The window attributes are copied, widened to the screen width and centred before show.
        // The dialog keeps its layout's height but spans the width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity= Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }
    /**
     * Builds a fresh employee code dialog on each call. It cannot be dismissed by touch or back,
     * only by its cancel or submit buttons.
     */
    public void showFindEmployerDialog(Context cntxt){
        findEmployerDialog =new Dialog(cntxt);
        findEmployerDialog.setContentView(R.layout.dialog_find_employer);
        findEmployerDialog.setCancelable(false);
        findEmployerDialog.setCanceledOnTouchOutside(false);
        TypefaceTextView submitButton = findEmployerDialog.findViewById(R.id.btnSubmit);
        TypefaceTextView cancelButton = findEmployerDialog.findViewById(R.id.txtCancel);
        EditText edEmployee = findEmployerDialog.findViewById(R.id.edTask);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findEmployerDialog.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only entry keeps the dialog open with a toast. Otherwise
                // the trimmed code is searched, so "  E12 " is sent as E12.
                if(edEmployee.getText().toString().trim().equals("")){
                    Toast.makeText(SelectCityActivity.this, "Please enter employee Id", Toast.LENGTH_SHORT).show();
                }else {
                    findEmployerDialog.dismiss();

                    searchEmployee(edEmployee.getText().toString().trim());
                }
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(findEmployerDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity= Gravity.CENTER;
        findEmployerDialog.getWindow().setAttributes(lp);
        findEmployerDialog.show();

    }
   /**
    * Layout click handler. Like onBackPressed, it starts StartActivity and finishes this one
    * instead of just popping this screen.
    */
   public void btnBackClick(View view){
       Intent intent=new Intent(SelectCityActivity.this,StartActivity.class);
       startActivity(intent);
       finish();
   }
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(SelectCityActivity.this,StartActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        // Runs on every create, including after a configuration change, so the list is fetched
        // from the server again each time.
        loadCities();
    }

    /**
     * Binds the adapter before loading so the list shows zero rows until apps arrives. It then
     * starts CityLoadTask behind a progress dialog.
     */
    void loadCities() {
        adapter = new CityAdapter();
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The id is saved before branching, so it is stored on every path, including the
                // store prompt and the employee dialog.
                UMApp.getInstance().getPreferences().setAppId(apps.get(position).getAppId());
                // Three fixed app ids get special handling: one opens the employee lookup and two
                // others show the store prompt. Any other id goes straight to SignUpActivity with
                // that id as an extra.
                if("53a908d6ed39fc707e8b4567".equals(apps.get(position).getAppId())){
                    showFindEmployerDialog(SelectCityActivity.this);
                }else{
                    if("64d9bcdd110e4e6620186b72".equals(apps.get(position).getAppId()) ||
                            "64d9bc58110e4e662c39be02".equals(apps.get(position).getAppId())
                    ){
                        showPlayStoreDialog(SelectCityActivity.this);
                    }
                    else {
                        Intent i= new Intent(SelectCityActivity.this,SignUpActivity.class);
                        i.putExtra("app_id",apps.get(position).getAppId());
                        startActivity(i);
                    }
                }
            }

        });

        // The dialog is built before the offline check but shown only after it. When offline the
        // method returns and the list stays empty.
        final ProgressDialog loadingDialog = new ProgressDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(R.string.progress_dialog_message));
        // The offline check runs before the dialog is shown, since the dialog cannot be cancelled.
        if (isOffline()) return;
        loadingDialog.show();

        cityLoader = new CityLoadTask(this);
        cityLoader.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean aborted) {
                // The result is read before the success check because a failure may carry an error
                // with a link to open.
                CityResult result = cityLoader.getResult();
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            // the message holds a link to open; make sure it has a scheme
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                    // Any failure other than a code 104 link shows nothing and leaves the list as
                    // it was.
                    return;
                }
                // Replacing apps and notifying the adapter redraws the list, with getCount now
                // returning the new size.
                apps = result.getApps();
                adapter.notifyDataSetChanged();

            }
        });

        // Same version split as in searchEmployee: the thread pool from Honeycomb on, plain
        // execute before it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            cityLoader.execute();
        } else {
            cityLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }



    }

    /**
     * Delegates to ActivityUtils.showNoInternetIfOffline with this activity. A true result makes
     * the callers return before any dialog or task starts.
     */
    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Supplies the rows for cityList by reading the outer apps field directly. The item click
     * handler also indexes apps by position rather than going through getItem.
     */
    public class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // apps is null before the first successful load, so the list starts empty.
            if (apps == null) return 0;
            return apps.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused. The ViewHolder kept in the view's tag saves
            // repeated findViewById calls on recycled rows.
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                // inflate a new item view
                convertView = inflater.inflate(R.layout.item_city, null);
                holder = new ViewHolder();
                holder.cityNameView = (TextView) convertView
                        .findViewById(R.id.textCityName);
                holder.appNameView = (TextView) convertView.findViewById(R.id.textAppName);

                convertView.setTag(holder);

            } else {
                // reuse the recycled view
                holder = (ViewHolder) convertView.getTag();
            }

            holder.cityNameView.setText(apps.get(position).getCityName());
            holder.appNameView.setText(apps.get(position).getAppName());
            // The app name is set but hidden on every row, so only the city name shows.
            holder.appNameView.setVisibility(View.GONE);
            return convertView;
        }

        private class ViewHolder {
            TextView cityNameView;
            TextView appNameView;
        }
    }

}
