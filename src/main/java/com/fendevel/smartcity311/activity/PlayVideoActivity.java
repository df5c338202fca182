/*
 * Plays the video at the URL passed under EXTRA_VIDEO_URL in a VideoView with standard media
 * controls. A loading dialog stays up until the player is prepared; then the placeholder image is
 * hidden and playback starts. On a player error only the dialog is dismissed.
 */
package com.fendevel.smartcity311.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fendevel.smartcity311.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class PlayVideoActivity extends RoboActivity{

    /**
     * Intent extra key for the video URL that onCreate reads.
     */
    public static String EXTRA_VIDEO_URL = "extra.video.url";
    @InjectView(R.id.videoView)
    private VideoView videoView;
    @InjectView(R.id.imgPlaceHolder)
    private ImageView placeHolder;

    String videoUrl;

    private ProgressDialog progressDialog;

    public void btnBackClick(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        final Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey(EXTRA_VIDEO_URL)) {
            videoUrl = extras.getString(EXTRA_VIDEO_URL);
        }


        // The dialog can be cancelled with back but not by touching outside it.
        progressDialog = ProgressDialog.show(PlayVideoActivity.this, "","Loading...", true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
                placeHolder.setVisibility(View.GONE);
                videoView.start();

            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog.dismiss();
                // Returning false marks the error as not handled here, so VideoView's own error
                // handling runs next.
                return false;
            }
        });
        // Setting the URI starts preparing the video, and both listeners above are already in
        // place for it.
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setMediaController(new MediaController(PlayVideoActivity.this));

    }
}
