/*
 * Shows one project tracking report in detail and lets the user act on it: comment on it, delete
 * comments or the whole report, add financial progress, view photos, and open the location on a
 * map or in navigation. onCreate either takes a serialized report from the launching intent or
 * fetches one with loadReport, and both paths end in bindReport, which fills the views, sizes the
 * map after layout and renders the comments. The report field is the shared state that nearly
 * every handler reads, so those handlers assume binding has already happened. Most server calls
 * run as ApiTask subclasses on the thread pool behind a non-cancelable dialog held in
 * progressDialog. Changes are announced to other screens through local broadcasts.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import app.task2.ApiTask;
import app.task2.CommentTask2;
import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialog2;
import app.dialog.InputDialog;
import app.dialog.MessageDialog;
import app.task.DeleteReportTask;
import app.task.ProjectTrackingDetailTask;
import app.task.SimpleListTask;
import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.AddCommentActivity;
import com.fendevel.smartcity311.activity.MapActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.InnerProjectTrackingReport;
import com.fendevel.smartcity311.network.result.ProjectTrackingDetailResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

/**
 * Implements OnMapReadyCallback so resizeMap can pass this activity to getMapAsync and receive the
 * map in onMapReady.
 */
public class ProjectTrackingDetailActivity extends RoboFragmentActivity implements OnMapReadyCallback {
    /**
     * The report being shown; it stays null until it arrives in the launching intent or from
     * loadReport. Handlers such as commentsClick, onMapReady and the delete paths dereference it
     * without a check, so they rely on bindReport having run with a non-null value.
     */
    InnerProjectTrackingReport report;

    /**
     * Blocks a second photo viewer from quick repeated taps. It is set when a viewer is started
     * and cleared in onResume when this screen returns to the front.
     */
    private boolean photoViewOpened = false;

    /**
     * Used only when no report is passed in: loadReport hands both ids to
     * ProjectTrackingDetailTask as its two execute arguments, trackingId first.
     */
    private String trackingId;
    private String notificationId;
    /**
     * Kept as a field so the anonymous listener in submitFinancialProgress can read the task's
     * result after it completes.
     */
    private SimpleListTask financialProgressTask;

    /**
     * Builds a new list of the report's comments without any entry whose id matches the given
     * comment's id. The comparison ignores case, so ids "ab1" and "AB1" count as the same, and
     * every duplicate with that id is dropped. The survivors keep their order, and the report's
     * own list is not modified here; deleteComment stores the returned list.
     */
    private List<InnerComment> withoutComment(InnerComment comment) {
        List<InnerComment> comments = new ArrayList<>();
        List<InnerComment> details = report.getComments();
        for (InnerComment d : details) {
            if (!comment.getId().equalsIgnoreCase(d.getId())) {
                comments.add(d);
            }
        }
        return comments;
    }

    /**
     * Deletes one comment on the server and, on success, updates the report, the on-screen list
     * and any listening screens. Delete icons built in renderComments call it directly; rows built
     * in addNewComments call it only after a yes/no confirmation.
     */
    private void deleteComment(InnerComment body) {


        // Replaces whatever dialog progressDialog held; the listener below and onDestroy dismiss
        // the current one, which is this one while the delete runs.
        progressDialog = new ProgressDialog(ProjectTrackingDetailActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        final CommentTask2 commentTask = new CommentTask2(this);
        commentTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // Dismissed before the result is inspected, so every outcome, success or error,
                // removes the spinner.
                if (ProjectTrackingDetailActivity.this.progressDialog != null) {
                    if (ProjectTrackingDetailActivity.this.progressDialog.isShowing()) {
                        ProjectTrackingDetailActivity.this.progressDialog.dismiss();
                    }
                }

                CommentResult result = commentTask.getResult();
                if (!success) {
                    // For error code 104 the error message is treated as a URL and opened with
                    // ACTION_VIEW. Any other failure, including a null result, falls to the
                    // message dialog below, which shows the server's text or a fixed fallback.
                    if ((result != null) && (result.getError() != null)
                            && (result.getError().getCode() == 104)) {
                        String upgradeUrl = result.getError().getMessage();
                        if (!upgradeUrl.startsWith("http://") && !upgradeUrl.startsWith("https://"))
                            upgradeUrl = "http://" + upgradeUrl;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
                        startActivity(i);
                    } else {
                        MessageDialog dialog = new MessageDialog(ProjectTrackingDetailActivity.this);
                        dialog.setMessage((result != null) && (result.getError() != null) ? result.getError().getMessage() : "Unable to delete the comment.");
                        dialog.show();
                    }
                } else {
                    if (success) {
                        // The filtered list becomes the report's comment list, so later deletions
                        // and renders start from the reduced set.
                        List<InnerComment> commentsDeleted = withoutComment(body);
                        report.setComments(commentsDeleted);

                        // When no comments are left, the layout is only cleared and the
                        // "on_all_comment_deleted" broadcast goes out. In that case both that
                        // broadcast and the per-comment one below are sent, in that order.
                        if (commentsDeleted.size() == 0) {
                            commentsLayout.removeAllViews();

                            notifyAllCommentsDeleted();
                        }
                        else {
                            renderComments(commentsDeleted);
                        }

                        // Receivers registered for "on_comment_deleted" get the removed comment's
                        // id and the report's id under these two keys.
                        Intent intent = new Intent("on_comment_deleted");
                        intent.putExtra("EXTRA_COMMENT_ID", body.getId());
                        intent.putExtra("EXTRA_PROJECT_TRACKING_ID", report.getId());
                        LocalBroadcastManager.getInstance(ProjectTrackingDetailActivity.this).sendBroadcast(intent);
                    }
                }
            }
        });
        // The comment task is reused for deletion: the comment id is set as the one to delete and
        // the report id in the issue field, under the "project_tracking" report type.
        commentTask.setReportType("project_tracking");
        commentTask.setCommentId(body.getId());
        commentTask.setIssueId(report.getId());
        // Below Honeycomb, plain execute is used. From Honeycomb on, executeOnExecutor with the
        // thread pool lets this task run alongside other AsyncTasks instead of waiting in the
        // default serial queue. The same pattern recurs for every task in this class.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            commentTask.execute();
        } else {
            commentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Rebuilds the comment list from scratch: it clears the layout, inflates one
     * item_report_comment row per comment and inserts each row at index 0. The on-screen order is
     * therefore the reverse of the list, e.g. [A, B, C] shows C, B, A from top to bottom.
     */
    private void renderComments(List<InnerComment> comments) {
        commentsLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();

        for (InnerComment comment : comments) {
            View itemView = inflater.inflate(R.layout.item_report_comment, null);
            TypefaceTextView tvUser = (TypefaceTextView) itemView.findViewById(R.id.tfUser);
            TypefaceTextView tvDate = (TypefaceTextView) itemView.findViewById(R.id.tfDate);
            TypefaceTextView tvComment = (TypefaceTextView) itemView.findViewById(R.id.tfComment);
            ImageView ivDelete = (ImageView) itemView.findViewById(R.id.ivDeleteComment);
            LinearLayout llDeleteComment = (LinearLayout) itemView.findViewById(R.id.llDeleteComment);
            FrameLayout flPhoto = (FrameLayout) itemView.findViewById(R.id.flPhoto);
            ImageView ivCommentPhoto = (ImageView) itemView.findViewById(R.id.ivCommentPhoto);
            TypefaceTextView textPhotoCount = (TypefaceTextView) itemView.findViewById(R.id.textPhotoCount);

            // The comment is stored on the delete icon's tag, and the click listener reads it back
            // from the tapped view.
            ivDelete.setTag(comment);

            flPhoto.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());

            // The delete area shows only on comments whose author id matches the signed-in user id
            // from preferences, compared ignoring case.
            if (comment.getUser().getId().equalsIgnoreCase(UMApp.getInstance().getPreferences().getUserId())) {
                llDeleteComment.setVisibility(View.VISIBLE);
            } else {
                llDeleteComment.setVisibility(View.GONE);
            }

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InnerComment comment = (InnerComment) v.getTag();
                    deleteComment(comment);
                }
            });

            // Shown as "@" followed by the formatted first name, trimmed first, and the formatted
            // last name, joined with no separator.
            tvUser.setText(String.format("@%s%s", UMApp.formatName(comment.getUser().getFirst_name().trim()), UMApp.formatName(comment.getUser().getLast_name())));
            tvComment.setText(comment.getContent());
            // created_at is in seconds. Multiplying by 1000L gives milliseconds as a long, e.g.
            // 1,600,000,000 s becomes 1,600,000,000,000 ms, a product too large for int
            // arithmetic.
            int timestamp = comment.getCreated_at();
            Date date = new Date(timestamp * 1000L);
            tvDate.setText(UMApp.getInstance().formatDate(date, false));

            // The frame shows only if at least one photo slot has a thumbnail. The count badge
            // shows only for two or more photos, e.g. three photos show the first thumbnail with
            // "3".
            ArrayList<InnerImage> photMore = collectPhotos(comment);
            if (photMore.size() > 0) {
                flPhoto.setVisibility(View.VISIBLE);

                if (photMore.size() > 1) {
                    textPhotoCount.setVisibility(View.VISIBLE);
                    textPhotoCount.setText(photMore.size() + "");
                } else {
                    textPhotoCount.setVisibility(View.GONE);
                }

                // Only the first photo's thumbnail is loaded. The whole list is stored as the
                // image view's tag so that viewMultiplePhotos can open all of them.
                Picasso.get().load(photMore.get(0).getThumb()).into(ivCommentPhoto);
                ivCommentPhoto.setTag(photMore);
                ivCommentPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewMultiplePhotos(v);
                    }
                });
            }
            else {
                flPhoto.setVisibility(View.GONE);
            }

            commentsLayout.addView(itemView, 0);
        }
    }

    /**
     * Collects the comment's five photo slots in order, skipping any slot that is null or has a
     * null thumbnail. For example, photos 1 and 3 alone yield a two-element list. An empty list
     * means the comment has no displayable photo.
     */
    private ArrayList<InnerImage> collectPhotos(InnerComment comment) {
        ArrayList<InnerImage> images = new ArrayList<>();
        if (comment.getPhotoUrl() != null) {
            if (comment.getPhotoUrl().getThumb() != null)
                images.add(comment.getPhotoUrl());
        }

        if (comment.getPhotoUrl2() != null) {
            if (comment.getPhotoUrl2().getThumb() != null)
                images.add(comment.getPhotoUrl2());
        }

        if (comment.getPhotoUrl3() != null) {
            if (comment.getPhotoUrl3().getThumb() != null)
                images.add(comment.getPhotoUrl3());
        }

        if (comment.getPhotoUrl4() != null) {
            if (comment.getPhotoUrl4().getThumb() != null)
                images.add(comment.getPhotoUrl4());
        }

        if (comment.getPhotoUrl5() != null) {
            if (comment.getPhotoUrl5().getThumb() != null)
                images.add(comment.getPhotoUrl5());
        }
        return images;
    }

    /**
     * Sizes the map fragment's view and the transparent touch overlay to the measured frame size,
     * then requests the map, which is delivered to onMapReady on this activity. It is reached only
     * from the one-shot layout listener in bindReport, after the frame has real dimensions.
     */
    private void resizeMap(int width, int height) {

        SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The fragment's view is resized through its existing layout params; requestLayout is
        // needed for the new width and height to take effect.
        View view = frag.getView();
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        view.requestLayout();

        resizeTouchOverlay(width, height);
        frag.getMapAsync(this);
    }

    /**
     * Sizes the transparent image to the map's width and height and uses it to share touches
     * between the map and the enclosing ScrollView, so drags on the map move the map rather than
     * scroll the page.
     */
    private void resizeTouchOverlay(int width, int height) {

        final ImageView iv_background = (ImageView) findViewById(R.id.ivTransparent);
        final ScrollView mainScrollView = (ScrollView) findViewById(R.id.svContent);
        iv_background.getLayoutParams().width = width;
        iv_background.getLayoutParams().height = height;
        iv_background.requestLayout();

        iv_background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        mainScrollView
                                .requestDisallowInterceptTouchEvent(true);
                        // Let the map below receive the touch
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        mainScrollView
                                .requestDisallowInterceptTouchEvent(false);
                        return true;

                    // Move repeats what down does, re-asserting the request for the whole drag and
                    // leaving the event unconsumed.
                    case MotionEvent.ACTION_MOVE:
                        mainScrollView
                                .requestDisallowInterceptTouchEvent(true);
                        return false;

                    // Any other action, such as cancel, is consumed here and leaves the
                    // ScrollView's interception setting as it was.
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Fetches the report when none came with the intent. When offline it does nothing after
     * checkInternet has shown its dialog. Otherwise it shows a blocking progress dialog and runs
     * ProjectTrackingDetailTask with trackingId and notificationId.
     */
    private void loadReport() {
        if (checkInternet()) return;

        progressDialog = new ProgressDialog(ProjectTrackingDetailActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...\nLoading Project Tracking Detail.");
        progressDialog.show();

        // The task is assigned to detailTask before the listener can run, because the listener
        // reads its result through that field and onDestroy cancels it.
        detailTask = new ProjectTrackingDetailTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                ProjectTrackingDetailResult result = detailTask.getResult();
                // On success the report is taken from the result and bound, the loading path's
                // counterpart to the direct bindReport call in onCreate.
                if (success) {
                    report = result.getProjecttracking();
                    bindReport();
                } else {
                    if (result != null && result.getError() != null) {
                        // Three error codes get their own handling, each only with a non-null
                        // message. Code 104 opens the message as a URL. Code 999 shows the message
                        // and closes this screen on OK. Code 302 shows the message and, on OK,
                        // clears the field-app login flag.
                        if (result.getError().getCode() == 104 && result.getError().getMessage() != null) {
                            String upgradeUrl = result.getError().getMessage();
                            if (!upgradeUrl.startsWith("http://") && !upgradeUrl.startsWith("https://"))
                                upgradeUrl = "http://" + upgradeUrl;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
                            startActivity(i);
                        } else if (result.getError().getCode() == 999 && result.getError().getMessage() != null) {
                            MessageDialog messageDialog = new MessageDialog(ProjectTrackingDetailActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                    finish();
                                }
                            });
                            messageDialog.show();
                        } else if (result.getError().getCode() == 302 && result.getError().getMessage() != null) {
                            MessageDialog messageDialog = new MessageDialog(ProjectTrackingDetailActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                    // The field-app login flag is cleared before
                                    // FieldAppHomeScreenActivity opens. NEW_TASK with CLEAR_TOP
                                    // removes the activities above an existing instance of that
                                    // screen, and this one finishes as well.
                                    UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
                                    Intent intent = new Intent(ProjectTrackingDetailActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            messageDialog.show();
                        }
                    } else {
                        // With no result or no error object to read, the no_issues_found string
                        // resource is shown instead.
                        MessageDialog messageDialog = new MessageDialog(ProjectTrackingDetailActivity.this);
                        messageDialog.setMessageResource(R.string.no_issues_found);
                        messageDialog.show();
                    }
                }
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            detailTask.execute(this.trackingId, this.notificationId);
        } else {
            detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.trackingId, this.notificationId);
        }
    }

    /**
     * Returns false when the user is logged in, so the caller continues. Otherwise it shows a
     * confirm dialog with the given message resource, whose confirm button opens StartActivity and
     * closes this screen, and returns true so the caller stops.
     */
    private boolean requireLogin(int message) {

        if (UMApp.getInstance().getPreferences().isLoggedIn()) {
            return false;
        }

        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessageResource(message);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStartScreen();
            }
        });
        dialog.show();
        return true;
    }


    /**
     * Appends rows for the comments returned by AddCommentActivity. comments, users and times are
     * parallel lists read by the same index i, so users and times must be at least as long as
     * comments. Every row shares the single innerComment for its delete tag and its photos.
     */
    private void addNewComments(List<String> comments, List<String> users, List<Integer> times, final InnerComment innerComment) {
        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < comments.size(); i++) {
            View itemView = inflater.inflate(R.layout.item_report_comment, null);
            TypefaceTextView tvUser = (TypefaceTextView) itemView.findViewById(R.id.tfUser);
            TypefaceTextView tvDate = (TypefaceTextView) itemView.findViewById(R.id.tfDate);
            TypefaceTextView tvComment = (TypefaceTextView) itemView.findViewById(R.id.tfComment);
            ImageView ivDelete = (ImageView) itemView.findViewById(R.id.ivDeleteComment);
            LinearLayout llDeleteComment = (LinearLayout) itemView.findViewById(R.id.llDeleteComment);
            FrameLayout flPhoto = (FrameLayout) itemView.findViewById(R.id.flPhoto);
            ImageView ivCommentPhoto = (ImageView) itemView.findViewById(R.id.ivCommentPhoto);
            TypefaceTextView textPhotoCount = (TypefaceTextView) itemView.findViewById(R.id.textPhotoCount);

            flPhoto.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());

            ivDelete.setTag(innerComment);
            // The delete area is always visible on these rows. Unlike rows from renderComments,
            // tapping it checks connectivity and asks for confirmation before calling
            // deleteComment.
            llDeleteComment.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInternet()) {
                        return;
                    }

                    final ConfirmDialog2 dialog = new ConfirmDialog2(ProjectTrackingDetailActivity.this);
                    dialog.setNegativeText(R.string.no);
                    dialog.setPositiveText(R.string.yes);
                    dialog.setTitle(R.string.delete_comment);
                    dialog.setMessageResource(R.string.delete_this_comment);
                    // The comment is read from the tapped view's tag before the dialog's own click
                    // listener shadows v.
                    final InnerComment body = (InnerComment) v.getTag();
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            deleteComment(body);
                        }
                    });
                    dialog.setNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });

            // The user text is shown as given in the result list, without the "@" prefix and name
            // formatting that renderComments applies.
            tvUser.setText(String.format("%s", users.get(i)));
            tvComment.setText(comments.get(i));
            // Seconds become milliseconds as in renderComments; the unboxed Integer times 1000L is
            // computed as a long.
            int timestamp = times.get(i);
            Date date = new Date(timestamp * 1000L);
            tvDate.setText(UMApp.getInstance().formatDate(date, false));

            ArrayList<InnerImage> photMore = collectPhotos(innerComment);
            if (photMore.size() > 0) {
                flPhoto.setVisibility(View.VISIBLE);

                if (photMore.size() > 1) {
                    textPhotoCount.setVisibility(View.VISIBLE);
                    textPhotoCount.setText(photMore.size() + "");
                } else {
                    textPhotoCount.setVisibility(View.GONE);
                }

                Picasso.get().load(photMore.get(0).getThumb()).into(ivCommentPhoto);
                ivCommentPhoto.setTag(photMore);
                ivCommentPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewMultiplePhotos(v);
                    }
                });
            } else {
                flPhoto.setVisibility(View.GONE);
            }

            // Rows are appended at the bottom here, whereas renderComments inserts them at the
            // top.
            if (commentsLayout != null) {
                commentsLayout.addView(itemView);
            }
            // innerComment is added to the report's comment list once per loop pass, so
            // withoutComment and the empty-list check in deleteComment also see the newly posted
            // comment. Because withoutComment filters by id, every copy is removed together.
            report.getComments().add(innerComment);
        }
    }

    /**
     * Broadcasts "on_all_comment_deleted" with the report's id under the key "project_id".
     * deleteComment calls it only when the last comment is gone.
     */
    private void notifyAllCommentsDeleted() {
        Intent intent = new Intent("on_all_comment_deleted");
        intent.putExtra("project_id", report.getId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Re-arms the photo viewer guard whenever this screen comes back, including on return from
     * ViewMultiplePhotosActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        photoViewOpened = false;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;

        LatLng location = new LatLng(report.getLatitude(), report.getLongitude());
        CameraUpdate updatedLocation = CameraUpdateFactory.newLatLngZoom(location, 18);

        googleMap.addMarker(new MarkerOptions().position(location)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // searchLocationClick ignores its view argument, so null is passed.
                searchLocationClick(null);
            }
        });

        googleMap.moveCamera(updatedLocation);
    }

    /**
     * Returns true when the network is unavailable, after showing the no-internet message; callers
     * treat true as the signal to stop.
     */
    protected boolean checkInternet() {
        if (!NetworkUtils.isNetworkAvailable()) {
            MessageDialog mMessageDialog = new MessageDialog(this);
            mMessageDialog.setMessageResource(R.string.msg_no_internet);
            mMessageDialog.show();
            return true;
        }
        return false;
    }


    /**
     * Opens AddCommentActivity for this report once both the connectivity check and the login
     * check let it through. Request code 401 ties the result to the branch in onActivityResult.
     * The "extra.is.report" flag set to false and the "project_tracking" type are passed along
     * with the report id.
     */
    public void commentsClick(View view) {
        if (checkInternet()) return;

        if (requireLogin(R.string.please_login_to_comment)) return;

        Intent addCommentIntent = new Intent(this, AddCommentActivity.class);
        addCommentIntent.putExtra("extra.issue.id", report.getId());
        addCommentIntent.putExtra("extra.is.report", false);
        addCommentIntent.putExtra("extra.type", "project_tracking");
        startActivityForResult(addCommentIntent, 401);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent, such as when the comment screen is left without a result, returns
        // here before super is called. The result code is not checked: any non-null data under
        // request code 401 is treated as a posted comment.
        if (data == null) {
            return;
        }

        if (requestCode == 401) {
            ArrayList<String> comments = data.getStringArrayListExtra("extra.comments");
            ArrayList<Integer> times = data.getIntegerArrayListExtra("extra.date");
            ArrayList<String> users = data.getStringArrayListExtra("extra.users");

            // The posted comment arrives serialized. It is added to the screen and to the report,
            // then rebroadcast as "on_comment_added" with the report's id under
            // "project_tracking_id".
            InnerComment innerComment = (InnerComment) data.getSerializableExtra("extra.comment");
            addNewComments(comments, users, times, innerComment);

            Intent intent = new Intent("on_comment_added");
            intent.putExtra("extra.comment", innerComment);
            intent.putExtra("project_tracking_id", report.getId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Prompts for a financial progress value. The add button ignores taps while the text is
     * exactly empty and leaves the dialog open. Any other text, even a single space, closes the
     * dialog and goes to submitFinancialProgress unchanged.
     */
    public void onAddFinancialProgressClick(View v) {
        final InputDialog dialog = new InputDialog(this);
        dialog.setTitleText("Add Financial Progress");
        dialog.setInputText("");
        dialog.setLeftText(R.string.cancel);
        dialog.setRightText(R.string.add);
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dialog.getInputText().equals("")) {
                    dialog.dismiss();

                    submitFinancialProgress(dialog.getInputText());
                }
            }
        });
        dialog.show();
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_tracking_detail);

        // Reads up to three optional extras: a serialized report under "data", and the tracking
        // and notification ids that loadReport needs when no report was passed.
        Bundle receivedBundle = this.getIntent().getExtras();
        if (receivedBundle != null) {
            if (receivedBundle.containsKey("data")) {
                this.report = (InnerProjectTrackingReport) receivedBundle.getSerializable("data");
            }
            if (receivedBundle.containsKey("extra.tracking.id")) {
                this.trackingId = receivedBundle.getString("extra.tracking.id");
            }
            if (receivedBundle.containsKey("extra.issue.notification.id")) {
                this.notificationId = receivedBundle.getString("extra.issue.notification.id");
            }
        }

        photoFrame = (FrameLayout) findViewById(R.id.flPhoto);
        workOrderDateLayout = (LinearLayout) findViewById(R.id.ll_work_order_date);
        projectInchargeLayout = (LinearLayout) findViewById(R.id.ll_project_incharge);
        tenderDateLayout = (LinearLayout) findViewById(R.id.ll_tender_date);
        tenderEstimatedDateLayout = (LinearLayout) findViewById(R.id.ll_tender_estimated_date);
        agreementDateLayout = (LinearLayout) findViewById(R.id.ll_agreement_date);

        simulatedEndLayout=(LinearLayout) findViewById(R.id.ll_simulated_ed);
        simulatedStartLayout=(LinearLayout) findViewById(R.id.ll_simulated_sd);
        simulatedEndLayout=(LinearLayout) findViewById(R.id.ll_simulated_ed);
        divisionCircleLayout=(LinearLayout)findViewById(R.id.ll_division_circle);


        // The photo frame's background comes from the app-wide photo background resource.
        photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());

        // A report from the intent is shown at once with no network call. Otherwise it is fetched,
        // and bindReport runs from the task's listener.
        if (report == null) {
            loadReport();
        } else {
            bindReport();
        }
    }

    /**
     * Dismisses a still-visible progress dialog so it does not outlive the window. It cancels the
     * detail load with true, so a running background thread is interrupted.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (detailTask != null)
            detailTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Asks for confirmation, then starts DeleteReportTask with the report's id; the dialog's No
     * button only closes it.
     */
    public void onDeleteReportClick(View v) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.delete_tracking_report);
        dialog.setMessageResource(R.string.delete_this_tracking_message);
        dialog.setNegativeText(R.string.no);
        dialog.setPositiveText(R.string.yes);
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes before the server replies; the deletion broadcast goes out
                // only once the server confirms. Only error code 104 is handled afterwards.
                final DeleteReportTask deleteReportTask = new DeleteReportTask(ProjectTrackingDetailActivity.this);
                deleteReportTask.setListener(new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        SimpleResult result = deleteReportTask.getResult();
                        if (success) {
                            // Receivers of "tracking_report_deleted" get the deleted report's id
                            // under "project_tracking_id".
                            Intent intent = new Intent("tracking_report_deleted");
                            intent.putExtra("project_tracking_id", report.getId());
                            LocalBroadcastManager.getInstance(ProjectTrackingDetailActivity.this).sendBroadcast(intent);
                        } else {
                            if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                                String upgradeUrl = result.getError().getMessage();
                                if (!upgradeUrl.startsWith("http://") && !upgradeUrl.startsWith("https://"))
                                    upgradeUrl = "http://" + upgradeUrl;
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
                                startActivity(i);
                            }
                        }
                    }
                });
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    deleteReportTask.execute(report.getId());
                } else {
                    deleteReportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, report.getId());
                }
                finish();
                dialog.dismiss();
            }
        });
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens ViewReportPDFActivity with the "project_tracking" report type, the parent project's id
     * and this report's id.
     */
    public void onEmailClick(View view) {
        Intent emailIntent = new Intent(this, ViewReportPDFActivity.class);
        emailIntent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "project_tracking");
        emailIntent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_ID, report.getProject().getId());
        emailIntent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID, report.getId());
        startActivity(emailIntent);
    }

    /**
     * Sends "tracking_report_project_filter" with the parent project's id and code, then finishes
     * this screen.
     */
    public void onProjectClick(View view) {
        Intent intent = new Intent("tracking_report_project_filter");
        intent.putExtra("project_id", report.getProject().getId());
        intent.putExtra("project_code", report.getProject().getCode());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Opens the viewer with every non-null report photo gathered in bindReport. Unlike
     * viewMultiplePhotos, the list is not filtered for an original image. The guard flag blocks a
     * second launch until onResume.
     */
    public void photoThumbClick(View v) {
        if (!photoViewOpened) {
            Intent intent = new Intent(this, ViewMultiplePhotosActivity.class);
            intent.putExtra("image_urls", photos);
            startActivity(intent);
            photoViewOpened = true;
        }
    }

    /**
     * Opens MapActivity at the report's coordinates with a fixed category label; the LatLng goes
     * in as a Parcelable extra. The view argument is unused, which is why onMapReady can pass
     * null.
     */
    public void searchLocationClick(View v) {
        Intent intent = new Intent(this, MapActivity.class);
        LatLng location = new LatLng(report.getLatitude(), report.getLongitude());
        intent.putExtra("extra.category", "Project Tracking");
        intent.putExtra("extra.issue_location", location);
        startActivity(intent);
    }



    /**
     * Sends the entered financial progress for this report through SimpleListTask. ids and filters
     * are parallel lists that pair each key with its value by index: index 0 pairs
     * "financial_progress" with the input text, and index 1 pairs "projecttracking_id" with the
     * report id.
     */
    void submitFinancialProgress(String financialPorgress)
    {
        List<String> ids = new ArrayList<>();
        List<String> filters = new ArrayList<>();

        ids.add("financial_progress");
        filters.add(financialPorgress);

        ids.add("projecttracking_id");
        filters.add(report.getId());

        progressDialog = new ProgressDialog(ProjectTrackingDetailActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...\nSubmitting Financial Progress.");
        progressDialog.show();

        financialProgressTask = new SimpleListTask(ProjectTrackingDetailActivity.this);
        financialProgressTask.setIds(ids);
        financialProgressTask.setFilters(filters);
        financialProgressTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                SimpleResult result = financialProgressTask.getResult();
                // For a failure with an error object, code 104 opens the message as a URL. Code
                // 302 clears the field-app login flag and returns to the field-app home screen on
                // OK. Any other code just shows the message.
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String upgradeUrl = result.getError().getMessage();
                            if (!upgradeUrl.startsWith("http://") && !upgradeUrl.startsWith("https://"))
                                upgradeUrl = "http://" + upgradeUrl;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
                            startActivity(i);
                        }
                        else if (result.getError().getCode() == 302) {
                            MessageDialog messageDialog = new MessageDialog(ProjectTrackingDetailActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                    UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
                                    Intent intent = new Intent(ProjectTrackingDetailActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            messageDialog.show();
                        } else {
                            MessageDialog messageDialog = new MessageDialog(ProjectTrackingDetailActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                }
                            });
                            messageDialog.show();
                        }
                    }
                } else {
                    // On success the server's message is shown. Only when the user taps OK does
                    // the screen finish and "financial_progress_updated" go out, with no extras.
                    MessageDialog messageDialog = new MessageDialog(ProjectTrackingDetailActivity.this);
                    messageDialog.setMessage(result.getMessage());
                    messageDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            ProjectTrackingDetailActivity.this.finish();
                            Intent intent = new Intent("financial_progress_updated");
                            LocalBroadcastManager.getInstance(ProjectTrackingDetailActivity.this).sendBroadcast(intent);
                        }
                    });
                    messageDialog.show();
                }
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            financialProgressTask.execute();
        } else {
            financialProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Keeps only the non-null images whose original is set, in their existing order. For example,
     * [image with original, null, image without original] yields one image. A new list is returned
     * and the input list is not changed.
     */
    public ArrayList<InnerImage> filterPhotosWithOriginal(ArrayList<InnerImage> images) {
        ArrayList<InnerImage> flowImages = new ArrayList<InnerImage>();
        for (InnerImage image : images) {
            if (image != null) {
                if (image.getOriginal() != null) {
                    flowImages.add(image);
                }
            }
        }
        return flowImages;
    }


    /**
     * Handles taps on a comment's photo. The list that renderComments or addNewComments stored in
     * the tag is filtered to images with an original and sent to ViewMultiplePhotosActivity under
     * "image_urls".
     */
    public void viewMultiplePhotos(View v) {
        if (!photoViewOpened) {
            ArrayList<InnerImage> images = (ArrayList<InnerImage>) v.getTag();
            images = filterPhotosWithOriginal(images);
            Intent intent = new Intent(this, ViewMultiplePhotosActivity.class);
            intent.putExtra("image_urls", images);
            startActivity(intent);
            photoViewOpened = true;
        }
    }


    /**
     * Opens StartActivity and finishes this screen; requireLogin's dialog calls it when a
     * logged-out user confirms.
     */
    public void openStartScreen() {
        Intent startActivity = new Intent(this, StartActivity.class);
        startActivity(startActivity);
        finish();
    }



    /**
     * Report photos gathered by bindReport for photoThumbClick, and how many were found; the count
     * drives the badge on the main photo.
     */
    ArrayList<InnerImage> photos = new ArrayList<InnerImage>();
    int photoCount = 0;
    @InjectView(R.id.textPeriodOfCompletion)
    private TextView periodOfCompletionText;
    @InjectView(R.id.textProjectTenderCost)
    private TextView tenderCostText;
    @InjectView(R.id.textProjectRemarks)
    private TextView projectRemarksText;
    @InjectView(R.id.textStipulatedStartDate)
    private TextView stipulatedStartDateText;
    @InjectView(R.id.textStipulatedEndDate)
    private TextView stipulatedEndDateText;
    @InjectView(R.id.textRemarks)
    private TextView reportRemarksText;
    @InjectView(R.id.textZone)
    private TextView zoneText;
    @InjectView(R.id.textWard)
    private TextView wardText;
    @InjectView(R.id.textProjectZone)
    private TextView projectZoneText;
    @InjectView(R.id.textProjectWard)
    private TextView projectWardText;
    @InjectView(R.id.textCategory)
    private TextView categoryText;
    @InjectView(R.id.tvPosted)
    private TextView postedText;
    @InjectView(R.id.textPhotoCount)
    private TextView photoCountText;
    @InjectView(R.id.tfCurrentLocation)
    private TextView currentLocationText;
    @InjectView(R.id.tvTicketCount)
    private TextView ticketCountText;
    @InjectView(R.id.llComments)
    private LinearLayout commentsLayout;
    @InjectView(R.id.flPhoto)
    private FrameLayout photoFrame;
    @InjectView(R.id.btnAddFinancialProgress)
    private ImageView addFinancialProgressButton;
    @InjectView(R.id.btnDelete)
    private ImageView deleteButton;

    /**
     * Set in onMapReady. The map frame is looked up in bindReport and sized when its first layout
     * pass completes.
     */
    private GoogleMap googleMap;
    private FrameLayout mapFrame;

    @InjectView(R.id.ivRoute)
    private ImageView routeImage;
    @InjectView(R.id.ivPhoto)
    private ImageView photoImage;

    @InjectView(R.id.ll_project_incharge)
    private LinearLayout projectInchargeLayout;
    @InjectView(R.id.ll_tender_date)
    private LinearLayout tenderDateLayout;
    @InjectView(R.id.ll_tender_estimated_date)
    private LinearLayout tenderEstimatedDateLayout;
    @InjectView(R.id.ll_agreement_date)
    private LinearLayout agreementDateLayout;
    @InjectView(R.id.ll_work_order_date)
    private LinearLayout workOrderDateLayout;

    @InjectView(R.id.textProjectIncharge)
    private TextView projectInchargeText;
    @InjectView(R.id.textTenderDate)
    private TextView tenderDateText;
    @InjectView(R.id.textTenderEstimatedDate)
    private TextView tenderEstimatedDateText;
    @InjectView(R.id.textAgreementDate)
    private TextView agreementDateText;
    @InjectView(R.id.textWorkOrderDate)
    private TextView workOrderDateText;


    @InjectView(R.id.ll_division_circle)
    private LinearLayout divisionCircleLayout;
    @InjectView(R.id.ll_hod)
    private LinearLayout headOfficeLayout;
    @InjectView(R.id.ll_simulated_sd)
    private LinearLayout simulatedStartLayout;
    @InjectView(R.id.ll_simulated_ed)
    private LinearLayout simulatedEndLayout;

    @InjectView(R.id.llDayProgress)
    private LinearLayout dayProgressLayout;
    @InjectView(R.id.llTotalDayProgress)
    private LinearLayout totalDayProgressLayout;
    @InjectView(R.id.tvPhysicalProgress)
    private TypefaceTextView physicalProgressLabel;
    @InjectView(R.id.tvTotalPhysicalProgress)
    private TypefaceTextView totalPhysicalProgressLabel;

    @InjectView(R.id.tvAuthor)
    private TextView authorText;
    @InjectView(R.id.textProjectCode)
    private TextView projectCodeText;
    @InjectView(R.id.textDayProgress)
    private TextView dayProgressText;
    @InjectView(R.id.textPhysicalProgress)
    private TextView physicalProgressText;
    @InjectView(R.id.textFinancialProgress)
    private TextView financialProgressText;
    @InjectView(R.id.textOfficerVisited)
    private TextView officerVisitedText;
    @InjectView(R.id.textDivisionCircle)
    private TextView divisionCircleText;

    @InjectView(R.id.textTotalDayProgress)
    private TextView totalDayProgressText;
    @InjectView(R.id.textTotalPhysicalProgress)
    private TextView totalPhysicalProgressText;
    @InjectView(R.id.textTotalFinancialProgress)
    private TextView totalFinancialProgressText;
    @InjectView(R.id.textHeadOffice)
    private TextView headOfficeText;
    /**
     * Set to true in bindReport when the stored city id equals one fixed value; nothing here sets
     * it back to false.
     */
    private boolean isSpecialCity=false;

    /**
     * Fills every view from report. Layout visibility is chosen first by comparing the stored city
     * id with fixed ids. One id shows the tender, agreement, work order and incharge rows and
     * hides the simulated-date, division and head-office rows. Three other ids show the
     * day-progress rows and rename the progress labels. This part runs even when report is null,
     * before the early return.
     */
    void bindReport() {

        if (UMApp.getInstance().getPreferences().getCityId().equals("5abdccfe28ebeedc49f334c2")) {
            isSpecialCity = true;

        }

        if (isSpecialCity) {
            simulatedEndLayout.setVisibility(View.GONE);
            simulatedStartLayout.setVisibility(View.GONE);
            divisionCircleLayout.setVisibility(View.GONE);
            headOfficeLayout.setVisibility(View.GONE);
            agreementDateLayout.setVisibility(View.VISIBLE);
            tenderDateLayout.setVisibility(View.VISIBLE);
            tenderEstimatedDateLayout.setVisibility(View.VISIBLE);
            projectInchargeLayout.setVisibility(View.VISIBLE);
            workOrderDateLayout.setVisibility(View.VISIBLE);
        }
        else if(UMApp.getInstance().getPreferences().getCityId().equals("590d75ee28ebee2846ca1edc")||UMApp.getInstance().getPreferences().getCityId().equals("59db0a6228ebee59363a332d")|| UMApp.getInstance().getPreferences().getCityId().equals("5a52f7cf28ebee4a30f333ce"))
        {
            dayProgressLayout.setVisibility(View.VISIBLE);
            totalDayProgressLayout.setVisibility(View.VISIBLE);

            divisionCircleLayout.setVisibility(View.GONE);
            headOfficeLayout.setVisibility(View.GONE);

            simulatedStartLayout.setVisibility(View.GONE);
            simulatedEndLayout.setVisibility(View.GONE);
            physicalProgressLabel.setText("Project Progress");
            totalPhysicalProgressLabel.setText("Total Project Progress");

        }

        // Without a report nothing more is bound. onCreate calls this method only with a report,
        // and loadReport calls it only after a successful fetch.
        if (report == null) return;

        projectInchargeText.setText(report.getProject().getProject_incharge());
        agreementDateText.setText(report.getProject().getAgreement_date());
        tenderDateText.setText(report.getProject().getTender_date());
        tenderEstimatedDateText.setText(report.getProject().getTender_estimated_date());
        workOrderDateText.setText(report.getProject().getWorkOrderDate());

        // Hidden first, then shown only when the report's author id equals the signed-in user id;
        // here the match is case-sensitive, unlike the comment check.
        deleteButton.setVisibility(View.GONE);
        if(report.getUserId().equals(UMApp.getInstance().getPreferences().getUserId())) {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // The add-progress button appears only while the report's financial progress is exactly 0;
        // any recorded value hides it.
        if(report.getFinancialProgress()==0)
        {
            addFinancialProgressButton.setVisibility(View.VISIBLE);
        }
        else {
            addFinancialProgressButton.setVisibility(View.GONE);
        }
        // Concatenates the formatted first and last names and strips every space, so a combined
        // "First Last" is shown as "Post by @FirstLast".
        authorText.setText("Post by @"+(UMApp.formatName(report.getUser().getFirst_name())
                + UMApp.formatName(report.getUser().getLast_name())).replace(" ", ""));
        // Shows the project code with the project name in brackets, e.g. code P12 with name Road
        // becomes "P12 (Road)".
        projectCodeText.setText(report.getProject().getCode()+" ("+report.getProject().getName()+")");

        //Overview
        dayProgressText.setText(report.getDayProgress()+"%");
        physicalProgressText.setText(report.getPhysicalProgress()+"%");
        financialProgressText.setText(report.getFinancialProgress()+"%");
        officerVisitedText.setText(report.getOfficerVisited());
        reportRemarksText.setText(report.getOtherRemarks());

        // These totals come from the parent project, while the three percentages above come from
        // this single report.
        totalDayProgressText.setText(report.getProject().getDayProgress()+"%");
        totalPhysicalProgressText.setText(report.getProject().getPhysicalProgress()+"%");
        totalFinancialProgressText.setText(report.getProject().getFinancialProgress()+"%");

        zoneText.setText(report.getZoneName());
        wardText.setText(report.getWardName());

        // Each of these project fields goes through valueOrDefault with the not_available string
        // as the fallback.
        divisionCircleText.setText(UMApp.getInstance().valueOrDefault(report.getProject().getDivisionCircle(), getString(R.string.not_available)));
        headOfficeText.setText(UMApp.getInstance().valueOrDefault(report.getProject().getHeadOffice(),getString(R.string.not_available)));

        // For the three city ids, a non-empty period gets a " Days" suffix, e.g. "120" shows "120
        // Days". Otherwise the value goes through valueOrDefault with the not_available fallback.
        if((UMApp.getInstance().getPreferences().getCityId().equals("590d75ee28ebee2846ca1edc")||UMApp.getInstance().getPreferences().getCityId().equals("59db0a6228ebee59363a332d")|| UMApp.getInstance().getPreferences().getCityId().equals("5a52f7cf28ebee4a30f333ce"))&&
                report.getProject().getPeriodOfCompletion()!=null&&!report.getProject().getPeriodOfCompletion().isEmpty()) {
            periodOfCompletionText.setText(report.getProject().getPeriodOfCompletion()+" Days");
        }
        else {
            periodOfCompletionText.setText(UMApp.getInstance().valueOrDefault(report.getProject().getPeriodOfCompletion(), getString(R.string.not_available)));
        }
        tenderCostText.setText(UMApp.getInstance().valueOrDefault(report.getProject().getProjectTenderCost(), getString(R.string.not_available)));
        stipulatedStartDateText.setText(UMApp.getInstance().valueOrDefault(report.getProject().getStipulatedStartDate(), getString(R.string.not_available)));
        stipulatedEndDateText.setText(UMApp.getInstance().valueOrDefault(report.getProject().getStipulatedEndDate(), getString(R.string.not_available)));
        projectRemarksText.setText(UMApp.getInstance().valueOrDefault(report.getProject().getRemarks(), getString(R.string.not_available)));

        // The address is skipped when it is null or the literal text "null", which leaves the
        // layout's default text.
        if (report.getAddress() != null && !report.getAddress().equals("null")) {
            currentLocationText.setText(report.getAddress());
        }

        // A zero count leaves the ticket label untouched; otherwise it reads like "(7 tickets)".
        if (report.getProject().getTotalProjecttrackings() != 0) {
            ticketCountText.setText("(" + report.getProject().getTotalProjecttrackings() + " tickets)");
        }

        // Seconds become milliseconds as a long, as for the comment dates.
        int timestamp = report.getCreatedAt();
        Date date = new Date(timestamp * 1000L);
        String postedDate = UMApp.getInstance().formatDate(date, false);
        postedText.setText(postedDate);

        if (UMApp.getInstance().getPreferences().getCityId().equals("590d75ee28ebee2846ca1edc")||UMApp.getInstance().getPreferences().getCityId().equals("59db0a6228ebee59363a332d")|| UMApp.getInstance().getPreferences().getCityId().equals("5a52f7cf28ebee4a30f333ce"))
        {
            // Show "category - subcategory" only when a real subcategory is set

            String projectCategory;
            // The subcategory counts as absent when it is "No Child" or empty. For example,
            // category Roads with subcategory Potholes shows "Roads - Potholes", while Roads with
            // "No Child" shows just "Roads".
            if(report.getProject().getCategoryInfo().getSubcategoryName().equals("No Child")||report.getProject().getCategoryInfo().getSubcategoryName().equals(""))
                projectCategory=report.getProject().getCategoryInfo().getCategoryName();
            else
                projectCategory=report.getProject().getCategoryInfo().getCategoryName()+" - "+report.getProject().getCategoryInfo().getSubcategoryName();
            categoryText.setText(projectCategory);
        }
        // The thumbnail is read from photo 1 only when that photo is present.
        if (report.getPhoto1Url() != null) {
            Picasso.get().load(report.getPhoto1Url().getThumb()).into(photoImage);
        }

        projectZoneText.setText(report.getProject().getZoneName());
        projectWardText.setText(report.getProject().getWardName());

        // The frame has no size until it is laid out, so the map is sized from a global layout
        // listener. The listener removes itself on its first call and then passes the measured
        // width and height to resizeMap.
        mapFrame = (FrameLayout) this.findViewById(R.id.flMap);
        mapFrame.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mapFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = mapFrame.getWidth();
                        int height = mapFrame.getHeight();
                        resizeMap(width, height);
                    }
                });

        // Starts turn-by-turn navigation through a google.navigation: URI built from the
        // coordinates, e.g. "google.navigation:q=12.9,77.6".
        routeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent navigation = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("google.navigation:q=" + report.getLatitude() + "," + report.getLongitude()));
                startActivity(navigation);
            }
        });

        // Each non-null photo slot is appended to photos in slot order; unlike collectPhotos,
        // thumbnails are not checked here.
        if (report.getPhoto1Url() != null) {
            photos.add(report.getPhoto1Url());
            photoCount++;
        }

        if (report.getPhoto2Url() != null) {
            photos.add(report.getPhoto2Url());
            photoCount++;
        }

        if (report.getPhoto3Url() != null) {
            photos.add(report.getPhoto3Url());
            photoCount++;
        }

        if (report.getPhoto4Url() != null) {
            photos.add(report.getPhoto4Url());
            photoCount++;
        }

        if (report.getPhoto5Url() != null) {
            photos.add(report.getPhoto5Url());
            photoCount++;
        }

        // The badge shows only for two or more photos, e.g. three filled slots show "3".
        if (photoCount > 1) {
            photoCountText.setVisibility(View.VISIBLE);
            photoCountText.setText(photoCount + "");
        } else {
            photoCountText.setVisibility(View.GONE);
        }

        // Comments are rendered last, from the report's current list.
        renderComments(report.getComments());
    }

    /**
     * detailTask is cancelled in onDestroy. progressDialog is shared by loadReport, deleteComment
     * and submitFinancialProgress, and each replaces the previous dialog.
     */
    private ProjectTrackingDetailTask detailTask;
    private ProgressDialog progressDialog;
}
