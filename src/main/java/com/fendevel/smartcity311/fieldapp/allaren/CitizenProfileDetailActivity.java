/*
 * Loads one user's profile and shows name, address, phone, email and avatar. onCreate reads the
 * user id extra and calls loadProfile, which sets the avatar placeholder, stops with a message
 * when offline, and otherwise shows a progress dialog and runs the profile task. Its callback
 * either reports the failure or stores the user and fills the views through showUser. The stored
 * user then feeds photoThumbClick, which opens the full avatar, and onDestroy dismisses the dialog
 * and cancels the task.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.ShowPhotoActivity;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.OfficerProfileResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.OfficerProfileTask;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

public class CitizenProfileDetailActivity extends RoboActivity
{

    @InjectView(R.id.tvName)
    private TypefaceTextView nameView;

    @InjectView(R.id.llEmail)
    private LinearLayout emailLayout;

    @InjectView(R.id.llPhoneNumber)
    private LinearLayout phoneLayout;

    @InjectView(R.id.flPhoto)
    private FrameLayout photoLayout;

    @InjectView(R.id.tvPhone)
    private TypefaceTextView phoneView;

    @InjectView(R.id.tvEmail)
    private TypefaceTextView emailView;

    @InjectView(R.id.tvAddress)
    private TypefaceTextView addressView;

    @InjectView(R.id.ivPhoto)
    private ImageView photoView;

    /**
     * Intent extra key under which the caller passes the user id to show.
     */
    public static String EXTRA_USER_ID = "extra.userid";

    private String userId;

    /**
     * Set only after a successful load; photoThumbClick reads it and sees null until then.
     */
    private InnerUser user;

    private ProgressDialog progressDialog;
    private OfficerProfileTask profileTask;

    private void showUser (InnerUser user)
    {
        nameView.setText (user.getFirst_name () + " " + user.getLast_name ());

        addressView.setText (user.getAddress ());

        // The phone row is made visible and filled only when the number differs, ignoring case,
        // from the "Not Avilable" fallback; otherwise the row keeps its layout visibility.
        if (!UMApp.getInstance ().valueOrDefault (user.getMobileNumber (), "Not Avilable").equalsIgnoreCase ("Not Avilable"))
        {
            phoneLayout.setVisibility (View.VISIBLE);
            phoneView.setText (user.getMobileNumber ());
        }

        // Same rule as the phone row, applied to the email.
        if (!UMApp.getInstance ().valueOrDefault (user.getEmail (), "Not Avilable").equalsIgnoreCase ("Not Avilable"))
        {
            emailLayout.setVisibility (View.VISIBLE);
            emailView.setText (user.getEmail ());
        }

        // A user without an avatar keeps the placeholder.
        if (user.getAvatar_url () != null)
        {
            // The thumbnail fills this small view; photoThumbClick passes the original size
            // instead.
            Picasso.get ().load (user.getAvatar_url ().getThumb ()).into (photoView);
        }

    }

    private void loadProfile (String userId)
    {
        // The placeholder is set before the network check, so it shows even when offline.
        photoLayout.setBackgroundResource (UMApp.getInstance ().getAvatarPlaceholder ());

        // show no network and exit at this method
        if (checkNetwork ())
        {
            return;
        }

        progressDialog = new ProgressDialog (this); 
        // The dialog can't be cancelled by back or by touch; it is closed only by the callback or
        // onDestroy.
        progressDialog.setCancelable (false);
        progressDialog.setCanceledOnTouchOutside (false);
        progressDialog.setMessage (getString (R.string.progress_dialog_please_wait));
        progressDialog.show ();

        profileTask = new OfficerProfileTask (this);

        profileTask.setListener (new ApiTask.ResultListener ()
        {

            @Override
            public void onResult (boolean success, boolean cancelled)
            {
                // Once the activity is finishing or destroyed the callback does nothing, so no
                // dialog, browser or view update targets a dead window; isDestroyed exists only
                // from API 17, hence the version guard.
                if (isFinishing ())
                {
                    return;
                }

                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    if(isDestroyed()){
                        return;
                    }
                }
                if (progressDialog != null && progressDialog.isShowing ())
                {
                    progressDialog.dismiss ();
                }

                // The result is read before checking success because on failure it can still carry
                // the error code and message.
                OfficerProfileResult profileResult = profileTask.getResult ();
                if (!success)
                {

                    if (profileResult != null && profileResult.getError () != null && profileResult.getError ().getCode () == 104)
                    {
                        String error = profileResult.getError ().getMessage ();
                        if (!error.startsWith ("http://") && !error.startsWith ("https://"))
                        {
                            error = "http://" + error;
                        }

                        Intent browserIntent = new Intent (Intent.ACTION_VIEW, Uri.parse (error));
                        startActivity (browserIntent);
                    } else
                    {
                        MessageDialog dialog = new MessageDialog (CitizenProfileDetailActivity.this);
                        dialog.setMessageRes (R.string.error_get_user_detail);
                        dialog.show ();
                    }

                    return;
                }

                if (success)
                {
                    // Stored so photoThumbClick can use the avatar and author name later.
                    user = profileResult.getUser ();
                    showUser (user);
                }
            }
        });

        // The id goes through a setter, so the task is started with no arguments.
        profileTask.setOfficerId (userId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            profileTask.execute ();
        } else
        {
            // executeOnExecutor needs Honeycomb; the thread-pool executor lets the task run beside
            // other AsyncTasks.
            profileTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void onBackClick (View v)
    {
        finish ();
    }

    @Override
    protected void onDestroy ()
    {
        // Dismissing here avoids leaving the dialog attached to a destroyed window; the running
        // task is asked to cancel with interruption.
        if (progressDialog != null && progressDialog.isShowing ())
        {
            progressDialog.dismiss ();
        }
        if (profileTask != null)
        {
            profileTask.cancel (true);
        }
        super.onDestroy ();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_citizen_profile_detail);
        if (getIntent ().getExtras ().containsKey (EXTRA_USER_ID))
        {
            // Without this extra userId stays null and no profile is loaded.
            userId = getIntent ().getExtras ().getString (EXTRA_USER_ID);
        }

        if (userId != null && !TextUtils.isEmpty (userId))
        {
            loadProfile (userId);
        }
    }

    public void photoThumbClick (View v)
    {
        Intent intent = new Intent (CitizenProfileDetailActivity.this, ShowPhotoActivity.class);
        // The viewer is opened even when no user is loaded yet, just without the photo and title
        // extras.
        if (user != null)
        {
            if (user.getAvatar_url () != null)
            {
                intent.putExtra ("extra.photo.url", user.getAvatar_url ().getOriginal ());
            }
            intent.putExtra ("extra.title", user.getAuthorName ());
        }
        startActivity (intent);
    }

    /**
     * Returns true when offline, after showing the no-internet message, so callers treat true as
     * "stop".
     */
    protected boolean checkNetwork ()
    {
        if (!NetworkUtils.isNetworkAvailable ())
        {
            MessageDialog msg = new MessageDialog (this);
            msg.setMessageRes (R.string.msg_no_internet);
            msg.show ();
            return true;
        }
        return false;
    }

}
