/*
 * Shows one reported city issue fetched from the server, with its photo or video thumbnail,
 * description, comments, star rating, follow state and a location map, and lets the user comment,
 * follow, rate, report or delete it. onCreate starts IssueDetailsTask, and only its successful
 * result fills the views and sets the layout listener that sizes the map and calls getMapAsync, so
 * onMapReady and every handler that reads the issue run after it has loaded. Follow, rate and
 * delete each run an ApiTask whose listener updates the views, opens the error message as a link
 * on code 104, or finishes the screen. For road-checking issues a background thread fetches a
 * driving route between two pins, and routeHandler draws it on the main thread.
 */
package com.fendevel.smartcity311.activity;

import app.util.Logger;
import app.util.NetworkUtil;
import app.util.NetworkUtil;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerIssue;
import com.fendevel.smartcity311.network.result.IssueDetailsResult;
import com.fendevel.smartcity311.network.result.RateResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.PointLocationActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialog.ConfirmDialog;
import app.dialog.IssueMenuDialog;
import app.dialog.MessageDialog;
import app.dialog.TwoButtonDialog;

import app.database.DbHelper;

import app.task2.ApiTask;
import app.task2.DeleteIssueTask;
import app.task2.FollowIssueTask;
import app.task.IssueDetailsTask;
import app.task2.RateIssueTask;

/**
 * Holds the loaded issue and its widgets as fields; most stay null until populateIssueViews runs
 * after a successful load.
 */
public class IssueActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Server copy of the issue, set only when IssueDetailsTask succeeds; click handlers that
     * dereference it assume the load has finished.
     */
    private InnerIssue issue;
    private GoogleMap map;
    private ImageView photoView;//ivphoto
    private LinearLayout commentsLayout;//llComments
    private LinearLayout ratingsLayout;//llRatigs
    private ProgressDialog progressDialog;
    private ImageButton followButton;
    private ImageButton roadCheckingButton;
    private TypefaceTextView locationText;//tfCurrentLocation
    private ImageButton commentButton;
    private TypefaceTextView titleText;
    private TypefaceTextView issueTitleText;
    private TypefaceTextView descriptionText;
    private TypefaceTextView ratingText;//tfRating
    private TypefaceTextView usersCountText;//tfUsersCount
    private TypefaceTextView yourRatingText;
    private TypefaceTextView authorText;
    private CheckedTextView standardCheck, hybridCheck, satelliteCheck;
    private String directionsUrl = "";
    private LatLng roadPoint1;
    private LatLng roadPoint2;
    /**
     * Filled by RouteFetcher on its own thread and read by routeHandler on the main thread after
     * the thread posts its message.
     */
    private List<LatLng> routePoints = new ArrayList<>();
    private ImageView star1;//zar el nojoom
    private ImageView star2;//zar el nojoom
    private ImageView star3;//zar el nojoom
    private ImageView star4;//zar el nojoom
    private ImageView star5;//zar el nojoom
    /**
     * Static, so it is shared by every instance of this screen; it blocks a second
     * ShowPhotoActivity launch until onResume clears it.
     */
    private static boolean photoOpened;
    private String issueId;
    /**
     * Local database id of the cached row; it stays 0 when neither the extra nor the lookup
     * supplies it, and 0 suppresses the delete broadcast.
     */
    private int issueRowId;
    private IssueDetailsTask loadTask;
    private FrameLayout mapFrame; //el map
    /**
     * Optional; it is passed to the details task as the second argument and stays null when the
     * intent lacks the notification extra.
     */
    private String notificationIssueId;

    /**
     * Set in populateIssueViews to the video thumbnail or the medium image, and handed to
     * ShowPhotoActivity as the photo URL.
     */
    String photoUrl = ""; //shown in ShowPhotoActivity

    /**
     * Reads the server issue id from the intent, which must carry extras, resolves the local row
     * id, and starts the network load before the map-type checkboxes are found; the load result
     * arrives later on the main thread, so those fields are set by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        getFilesDir();

        issueId = getIntent().getExtras().getString("extra.issue.id");
        if (getIntent().getExtras().containsKey("extra.issue.notification.id")) {
            notificationIssueId = getIntent().getExtras().getString("extra.issue.notification.id");
        }
        // The local row id comes from the extra when present; otherwise it is looked up by the
        // server issue id, and when no row matches or the query throws, the exception is printed
        // and the id keeps its default 0.
        if (getIntent().getExtras().containsKey("extra.id")) {
            issueRowId = getIntent().getExtras().getInt("extra.id");
        } else {
            try {
                Issue cIssue = (Issue) UMApp.getInstance().getDbHelper().getDao(Issue.class)
                        .queryBuilder().where().eq("issue_id", issueId)
                        .queryForFirst();
                issueRowId = cIssue.getId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        loadIssue(issueId);

        standardCheck = (CheckedTextView) findViewById(R.id.tvStandard);
        hybridCheck = (CheckedTextView) findViewById(R.id.tvHybrid);
        satelliteCheck = (CheckedTextView) findViewById(R.id.tvSatellite);

        photoFrame = (FrameLayout) findViewById(R.id.flPhoto);
        photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());
    }

    private FrameLayout photoFrame; //PhotoFrame

    /**
     * Binds the loaded issue to the views; it must run only after issue is set, since almost every
     * line dereferences it, and it declares SQLException so loadIssue can wrap it.
     */
    @SuppressLint("NewApi")
    private void populateIssueViews() throws SQLException {

        authorText = (TypefaceTextView) findViewById(R.id.tvAuthor);
        locationText = (TypefaceTextView) findViewById(R.id.tfCurrentLocation);
        titleText = (TypefaceTextView) findViewById(R.id.tfTitle);
        issueTitleText = (TypefaceTextView) findViewById(R.id.tfIssueTitle);
        descriptionText = (TypefaceTextView) findViewById(R.id.tfDescription);
        ratingText = (TypefaceTextView) findViewById(R.id.tfRating);
        usersCountText = (TypefaceTextView) findViewById(R.id.tfUsersCount);

        photoView = (ImageView) findViewById(R.id.ivPhoto);
        ImageView categoryImage = (ImageView) findViewById(R.id.ivCategory);
        commentsLayout = (LinearLayout) findViewById(R.id.llComments);
        ratingsLayout = (LinearLayout) findViewById(R.id.llRatigs);
        followButton = (ImageButton) findViewById(R.id.ibFollow);
        roadCheckingButton = (ImageButton) findViewById(R.id.ibRoadChecking);

        // The road-checking button is shown only for issues that carry a road-checking form.
        if (issue.isRoadCheckingForm()) {
            roadCheckingButton.setVisibility(View.VISIBLE);
        } else {
            roadCheckingButton.setVisibility(View.GONE);
        }
        commentButton = (ImageButton) findViewById(R.id.ibComment);
        followButton.setImageResource(issue.isFollowing() ? R.drawable.issue_following : R.drawable.issue_follow);
        issueTitleText.setText(issue.getCatName() + " - " + issue.getSubCatName());
        descriptionText.setText(issue.getDescription());
        locationText.setText(issue.getAddress());
        titleText.setText(issue.getCatName());
        // First and last name are joined with no separator and every space is removed from the
        // result, so the author shows as one handle after "@".
        authorText.setText("Post by @" + (issue.getUser().getFirst_name() + issue.getUser().getLast_name()).replace(" ", ""));

        // A missing rating is replaced with 0 in the issue itself, so the formatted text reads
        // "0.0 / 5.0" instead of failing on a null Float.
        if (issue.getRating() == null) {
            issue.setRating(0f);
        }
        ratingText.setText(String.format("%.1f / 5.0", issue.getRating()));
        usersCountText.setText(String.format("%d %s", issue.getRateCount(), getString(R.string.users)));
        // A video post shows its thumbnail image; any other post shows the medium-size photo, and
        // the chosen URL is what the photo viewer later opens.
        if (issue.isVideoPost())
            photoUrl = issue.getVideo_url().getThumb(); //show video thumb
        else
            photoUrl = issue.getImage_url().getMedium();

        Picasso.get().load(photoUrl).into(photoView);
        showComments(issue.getComments());

        mapFrame = (FrameLayout) findViewById(R.id.flMap);//sizing el map

        // The map frame has no size until layout, so sizing waits for the first global layout
        // pass; the listener removes itself first so the map is sized and requested once.
        ViewTreeObserver vto = mapFrame.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mapFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = mapFrame.getWidth();
                int height = mapFrame.getHeight();
                sizeMapFragment(width, height);
            }
        });

        star1 = (ImageView) findViewById(R.id.ivStar1);
        star2 = (ImageView) findViewById(R.id.ivStar2);
        star3 = (ImageView) findViewById(R.id.ivStar3);
        star4 = (ImageView) findViewById(R.id.ivStar4);
        star5 = (ImageView) findViewById(R.id.ivStar5);
        yourRatingText = (TypefaceTextView) findViewById(R.id.tvYourRating);
        commentsLayout.setVisibility(View.VISIBLE);
        commentButton.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.VISIBLE);
        ratingsLayout.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.VISIBLE);
        // The stars start at the user's own earlier rating, not the average; a missing value
        // counts as 0, which leaves all five empty.
        Float initialRating = issue.getMy_rating();
        if (initialRating == null) {
            initialRating = 0f;
        }
        setRatingStars(initialRating);

        ViewGroup rateLayout = (ViewGroup) findViewById(R.id.rate_line);
        // Turns drags across the star row into a rating: each touch point lights the stars up to
        // the one under the finger, and lifting the finger asks for confirmation.
        rateLayout.setOnTouchListener(new View.OnTouchListener() {
            // Star bounds, built lazily on the first touch once the stars have been laid out, then
            // reused for the rest of this screen's life.
            private Rect[] hitRects;
            // Never reset here, so it holds the last star hit in any gesture; 0 means no star has
            // been hit yet.
            private int selectedRating = 0;
            private int noPointer = -1;
            // Id of the one pointer being tracked, or -1 when none is.
            private int pointerId = noPointer;

            // getHitRect fills each rect with the star's bounds in its parent's coordinates, in
            // star order, so index 0 is the first star.
            private Rect[] buildHitRects() {
                Rect[] rects = new Rect[5];
                for (int i = 0; i < 5; i++) {
                    rects[i] = new Rect();
                }

                ImageView iv;
                iv = star1;
                iv.getHitRect(rects[0]);
                iv = star2;
                iv.getHitRect(rects[1]);
                iv = star3;
                iv.getHitRect(rects[2]);
                iv = star4;
                iv.getHitRect(rects[3]);
                iv = star5;
                iv.getHitRect(rects[4]);
                return rects;
            }

            // Checks every rect; if the point is in star 3, index 2 matches, the stars are drawn
            // for 3.0 and selectedRating becomes 3. A point outside every star changes nothing.
            private void hitTest(int x, int y) {
                for (int i = 0; i < hitRects.length; ++i) {
                    if (hitRects[i].contains(x, y)) {
                        setRatingStars(1f * (i + 1));
                        selectedRating = i + 1;
                    }
                }
            }

            // A release with no star hit yet (rating 0) does nothing; otherwise login and network
            // are checked in that order before the confirmation dialog appears.
            private void submitRating(final int rating) {
                if (rating == 0) return;
                if (requireLogin(R.string.please_login_to_rate)) return;
                if (checkNetwork()) return;

                showRateDialog(rating);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A closed issue cannot be rated; returning false on the first event means the
                // rest of the gesture is not delivered to this listener.
                if (issue != null && issue.isClosed()) {
                    final MessageDialog dialog = new MessageDialog(IssueActivity.this);
                    dialog.setMessageText("You can't rate on closed issue.");
                    dialog.show();
                    return false;
                }

                if (hitRects == null) hitRects = buildHitRects();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Only the first finger is tracked; a down while a pointer is already
                        // tracked is ignored.
                        if (pointerId == noPointer) {
                            int x = (int) event.getX(0);
                            int y = (int) event.getY(0);
                            pointerId = event.getPointerId(0);
                            hitTest(x, y);
                        }
                        return true;
                    // A second finger clears the tracked pointer and then falls through to the
                    // move case, so the lookup that follows uses the no-pointer id.
                    case MotionEvent.ACTION_POINTER_1_DOWN:
                        if (pointerId != noPointer) pointerId = noPointer;
                    // On a move, the tracked pointer's current index is looked up, since indices
                    // can change between events while ids stay fixed.
                    case MotionEvent.ACTION_MOVE:
                        int idx;
                        if ((idx = event.findPointerIndex(pointerId)) != -1) {
                            hitTest((int) event.getX(idx), (int) event.getY(idx));
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    // Release or cancel ends tracking and submits whatever star was last hit.
                    case MotionEvent.ACTION_UP:
                        pointerId = noPointer;
                        submitRating(selectedRating);
                        return true;
                }
                return true;
            }
        });
        int text;
        // The label reads "your rating" only for a logged-in user who has already rated above 0;
        // everyone else is invited to rate.
        if (UMApp.getInstance().getSession().isLoggedIn() && initialRating > 0.0f) {
            text = R.string.your_rating;
        } else {
            text = R.string.rate_it;
        }
        yourRatingText.setText(text);
    }

    /**
     * Gives the map fragment's view the measured frame size, sizes the touch overlay to match, and
     * only then requests the map, so onMapReady always follows a completed load.
     */
    private void sizeMapFragment(int originalWidth, int originalHeight) {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        View v = mapFragment.getView();
        v.getLayoutParams().width = originalWidth;
        v.getLayoutParams().height = originalHeight;
        v.requestLayout();

        sizeTouchOverlay(originalWidth, originalHeight);
        mapFragment.getMapAsync(this);
    }

    /**
     * A transparent image covers the map so drags on it pan the map instead of scrolling the page.
     */
    private void sizeTouchOverlay(int originalWidth, int originalHeight) {
        ImageView overlayView = (ImageView) findViewById(R.id.ivTransparent);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.svContent);
        overlayView.getLayoutParams().width = originalWidth;
        overlayView.getLayoutParams().height = originalHeight;
        overlayView.requestLayout();

        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On down and move the ScrollView is told not to intercept, and returning false
                // lets the event pass on to the map below; on up scrolling is allowed again.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Shows a blocking progress dialog and runs IssueDetailsTask with the server id and the
     * optional notification id; when offline, checkNetwork shows its message and nothing is
     * loaded.
     */
    @SuppressLint("NewApi")
    private void loadIssue(String issueId) {
        if (checkNetwork())
            return;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(this.getString(R.string.progress_dialog_message));
        progressDialog.show();

        loadTask = new IssueDetailsTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // The dialog is dismissed before the result is read, so it also closes on failure.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                IssueDetailsResult result = loadTask.getResult();
                if (success) {//response taman
                    issue = result.getIssue();//response result el server
                    // A SQLException while filling views is logged and rethrown unchecked, which
                    // ends the activity with an error instead of leaving half-filled views.
                    try {
                        populateIssueViews();
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                        throw new RuntimeException(e);
                    }
                } else {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String redirectUrl = result.getError().getMessage();
                            if (!redirectUrl.startsWith("http://") && !redirectUrl.startsWith("https://")) {
                                redirectUrl = "http://" + redirectUrl;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 999) {
                            final MessageDialog dialog = new MessageDialog(IssueActivity.this);
                            dialog.setMessage(R.string.no_issues_found);
                            dialog.show();
                        }
                    } else {
                        final MessageDialog dialog = new MessageDialog(IssueActivity.this);
                        dialog.setMessage(R.string.no_issues_found);
                        dialog.show();
                    }
                }
            }
        });
        // Before Honeycomb the task uses plain execute; later versions run it on the thread pool
        // so it runs alongside other tasks instead of queueing behind them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            loadTask.execute(new String[]{issueId, notificationIssueId});
        } else {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{issueId, notificationIssueId});
        }
    }

    /**
     * Returns true when the user is not logged in, after showing a dialog whose confirm button
     * opens StartActivity and closes this screen; callers stop when it returns true.
     */
    private boolean requireLogin(int msgId) {
        if (!UMApp.getInstance().getSession().isLoggedIn()) {
            ConfirmDialog dialog = new ConfirmDialog(IssueActivity.this);
            dialog.setMessage(msgId);
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStartActivity();
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Adds comments returned from AddCommentActivity; the two lists are parallel, so
     * comments.get(i) is shown with usernames.get(i), and each row goes at the end of the list.
     */
    private void appendComments(List<String> comments, List<String> usernames) {
        LayoutInflater inflater = getLayoutInflater();
        View view;
        TextView tvComment, tvUser;
        for (int i = 0; i < comments.size(); i++) {
            view = inflater.inflate(R.layout.item_issue_comment, null);
            tvUser = (TypefaceTextView) view.findViewById(R.id.tfUser);
            tvComment = (TypefaceTextView) view.findViewById(R.id.tfComment);
            tvUser.setText(String.format("@%s", usernames.get(i)));
            tvComment.setText(comments.get(i));
            commentsLayout.addView(view);
        }
    }

    /**
     * Rebuilds the comment list from the server data; each row is inserted at position 0, so the
     * order is reversed: a list A, B, C is shown as C, B, A.
     */
    private void showComments(List<InnerComment> list) {//show el comments bta3 issue
        commentsLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        View view;
        TextView tvComment, tvUser;
        ImageView ivComment;
        for (InnerComment ic : list) {
            view = inflater.inflate(R.layout.item_issue_comment, null);
            tvUser = (TypefaceTextView) view.findViewById(R.id.tfUser);
            tvComment = (TypefaceTextView) view.findViewById(R.id.tfComment);
            ivComment = (ImageView) view.findViewById(R.id.ivComment);
            // A comment without a user shows an empty name; otherwise the trimmed first name and
            // the last name are joined with no space after "@".
            if (ic.getUser() != null) {
                tvUser.setText(String.format("@%s%s", ic.getUser().getFirst_name().trim(), ic.getUser().getLast_name()));
            } else {
                tvUser.setText("");
            }
            tvComment.setText(ic.getContent());

            // The comment photo view is shown only when the comment has a photo, and hidden
            // otherwise so the row keeps no empty image space.
            if (ic.getPhotoUrl() != null) {
                ivComment.setVisibility(View.VISIBLE);
                Picasso.get().load(ic.getPhotoUrl().getThumb()).into(ivComment);
            } else {
                ivComment.setVisibility(View.GONE);
            }
            commentsLayout.addView(view, 0);
        }
    }

    /**
     * Star n is filled when value is greater than n - 1, so 3.5 fills stars 1 to 4, 3.0 fills
     * stars 1 to 3 and 0 fills none.
     */
    private void setRatingStars(Float value) {
        star1.setImageResource(value > 0 ? R.drawable.issue_star : R.drawable.issue_unstar);
        star2.setImageResource(value > 1 ? R.drawable.issue_star : R.drawable.issue_unstar);
        star3.setImageResource(value > 2 ? R.drawable.issue_star : R.drawable.issue_unstar);
        star4.setImageResource(value > 3 ? R.drawable.issue_star : R.drawable.issue_unstar);
        star5.setImageResource(value > 4 ? R.drawable.issue_star : R.drawable.issue_unstar);
    }

///////////////////////////////////qesm el Map//////////////////////////////////////////////
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called only through getMapAsync in sizeMapFragment, so issue is already loaded; the
        // camera is prepared for the issue location at zoom 18 and applied after the markers are
        // added.
        map = googleMap;
        LatLng ll = new LatLng(issue.getLatitude(), issue.getLongitude());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(ll, 18f);
        // A road-checking issue stores its two checking points as strings, which are parsed to
        // doubles; a value that does not parse throws here.
        if (issue.isRoadCheckingForm()) {
            roadPoint1 = new LatLng(Double.parseDouble(issue.getRoadcheckingform().getCheckingLocationPoint1Latitude()), Double.parseDouble(issue.getRoadcheckingform().getCheckingLocationPoint1Longitude()));
            roadPoint2 = new LatLng(Double.parseDouble(issue.getRoadcheckingform().getCheckingLocationPoint2Latitude()), Double.parseDouble(issue.getRoadcheckingform().getCheckingLocationPoint2Longitude()));

            // The two fixed pins mark the ends of the checked stretch, and RouteFetcher draws the
            // driving route between them once it returns.
            map.addMarker(new MarkerOptions().position(roadPoint1).title("Point1").icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1))).setDraggable(false);
            map.addMarker(new MarkerOptions().position(roadPoint2).title("Point2").icon(BitmapDescriptorFactory.fromResource(R.drawable.pin2))).setDraggable(false);
            // Fetch the driving route between the two pins
            new RouteFetcher().start();
        } else {
            map.addMarker(new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));
        }
        // Tapping anywhere on the map opens the larger location view with a null view argument.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                searchLocationClick(null);
            }
        });
        map.animateCamera(cameraUpdate);
    }


    /**
     * Opens the road-checking report for this issue by its form id.
     */
    public void ViewRoadCheckingClick(View v) {
        Intent intent = new Intent(this, ViewReportPDFActivity.class);
        intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, issue.getRoadcheckingform().getID());
        startActivity(intent);
    }

    public void btnBackClick(View v) {//back click
        finish();
    }

    /**
     * Network is checked before login, so an offline user sees the connection message first;
     * request code 401 is the one onActivityResult matches to append the new comments.
     */
    public void commentsClick(View v) {//comment
        if (checkNetwork())
            return;

        if (requireLogin(R.string.please_login_to_comment))
            return;

        Intent intent = new Intent(this, AddCommentActivity.class);
        intent.putExtra("extra.issue.id", issue.get_id());//id fel server el issue
        startActivityForResult(intent, 401);
    }

    /**
     * Toggles following for this issue; closed issues are refused first, then network and login
     * are checked before the request is sent with only the server issue id.
     */
    @SuppressLint("NewApi")
    public void followClick(View v) {//follow
        if (issue != null && issue.isClosed()) {
            final MessageDialog dialog = new MessageDialog(IssueActivity.this);
            dialog.setMessageText("You can't follow on closed issue.");
            dialog.show();
            return;
        }
        if (checkNetwork())
            return;

        if (requireLogin(R.string.please_login_to_follow))
            return;

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(this.getString(R.string.progress_dialog_message));
        progressDialog.show();
        final Issue followRequest = new Issue();
        followRequest.setIssueId(issueId);
        final FollowIssueTask followIssueTask = new FollowIssueTask(this, followRequest);
        followIssueTask.setListener(new ApiTask.ResultListener() {
                              @Override
                              public void onResult(boolean success, boolean cancelled) {
                                  if (progressDialog != null && progressDialog.isShowing()) {
                                      progressDialog.dismiss();
                                  }
                                  // Failure changes nothing locally apart from opening the code
                                  // 104 link; success flips the stored follow flag and sets the
                                  // icon from the new value.
                                  if (!success) {
                                      SimpleResult r = followIssueTask.getToggleResult();
                                      if (r.getError() != null && r.getError().getCode() == 104) {
                                          String redirectUrl = r.getError().getMessage();
                                          if (!redirectUrl.startsWith("http://") && !redirectUrl.startsWith("https://")) {
                                              redirectUrl = "http://" + redirectUrl;
                                          }
                                          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                                          startActivity(browserIntent);
                                      }
                                  } else {// Update Issue details.
                                      issue.setFollowing(!issue.isFollowing());
                                      followRequest.setFollow(issue.isFollowing());
                                      followButton.setImageResource(followRequest.isFollow() ? R.drawable.issue_following : R.drawable.issue_follow);
                                  }
                              }
                          }
        );

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            followIssueTask.execute(new String[0]);
        } else {
            followIssueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows the full title in a dialog only when its first line is cut off with an ellipsis; a
     * title that fits ignores the tap.
     */
    public void issueTitleClick(View v) {
        if (issueTitleText.getLayout().getEllipsisCount(0) == 0)
            return;

        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessageText(issueTitleText.getText().toString());
        dialog.show();
    }

    /**
     * Opens the start screen and closes this one, as used by the login prompt.
     */
    public void openStartActivity() {// start
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }


    /**
     * Checks the tapped map-type label, clears the other two and picks the matching map type; a
     * view with another id falls back to the standard type.
     */
    public void mapTypeClick(View v) {
        int type = GoogleMap.MAP_TYPE_NORMAL;
        int id = v.getId();
        if (id == R.id.tvHybrid) {
            standardCheck.setChecked(false);
            hybridCheck.setChecked(true);
            satelliteCheck.setChecked(false);
            type = GoogleMap.MAP_TYPE_HYBRID;
        } else if (id == R.id.tvSatellite) {
            standardCheck.setChecked(false);
            hybridCheck.setChecked(false);
            satelliteCheck.setChecked(true);
            type = GoogleMap.MAP_TYPE_SATELLITE;
        } else if (id == R.id.tvStandard) {
            standardCheck.setChecked(true);
            hybridCheck.setChecked(false);
            satelliteCheck.setChecked(false);
            type = GoogleMap.MAP_TYPE_NORMAL;
        }

        // Before the map is ready only the checkboxes change; the chosen type is not kept for
        // later.
        if (map != null)
            map.setMapType(type);
    }

    /**
     * Builds the issue menu: the issue's author sees delete instead of abuse, and the social share
     * items appear only for login type 6.
     */
    public void moreClick(View v) {//more icon
        final IssueMenuDialog dialog = new IssueMenuDialog(IssueActivity.this);
        if (issue != null && issue.getUser().getId().equals(UMApp.getInstance().getSession().getUserId())) {//delete
            dialog.setItemVisibility(R.id.llDeleteIssue, View.VISIBLE);
            dialog.setItemVisibility(R.id.llAbuse, View.GONE);
        } else {//abuse
            dialog.setItemVisibility(R.id.llDeleteIssue, View.GONE);
            dialog.setItemVisibility(R.id.llAbuse, View.VISIBLE);
        }

        if (UMApp.getInstance().getSession().getLoginType() == 6) {
            dialog.setItemVisibility(R.id.llFacebook, View.VISIBLE);
            dialog.setItemVisibility(R.id.llTwitter, View.VISIBLE);
        } else {
            dialog.setItemVisibility(R.id.llFacebook, View.GONE);
            dialog.setItemVisibility(R.id.llTwitter, View.GONE);
        }

        dialog.setCallback(new IssueMenuDialog.IssueMenuCallback() {
            @Override
            public void onItemSelected(int action) {
                switch (action) {
                    case 1:
                        if (checkNetwork())
                            return;
                        break;
                    case 2:
                        if (checkNetwork())
                            return;
                        break;
                    // Reporting abuse is refused on closed issues, then needs network and login,
                    // and passes the server issue id rather than the local row id.
                    case 3:
                        if (issue != null && issue.isClosed()) {
                            final MessageDialog dialog = new MessageDialog(IssueActivity.this);
                            dialog.setMessageText("You can't report on closed issue.");
                            dialog.show();
                            return;
                        }
                        if (checkNetwork())
                            return;

                        if (requireLogin(R.string.please_login_to_report_abuse))
                            return;

                        Intent intent = new Intent(IssueActivity.this, ReportAbuseActivity.class);
                        intent.putExtra("extra.issueId", issueId);//msh issueRowID we ana 3ndy issueId
                        startActivity(intent);
                        break;
                    // Deleting needs network and then asks for confirmation before anything is
                    // sent.
                    case 4:
                        if (checkNetwork())
                            return;
                        confirmDeleteIssue();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks yes or no; yes dismisses the dialog and runs DeleteIssueTask with the server issue id,
     * and no only closes it.
     */
    private void confirmDeleteIssue() {
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setTitle(R.string.delete_issue);
        dialog.setMessage(R.string.delete_this_issue_message);
        dialog.setNegativeText(R.string.no);
        dialog.setPositiveText(R.string.yes);
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final DeleteIssueTask deleteTask = new DeleteIssueTask(IssueActivity.this);
                deleteTask.setListener(new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        // Any failure other than a code 104 error shows an error and keeps the
                        // screen open; a missing result or missing error counts as such a failure.
                        IssueDetailsResult deleteResult = deleteTask.getResult();
                        if (!success && (deleteResult == null || deleteResult.getError() == null || deleteResult.getError().getCode() != 104)) {
                            final MessageDialog errorDialog = new MessageDialog(IssueActivity.this);
                            errorDialog.setMessageText("The issue could not be deleted.");
                            errorDialog.show();
                            return;
                        }
                        // The broadcast asks other screens to remove the cached row. It is sent
                        // after the server answers, and it is skipped when no local row id is known.
                        if (issueRowId != 0) {
                            Intent intent = new Intent("issue_deleted");
                            intent.putExtra("extra.id", issueRowId);
                            intent.putExtra("extra.issue.id", issueId);
                            LocalBroadcastManager.getInstance(IssueActivity.this).sendBroadcast(intent);
                        }
                        // This branch is reached only on success or on a 104 failure, so on
                        // failure deleteResult is known to be non-null here.
                        if (!success && deleteResult.getError() != null && deleteResult.getError().getCode() == 104) {
                            String redirectUrl = deleteResult.getError().getMessage();
                            if (!redirectUrl.startsWith("http://") && !redirectUrl.startsWith("https://")) {
                                redirectUrl = "http://" + redirectUrl;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                            startActivity(browserIntent);
                        }
                        // The activity finishes once the server has accepted the delete or
                        // answered with the 104 redirect.
                        finish();
                    }
                });
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    deleteTask.execute(new String[]{issueId});
                } else {
                    deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{issueId});
                }
            }
        });
        dialog.show();
    }

    // Check network connection.
    protected boolean checkNetwork() {
        // Returns true when offline, after showing the no-internet message, so callers return
        // early on true.
        if (!NetworkUtil.isNetworkAvailable()) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(R.string.msg_no_internet);
            dialog.show();
            return true;
        }

        return false;
    }

    /**
     * A null data intent returns before anything else, including the call to super; request 401
     * carries the new comments and their user names as parallel lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (data == null) return;
        switch (requestCode) {
            case 401:
                appendComments(data.getStringArrayListExtra("extra.comments"), data.getStringArrayListExtra("extra.users"));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clearing the flag on every resume lets the photo be opened again after returning from the
     * viewer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        photoOpened = false;
    }

    /**
     * Opens the full photo once; the static flag ignores repeat taps until this screen resumes.
     */
    public void photoThumbClick(View v) {
        if (!photoOpened) {
            Intent intent = new Intent(this, ShowPhotoActivity.class);
            intent.putExtra("extra.photo.url", photoUrl);
            intent.putExtra("extra.title", titleText.getText().toString().trim());
            startActivity(intent);
            photoOpened = true;
        }
    }

    /**
     * Confirms a rating before sending it; rating is the 1 to 5 star count from the touch listener
     * and is filled into the message text.
     */
    protected void showRateDialog(final Integer rating) {
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setMessageText(getResources().getString(R.string.msg_rate, rating));
        dialog.setTitle(R.string.rate_issue);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveText(R.string.rate);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {//rate
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Rating goes through the issue's cached feed row. With none, an unsaved Issue
                // holding only the server id is rated, as following does, and nothing is stored.
                DbHelper appDatabase = UMApp.getInstance().getDbHelper();
                Issue cachedIssue = null;
                try {
                    cachedIssue = appDatabase.queryFirst(Issue.class,
                            DbHelper.singleEntryMap("issue_id", issue.get_id()));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (cachedIssue == null) {
                    cachedIssue = new Issue();
                    cachedIssue.setIssueId(issue.get_id());
                }

                progressDialog = new ProgressDialog(IssueActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_message));
                progressDialog.show();

                // The task gets the cached or unsaved issue and the rating as a float, so 4 is
                // sent as 4.0.
                final RateIssueTask rateTask = new RateIssueTask(IssueActivity.this, cachedIssue, rating.floatValue());
                rateTask.setListener(new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        RateResult result = rateTask.getRateResult();
                        // On success the count, average and own rating come from the issue the
                        // task returns; the average text here uses the shorter "%.1f/5" form, so
                        // 4.0 shows as "4.0/5".
                        if (success) {
                            InnerIssue updatedIssue = rateTask.getInnerIssue();

                            issue.setRateCount(updatedIssue.getRateCount());
                            issue.setRating(updatedIssue.getRating());
                            issue.setMy_rating(updatedIssue.getMy_rating());
                            ratingText.setText(String.format("%.1f/5", issue.getRating()));
                            usersCountText.setText(String.format("%d %s", issue.getRateCount(), getString(R.string.users)));
                        } else {
                            if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                                String redirectUrl = result.getError().getMessage();
                                if (!redirectUrl.startsWith("http://") && !redirectUrl.startsWith("https://")) {
                                    redirectUrl = "http://" + redirectUrl;
                                }
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                                startActivity(browserIntent);
                            }
                        }
                    }
                });

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    rateTask.execute(new String[0]);
                } else {
                    rateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        dialog.setOnNegativeClickListener(new View.OnClickListener() {//cancel
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Cancel restores the stars to the user's own earlier rating.
                Float issueRating = issue.getMy_rating();
                if (issueRating == null)
                    issueRating = 0f;

                setRatingStars(issueRating);
            }
        });

        dialog.show();
    }

    /**
     * Opens a larger map: road-checking issues go to the two-point view with both pins when they
     * are set, and other issues go to the map for their category centred on the issue location.
     */
    public void searchLocationClick(View v) {
        if (checkNetwork())
            return;

        if (issue.isRoadCheckingForm()) {
            Intent intent = new Intent(this, PointLocationActivity.class);
            intent.putExtra(PointLocationActivity.extraPoint, 2);
            intent.putExtra(PointLocationActivity.extraManual, false);
            // The road points are set only in onMapReady, so before the map is ready the intent
            // carries neither point.
            if (roadPoint1 != null)
                intent.putExtra(PointLocationActivity.extraLocation1, roadPoint1);
            if (roadPoint2 != null)
                intent.putExtra(PointLocationActivity.extraLocation2, roadPoint2);

            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MapActivity.class);
            LatLng issueLocation = new LatLng(issue.getLatitude(), issue.getLongitude());
            intent.putExtra("extra.category", issue.getCatId());
            intent.putExtra("extra.issue_location", issueLocation);
            startActivity(intent);
        }
    }

    /**
     * Runs the directions request off the main thread and reports back only through routeHandler,
     * with 1 for a parsed route and 0 for no response or any exception.
     */
    class RouteFetcher extends Thread {
        @Override
        public void run() {
            try {
                // Clearing first keeps a repeated fetch from appending a second copy of the route.
                routePoints.clear();
                directionsUrl = app.net.ApiClient.getBaseUrl() + "/maps/api/directions/json?origin=" + roadPoint1.latitude + "," + roadPoint1.longitude +
                        "&destination=" + roadPoint2.latitude + "," + roadPoint2.longitude +
                        "&sensor=false&units=metric&mode=driving&key=" + getString(R.string.google_direction_key);

                String response = NetworkUtil.fetch(directionsUrl);
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = new JSONArray(jsonObject.getString("routes"));

                    // Only the first route is used; with no routes, getJSONObject throws and the
                    // catch reports 0.
                    JSONObject routes = array.getJSONObject(0);
                    JSONArray legs = new JSONArray(routes.getString("legs"));

                    // The points of every step in every leg are decoded and appended in order,
                    // giving one continuous path.
                    for (int i = 0; i < legs.length(); i++) {
                        JSONObject steps = legs.getJSONObject(i);
                        JSONArray stepsArray = new JSONArray(steps.getString("steps"));
                        for (int j = 0; j < stepsArray.length(); j++) {
                            JSONObject step = stepsArray.getJSONObject(j);
                            JSONObject polyline = new JSONObject(step.getString("polyline"));
                            List<LatLng> list = decodePolyline(polyline.getString("points"));
                            routePoints.addAll(list);
                        }
                    }
                    // When the path has at least two points and does not end exactly on the second
                    // pin, the pin is appended, so a path ending at 51.50001 is extended to a pin
                    // at 51.50002.
                    if (routePoints.size() > 1) {
                        int lastIndex = routePoints.size() - 1;
                        if (routePoints.get(lastIndex).latitude != roadPoint2.latitude || routePoints.get(lastIndex).longitude != roadPoint2.longitude) {
                            routePoints.add(new LatLng(roadPoint2.latitude, roadPoint2.longitude));
                        }
                    }
                    routeHandler.sendEmptyMessage(1);
                } else {
                    routeHandler.sendEmptyMessage(0);
                }
            } catch (Exception ex) {
                routeHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so it handles messages
     * there and may touch the map and dialogs.
     */
    Handler routeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Whatever progress dialog is still showing is dismissed, even on failure.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The line starts at the first pin and then follows the decoded points; nothing is
            // drawn on failure or before the map exists.
            if (msg.what == 1) {
                if (map == null)
                    return;
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.width(10);
                polylineOptions.color(Color.RED);
                polylineOptions.add(roadPoint1);
                for (int i = 0; i < routePoints.size(); i++)
                    polylineOptions.add(routePoints.get(i));
                map.addPolyline(polylineOptions);
            }
        }
    };

    // Decodes an encoded polyline string into a list of points.
    private List<LatLng> decodePolyline(String encoded) {
        // Each point is stored as two variable-length signed deltas from the previous point,
        // latitude then longitude, in units of 1e-5 degrees, starting from 0, 0.
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            // Each character minus 63 gives a 6-bit group: the low 5 bits are added at the current
            // shift, and a set 0x20 bit means another group follows.
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit holds the sign: a raw value of 4 gives +2 and a raw value of 3 gives
            // ~1, which is -2.
            int deltaLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += deltaLat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int deltaLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += deltaLng;

            // The running integer totals are scaled back to degrees, so a latitude total of
            // 3850000 becomes 38.5.
            LatLng latLng = new LatLng((double) lat / 1E5, (double) lng / 1E5);
            poly.add(latLng);
        }
        return poly;
    }
}
