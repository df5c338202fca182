/*
 * Plays a recorded video from the "extra.path" extra with playback controls and lets the user keep
 * it or go back to recording. onCreate copies the location and the report, video-post and
 * road-checking flags from the launching intent, then playVideo starts playback. btnBackClicked
 * and btnRetakePhoto both relaunch RecordVideoActivity with the report and road-checking flags and
 * the location, then close this screen. btnUsePhoto forwards the path, flags, category ids and
 * location to CheckingOfficerDetailActivity when the road-checking flag is set, or to
 * IssueDescriptionActivity otherwise; this screen stays open in both cases.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.roadwork.CheckingOfficerDetailActivity;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SelectVideoActivity extends RoboActivity {
    
    @InjectView(R.id.videoView)
    private VideoView videoView;
    
    @InjectExtra("extra.path")
    private String videoPath;
    
    /**
     * Public so other screens can use the same key for the Parcelable Location.
     */
    public static String EXTRA_LOCATION = "extra.location";

    private String KEY_IS_VIDEO_POST = "extra.is.video.post";
    
    private String KEY_IS_REPORT = "extra.is.report";

    private String KEY_IS_ROADCHECKING_FORM = "extra.is.roadchecking.form";

    /**
     * Both stay 0 until a result with request code 0 arrives in onActivityResult; they are passed
     * on as "extra.category" and "extra.sub.category".
     */
    private int categoryId = 0, subCategoryId = 0;

    private Location location = null;

    private boolean isReport = false, isVideoPost = false, isRoadchekingForm = false;

    public void btnBackClicked(View v) {
        Intent backIntent = new Intent(SelectVideoActivity.this,
                RecordVideoActivity.class);
        backIntent.putExtra(KEY_IS_REPORT, isReport);
        backIntent.putExtra(KEY_IS_ROADCHECKING_FORM, isRoadchekingForm);
        backIntent.putExtra(EXTRA_LOCATION, location);
        startActivity(backIntent);
        SelectVideoActivity.this.finish();
    }
    
    public void btnRetakePhoto(View v) {
        // Back to the video recording screen
        Intent backIntent = new Intent(SelectVideoActivity.this,
                RecordVideoActivity.class);
        backIntent.putExtra(KEY_IS_REPORT, isReport);
        backIntent.putExtra(KEY_IS_ROADCHECKING_FORM, isRoadchekingForm);
        backIntent.putExtra(EXTRA_LOCATION, location);
        startActivity(backIntent);
        SelectVideoActivity.this.finish();
    }

    public void btnUsePhoto(View v) {
        // The road-checking path sends an empty issue description and no report flag; the other
        // path sends the report flag instead.
        if (isRoadchekingForm) {
            Intent roadCheckingIntent = new Intent(SelectVideoActivity.this,
                    CheckingOfficerDetailActivity.class);
            roadCheckingIntent.putExtra("extra.path", videoPath);
            roadCheckingIntent.putExtra(KEY_IS_VIDEO_POST, isVideoPost);
            roadCheckingIntent.putExtra("extra.category", categoryId);
            roadCheckingIntent.putExtra("extra.sub.category", subCategoryId);
            roadCheckingIntent.putExtra("extra.issue.description", "");
            // The location extra is only added when one was received, so the next screen can tell
            // from its absence that none is known.
            if (location != null) {
                roadCheckingIntent.putExtra(EXTRA_LOCATION, location);
            }
            startActivity(roadCheckingIntent);

        } else
        {
            // Go to Issue description Activity
            Intent descriptionIntent = new Intent(SelectVideoActivity.this,
                    IssueDescriptionActivity.class);
            descriptionIntent.putExtra(KEY_IS_REPORT, isReport);
            descriptionIntent.putExtra(KEY_IS_VIDEO_POST, isVideoPost);
            descriptionIntent.putExtra("extra.path", videoPath);
            descriptionIntent.putExtra("extra.category", categoryId);
            descriptionIntent.putExtra("extra.sub.category", subCategoryId);
            if (location != null) {
                descriptionIntent.putExtra(EXTRA_LOCATION, location);
            }
            startActivity(descriptionIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Any other request code, or a result other than RESULT_OK, leaves the ids unchanged.
            if (requestCode == 0) {
                categoryId = data.getExtras().getInt("category_id");
                subCategoryId = data.getExtras().getInt("sub_category_id");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        //receiving location and flags from previous Activity
        Bundle videoData = getIntent().getExtras();
        if (videoData != null) {
             // Each value is read only when its key is present, so a missing key keeps the field's
             // default of null or false.
             if(videoData.containsKey(EXTRA_LOCATION)){
            	location = videoData.getParcelable(EXTRA_LOCATION);
            }

            if (videoData.containsKey(KEY_IS_REPORT)) {
                isReport = videoData.getBoolean(KEY_IS_REPORT);
            }
            if (videoData.containsKey(KEY_IS_VIDEO_POST)) {
                isVideoPost = videoData.getBoolean(KEY_IS_VIDEO_POST);
            }
            if (videoData.containsKey(KEY_IS_ROADCHECKING_FORM)) {

                isRoadchekingForm = videoData.getBoolean(KEY_IS_ROADCHECKING_FORM);

            }

        }
        playVideo();
    }

    void playVideo() {
        // The path is read again from the intent extras and parsed as a URI, then played with a
        // MediaController attached for pause and seek.
        videoPath = getIntent().getExtras().getString("extra.path");
        videoView.setVideoURI(Uri.parse(videoPath));

        videoView.setMediaController(new MediaController(this));

        videoView.start();

    }
}
