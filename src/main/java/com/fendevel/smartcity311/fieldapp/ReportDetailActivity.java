/*
 * Shows one field inspection report, loaded by the id passed in the launching intent, with its
 * details, comments, viewers and a map. onCreate calls loadIssue, whose IssueDetailsTask result
 * fills `issue` and calls bindIssueViews. bindIssueViews waits for the map frame's first layout,
 * then calls setupMap, which leads to onMapReady; for a road checking form, onMapReady starts
 * RouteFetchThread, whose routeHandler draws the route on the main thread. Bookmarking, comment
 * deletion and report deletion each run an AsyncTask behind the shared `progressDialog`. New
 * comments come back from AddCommentActivity through onActivityResult, and several changes are
 * announced with local broadcasts carrying the issue id.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.Logger;
import app.util.NetworkUtil;
import app.util.NetworkUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.AddCommentActivity;
import com.fendevel.smartcity311.activity.ShowPhotoActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewMultiplePhotosActivity;
import com.fendevel.smartcity311.model.ModuleAction;
import com.fendevel.smartcity311.model.Viewer;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.InnerIssue;
import com.fendevel.smartcity311.network.result.IssueDetailsResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.PointLocationActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.task.IssueDetailsTask;

import app.task2.ApiTask;
import app.task2.CommentTask2;
import app.task2.DeleteIssueTask;
import app.task2.PasswordChangeTask;
import app.task2.SimpleResultTask;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ReportDetailActivity extends FragmentActivity implements OnMapReadyCallback {

	private static final String TAG = "ReportDetailActivity";
	/**
	 * Id taken from the "extra.issue.id" intent extra; it is sent with the load, bookmark, delete
	 * and PDF requests and with every broadcast. Comment requests use issue.get_id() instead.
	 */
	private String issueId;
	/**
	 * Stays null until loadIssue succeeds; most click handlers and onMapReady dereference it
	 * without a check.
	 */
	private InnerIssue issue;
	private TypefaceTextView titleView, descriptionView, locationView, issueTitleView, postedView, designationView,
			authorView, manualAddressView, zoneView, wardView, zoneLabelView, wardLabelView, totalText;
	private LinearLayout commentsLayout, viewersLayout, viewersList, manualAddressLayout;
	private FrameLayout photoFrame, mapFrame;
	private ImageView photoView;
	private ImageView routeView, arrowView;
	private ImageButton bookmarkButton, backButton, deleteButton;
	/**
	 * Static, so the value outlives this activity; btnBackClick sets it only when a bookmark was
	 * removed during the visit.
	 */
	public static String bookmarkedIssueId;
	public static boolean bookmarkChanged;
	/**
	 * Bookmark state at bind time, compared with the current state in btnBackClick.
	 */
	public boolean wasBookmarked;
	/**
	 * One field shared by every request; each request replaces it with a new dialog, and each
	 * callback dismisses whichever dialog is current.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Kept so onDestroy can cancel a load still in flight.
	 */
	private IssueDetailsTask issueLoader = null;
	private CheckedTextView standardCheck, hybridCheck, satelliteCheck;
	private GoogleMap googleMap;
	private String notificationId;
	private String isReportExtraKey = "extra.is.report";
	/**
	 * Set after a photo screen is launched so repeated taps open only one screen; onResume clears
	 * it.
	 */
	private boolean clickLocked = false;
	private String routeUrl = "";
	/**
	 * Written by RouteFetchThread and read by routeHandler once the thread has sent its message.
	 */
	private List<LatLng> routePoints = new ArrayList<>();
	/**
	 * Set in onMapReady only for road checking forms; stay null otherwise, and searchLocationClick
	 * checks for that.
	 */
	private LatLng startPoint, endPoint;
	String photoUrl = "";
	/**
	 * Settings entry that decides whether the manual address block is shown; null when the stored
	 * module actions have no match.
	 */
	private ModuleAction manualAddressAction;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * map and dialog. what 1 means a route was parsed; what 0 means the fetch or parse failed and
	 * only the dialog is dismissed.
	 */
	Handler routeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 1) {
				if (googleMap != null) {
					PolylineOptions options = new PolylineOptions();
					options.width(10);
					options.color(Color.RED);
					// The red line starts at the start marker and then follows the decoded points
					// in order. If no points were decoded, only the start point is added.
					options.add(startPoint);
					for (int i = 0; i < routePoints.size(); i++) {
						options.add(routePoints.get(i));
					}
					googleMap.addPolyline(options);
				}
			}
		}
	};

	/**
	 * Builds a new list that leaves out every comment whose id matches `comment`'s id, ignoring
	 * case. The issue's own list is not changed. comment.getId() must be non-null.
	 */
	private List<InnerComment> withoutComment(InnerComment comment) {
		List<InnerComment> comments = new ArrayList<InnerComment>();
		for (InnerComment c : issue.getComments()) {
			if (!comment.getId().equalsIgnoreCase(c.getId())) {
				comments.add(c);
			}
		}
		return comments;
	}

	/**
	 * Calls the server to bookmark the issue and, on success, switches the icon to active, marks
	 * `issue` as bookmarked and shows a confirmation.
	 */
	private void requestBookmark() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
		progressDialog.show();

		final PasswordChangeTask task = new PasswordChangeTask(this);
		task.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				SimpleResult result = task.getResult();

				if (!success) {
					if (result != null && result.getError() != null && result.getError().getCode() == 104) {
						String url = result.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browse);
					}
				} else {
					bookmarkButton.setImageResource(R.drawable.bookmark_active);
					issue.setBookmarked(Boolean.TRUE);

					// show message
					MessageDialog dialog = new MessageDialog(ReportDetailActivity.this);
					dialog.setMessageRes(R.string.msg_report_bookmarked);
					dialog.show();
				}
			}
		});
		// The request is built from the issue id and the report type string passed through these
		// setters.
		task.setOldPassword(issueId);
		task.setNewPassword("field_inspection_report");
		// Before Honeycomb, execute() already ran tasks in parallel. From Honeycomb on, execute()
		// is serial, so the thread pool executor keeps this task from queueing behind other
		// AsyncTasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute(issueId);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId);
		}
	}

	/**
	 * Scans the stored module actions for code "fieldreport" and, within its fields, for
	 * "manual_address", comparing without case.
	 */
	private void loadManualAddressAction() {
		List<ModuleAction> actions = UMApp.getInstance().getPreferences().getModuleActions();
		if (actions != null) {
			for (ModuleAction action : actions) {
				if (action.getCode() != null && action.getCode().equalsIgnoreCase("fieldreport")) {
					List<ModuleAction> listActions = action.getFields();
					for (ModuleAction field : listActions) {
						if (field.getCode() != null && field.getCode().equalsIgnoreCase("manual_address")) {
							manualAddressAction = field;
							// The break leaves only the inner loop. If several "fieldreport"
							// actions hold a manual_address field, the last one scanned is kept.
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Decodes an encoded polyline string. Each value is a run of characters, each minus 63, giving
	 * 5 data bits plus a 0x20 continuation bit. The lowest bit of the assembled value marks a
	 * negative number. Values are deltas from the previous point, scaled by 1e5. Example: "A@"
	 * gives 'A'-63=2, so lat delta 1, and '@'-63=1, odd, so lng delta -1, producing the point
	 * (0.00001, -0.00001). A string that ends in the middle of a value throws
	 * StringIndexOutOfBoundsException.
	 */
	private List<LatLng> decodePolyline(final String encodedPolyline) {

		final List<LatLng> decodedPolyline = new ArrayList<>();

		int index = 0;
		int len = encodedPolyline.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int b;
			int shift = 0;
			int result = 0;

			do {
				// Low 5 bits are shifted into place from least significant upward. The loop
				// continues while the 0x20 bit is set, e.g. '_' (32) adds zero bits and asks for
				// another character.
				b = encodedPolyline.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);

			// XOR with 0xffffffff (int -1) is a bitwise NOT, so odd results decode to negatives:
			// result 1 gives ~0 = -1, and result 2 gives 1.
			int dlat = ((result & 1) != 0 ? ((result >> 1) ^ (0xffffffff)) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;

			do {
				b = encodedPolyline.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);

			int dlng = ((result & 1) != 0 ? ((result >> 1) ^ (0xffffffff)) : (result >> 1));
			lng += dlng;

			// lat and lng are running sums, so each point is absolute even though the string
			// stores differences.
			decodedPolyline.add(new LatLng((((double) lat / 1E5)), (((double) lng / 1E5))));
		}

		return decodedPolyline;
	}

	/**
	 * Deletes one comment on the server. On success it rebuilds the comment list without it and
	 * redraws the list, or clears the list and broadcasts when none remain.
	 */
	private void deleteComment(final InnerComment comment) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
		progressDialog.show();

		final CommentTask2 task = new CommentTask2(this);
		task.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				CommentResult result = task.getResult();
				if (!success) {
					// result may be null here when the request fails without a parsed response.
					if (result != null && result.getError() != null && result.getError().getCode() == 104) {
						String url = result.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browse);
					} else if (result != null && result.getError() != null) {
						MessageDialog dialog = new MessageDialog(ReportDetailActivity.this);
						dialog.setMessage(result.getError().getMessage());
						dialog.show();
					}
				} else {
					if (success) {
						List<InnerComment> comments = withoutComment(comment);
						issue.setComments(comments);
						// An empty list gets an explicit removeAllViews and the all-deleted
						// broadcast instead of a redraw.
						if (comments.size() == 0) {
							commentsLayout.removeAllViews();
							broadcastAllCommentsDeleted();
						} else {
							showComments(comments);
						}
					}
				}
			}
		});
		// The comment is identified by its own id plus the issue's server id and the report type
		// string.
		task.setReportType("field_inspection_report");
		task.setCommentId(comment.getId());
		task.setIssueId(issue.get_id());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Redraws every comment row. Each row is inserted at index 0, so the list shows in reverse,
	 * e.g. [a, b, c] displays c, b, a. The delete row is visible only when the comment's author id
	 * matches the logged-in user id, ignoring case.
	 */
	private void showComments(List<InnerComment> comments) {
		commentsLayout.removeAllViews();
		LayoutInflater li = getLayoutInflater();

		for (final InnerComment comment : comments) {
			View view = li.inflate(R.layout.item_report_comment, null);
			TypefaceTextView userView = (TypefaceTextView) view.findViewById(R.id.tfUser);
			TypefaceTextView dateView = (TypefaceTextView) view.findViewById(R.id.tfDate);
			TypefaceTextView commentView = (TypefaceTextView) view.findViewById(R.id.tfComment);
			ImageView deleteIcon = (ImageView) view.findViewById(R.id.ivDeleteComment);
			LinearLayout llDelete = (LinearLayout) view.findViewById(R.id.llDeleteComment);
			FrameLayout flPhoto = (FrameLayout) view.findViewById(R.id.flPhoto);
			ImageView ivCommentPhoto = (ImageView) view.findViewById(R.id.ivCommentPhoto);
			TypefaceTextView photoCount = (TypefaceTextView) view.findViewById(R.id.textPhotoCount);

			flPhoto.setBackgroundResource(UMApp.getInstance().getPhotoBackground());

			// The tag carries the comment to the click handler, which reads it back with getTag.
			deleteIcon.setTag(comment);

			userView.setText(String.format("%s %s", UMApp.capitalize(comment.getUser().getFirst_name().trim()),
					UMApp.capitalize(comment.getUser().getLast_name())));
			commentView.setText(comment.getContent());

			// show/hide delete icon for comment
			if (comment.getUser().getId().equalsIgnoreCase(UMApp.getInstance().getPreferences().getUserId())) {
				llDelete.setVisibility(View.VISIBLE);
			} else {
				llDelete.setVisibility(View.GONE);
			}

			// set comment delete click
			deleteIcon.setOnClickListener(new View.OnClickListener() {
				// confirm delete comment
				@Override
				public void onClick(View view) {
					if(checkInternet()) return;
					final ConfirmDialog2 dialog = new ConfirmDialog2(ReportDetailActivity.this);
					dialog.setNegativeText(R.string.no);
					dialog.setPositiveText(R.string.yes);
					dialog.setTitle(R.string.delete_comment);
					dialog.setMessage(R.string.delete_this_comment);
					// Read from the clicked view's tag rather than the loop variable, so the row's
					// own comment is deleted.
					final InnerComment target = (InnerComment) view.getTag();
					dialog.setPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();

							// issue delete request
							deleteComment(target);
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

			// Up to five photos. The first thumbnail is shown, the count badge appears only for
			// two or more, and the full list rides on the image's tag for viewMultiplePhotos.
			ArrayList<InnerImage> commentPhotos = getCommentPhotos(comment);
			if (commentPhotos.size() > 0) {
				flPhoto.setVisibility(View.VISIBLE);
				if (commentPhotos.size() > 1) {
					photoCount.setVisibility(View.VISIBLE);
					photoCount.setText("" + commentPhotos.size());
				} else {
					photoCount.setVisibility(View.GONE);
				}
				Picasso.get().load(commentPhotos.get(0).getThumb()).into(ivCommentPhoto);
				ivCommentPhoto.setTag(commentPhotos);
				ivCommentPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						viewMultiplePhotos(view);
					}
				});
			} else {
				flPhoto.setVisibility(View.GONE);
			}

			int timeCreated = comment.getCreated_at();
			// Multiplying by 1000L widens to long first. An int product would overflow for any
			// value above 2,147,483 seconds.
			Date date = new Date(timeCreated * 1000L); // *1000 is to convert seconds to milliseconds
			String dateText = UMApp.getInstance().formatDate(date, false);
			dateView.setText(dateText);
			// Index 0 puts each row above those already added.
			commentsLayout.addView(view, 0);
		}
	}

	/**
	 * Rebuilds the viewer rows, inserting each at the top, and sets the "Viewed By (n)" header to
	 * the list size. An empty list leaves the header untouched.
	 */
	private void showViewers(List<Viewer> listViewers) {
		viewersList.removeAllViews();
		LayoutInflater li = getLayoutInflater();

		for (Viewer viewer : listViewers) {
			viewer.getTotal();

			View view = li.inflate(R.layout.item_report_viewers, null);
			TypefaceTextView userView = (TypefaceTextView) view.findViewById(R.id.tfUser);
			TypefaceTextView dateView = (TypefaceTextView) view.findViewById(R.id.tfDate);
			if (viewer.getUserInfo() == null) {
				// A viewer without user info still gets a row with a placeholder name.
				userView.setText("Unknown User");
			} else {
				userView.setText(String.format("%s %s", UMApp.capitalize(viewer.getUserInfo().getFirst_name().trim()),
						UMApp.capitalize(viewer.getUserInfo().getLast_name())));
			}

			int timeCreated = viewer.getCreatedAt();
			Date date = new Date(timeCreated * 1000L); // *1000 is to convert seconds to milliseconds
			String dateText = UMApp.getInstance().formatDate(date, false);
			dateView.setText(dateText);
			viewersList.addView(view, 0);
			totalText.setText("Viewed By (" + listViewers.size() + ")");
		}
	}

	/**
	 * Collects the comment's five photo slots in order, skipping slots that are null or have no
	 * thumbnail, so the result holds 0 to 5 images.
	 */
	private ArrayList<InnerImage> getCommentPhotos(InnerComment comment) {
		ArrayList<InnerImage> commentPhotos = new ArrayList<>();

		if (comment.getPhotoUrl() != null && comment.getPhotoUrl().getThumb() != null) {
			commentPhotos.add(comment.getPhotoUrl());
		}
		if (comment.getPhotoUrl2() != null && comment.getPhotoUrl2().getThumb() != null) {
			commentPhotos.add(comment.getPhotoUrl2());
		}
		if (comment.getPhotoUrl3() != null && comment.getPhotoUrl3().getThumb() != null) {
			commentPhotos.add(comment.getPhotoUrl3());
		}
		if (comment.getPhotoUrl4() != null && comment.getPhotoUrl4().getThumb() != null) {
			commentPhotos.add(comment.getPhotoUrl4());
		}
		if (comment.getPhotoUrl5() != null && comment.getPhotoUrl5().getThumb() != null) {
			commentPhotos.add(comment.getPhotoUrl5());
		}
		return commentPhotos;
	}

	/**
	 * Fills every detail view from `issue`, so it may only run after loadIssue has stored a
	 * non-null issue. It also wires the navigation, author and map size listeners.
	 */
	@SuppressLint("NewApi")
	private void bindIssueViews() throws SQLException {
		// find views by id
		authorView = (TypefaceTextView) findViewById(R.id.tvAuthor);
		designationView = (TypefaceTextView) findViewById(R.id.tvDesignation);
		postedView = (TypefaceTextView) findViewById(R.id.tvPosted);
		locationView = (TypefaceTextView) findViewById(R.id.tfCurrentLocation);
		titleView = (TypefaceTextView) findViewById(R.id.tfTitle);
		issueTitleView = (TypefaceTextView) findViewById(R.id.tfIssueTitle);
		descriptionView = (TypefaceTextView) findViewById(R.id.tfDescription);
		manualAddressView = (TypefaceTextView) findViewById(R.id.tfManualAddress);
		zoneView = (TypefaceTextView) findViewById(R.id.textZone);
		totalText = (TypefaceTextView) findViewById(R.id.tfTotalText);
		zoneLabelView = (TypefaceTextView) findViewById(R.id.textLabelZone);
		wardLabelView = (TypefaceTextView) findViewById(R.id.textLabelWard);
		wardView = (TypefaceTextView) findViewById(R.id.textWard);

		photoView = (ImageView) findViewById(R.id.ivPhoto);
		routeView = (ImageView) findViewById(R.id.ivRoute);
		arrowView = (ImageView) findViewById(R.id.ivArrow);
		bookmarkButton = (ImageButton) findViewById(R.id.ibBookmark);

		// Opens turn-by-turn navigation to the issue's coordinates through a google.navigation
		// URI. If no app can handle it, the exception is caught and a message is shown.
		routeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("google.navigation:q=" + issue.getLatitude() + "," + issue.getLongitude()));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					MessageDialog dialog = new MessageDialog(ReportDetailActivity.this);
					dialog.setMessage(getString(R.string.google_map_not_found));
					dialog.show();
				}
			}
		});

		commentsLayout = (LinearLayout) findViewById(R.id.llComments);
		viewersList = (LinearLayout) findViewById(R.id.llViewers);
		viewersLayout = (LinearLayout) findViewById(R.id.llViewersLayout);
		manualAddressLayout = (LinearLayout) findViewById(R.id.llManualAddress);
		manualAddressLayout.setVisibility(View.GONE);
		deleteButton = (ImageButton) findViewById(R.id.btnDelete);
		deleteButton.setVisibility(View.GONE);
		// The delete button is shown only when the stored city id differs from one fixed id and
		// the report's author is the logged-in user.
		if(!UMApp.getInstance().getPreferences().getCityId().equals("628e23bb28ebeef740e6e80e")) {
			if (issue.getUser().getId().equals(UMApp.getInstance().getPreferences().getUserId())) {
				deleteButton.setVisibility(View.VISIBLE);
			}
		}

		issueTitleView.setText(issue.getCatName() + " - " + issue.getSubCatName());

		// set description
		if (issue.getDescription() == null || issue.getDescription().trim().equals("")) {
			descriptionView.setText("No Description");
			descriptionView.setAssetFromString("OpenSans-Italic");
		} else {
			descriptionView.setText(issue.getDescription());
			descriptionView.setAssetFromString("OpenSans-Regular");
		}

		// The manual address layout was hidden just above. It becomes visible only if the settings
		// entry is found and marked visible.
		loadManualAddressAction();
		updateManualAddressVisibility();

		// set manual address
		if (issue.getManualAddress() == null || issue.getManualAddress().trim().equals("")) {
			manualAddressView.setText("Manual Address not available");
			manualAddressView.setAssetFromString("OpenSans-Italic");
		} else {
			manualAddressView.setText(issue.getManualAddress());
			manualAddressView.setAssetFromString("OpenSans-Regular");
		}

		// set bookmark button
		if (issue.isBookmarked()) {
			bookmarkButton.setImageResource(R.drawable.bookmark_active);
		} else {
			bookmarkButton.setImageResource(R.drawable.btn_report_bookmark);
		}

		// set current location text
		locationView.setText(issue.getAddress());
		zoneLabelView.setVisibility(View.VISIBLE);
		wardLabelView.setVisibility(View.VISIBLE);
		zoneView.setText(issue.getZoneName());
		wardView.setText(issue.getWardName());

		// remember if selected issue was bookmarked in case user will unbookmark it
		wasBookmarked = issue.isBookmarked();

		// Creation time arrives in seconds and is formatted without the time part, going by the
		// false flag.
		int createdDate = issue.getCreatedAt();
		Date date = new Date(createdDate * 1000L); // *1000 is to convert seconds to milliseconds
		String posted = UMApp.getInstance().formatDate(date, false);
		postedView.setText(posted);

		titleView.setSelected(true);

		authorView.setText(
				String.format("%s %s", UMApp.capitalize(issue.getUser().getFirst_name()), UMApp.capitalize(issue.getUser().getLast_name())));
		designationView.setText(UMApp.getInstance().valueOrDefault(issue.getUser().getDesignation(), "Unknown Designation"));

		// load photo
		if (issue.isVideoPost()) {
			// Video reports show the video thumbnail; other reports show the medium-size image.
			photoUrl = issue.getVideo_url().getThumb();
		} else {
			photoUrl = issue.getImage_url().getMedium();
		}

		Picasso.get().load(photoUrl).into(photoView);

		// prepare the comments
		showComments(issue.getComments());

		// The viewers block stays hidden for a null or empty viewer list.
		if (issue.getListViewers() != null) {
			if (issue.getListViewers().size() > 0) { // show title and not null
				viewersLayout.setVisibility(View.VISIBLE);
				showViewers(issue.getListViewers());
			}
		}

		// The map frame has no size until layout, so the map is sized from a one-time global
		// layout callback.
		mapFrame = (FrameLayout) findViewById(R.id.flMap);
		ViewTreeObserver obs = mapFrame.getViewTreeObserver();
		obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes setupMap run once, not on every later layout
				// pass.
				mapFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int width = mapFrame.getWidth();
				int height = mapFrame.getHeight();
				setupMap(width, height);
			}
		});

		authorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ReportDetailActivity.this, ProfileDetailActivity.class);
				intent.putExtra(ProfileDetailActivity.EXTRA_USER_ID, issue.getUser().getId());
				startActivity(intent);
			}
		});

		// The arrow appears only for road checking forms, the same case in which onMapReady draws
		// a route.
		if (issue.isRoadCheckingForm()) {
			arrowView.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes the map fragment's view and the touch overlay to the frame, then asks for the map
	 * asynchronously; onMapReady receives it. The layout must contain the R.id.map fragment.
	 */
	private void setupMap(int width, int height) {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		View view = mapFragment.getView();
		view.getLayoutParams().width = width;
		view.getLayoutParams().height = height;
		view.requestLayout();
		setupMapTouchOverlay(width, height);
		mapFragment.getMapAsync(this);
	}

	/**
	 * Sizes a transparent view over the map and uses it to stop the surrounding ScrollView from
	 * taking map gestures.
	 */
	private void setupMapTouchOverlay(int width, int height) {
		ImageView transparentImageView = (ImageView) findViewById(R.id.ivTransparent);
		ScrollView scrollView = (ScrollView) findViewById(R.id.svContent);
		transparentImageView.getLayoutParams().width = width;
		transparentImageView.getLayoutParams().height = height;
		transparentImageView.requestLayout();

		transparentImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false on down and move lets the event reach the map underneath, while
				// requestDisallowInterceptTouchEvent(true) keeps the ScrollView from stealing the
				// drag. Without it, vertical drags would scroll the page instead of panning the
				// map.
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// Disallow ScrollView to intercept touch events.
						scrollView.requestDisallowInterceptTouchEvent(true);
						// Disable touch on transparent view
						return false;

					case MotionEvent.ACTION_UP:
						// Allow ScrollView to intercept touch events.
						scrollView.requestDisallowInterceptTouchEvent(false);
						return true;

					// Repeated on each move, since the disallow request only lasts for the current
					// gesture.
					case MotionEvent.ACTION_MOVE:
						scrollView.requestDisallowInterceptTouchEvent(true);
						return false;

					// Other actions, such as cancel, are consumed by the overlay.
					default:
						return true;
				}
			}
		});
	}

	/**
	 * Fetches the report by id, plus the notification id when present, behind a non-cancelable
	 * dialog. It stops at once when offline, because checkInternet returns true in that case.
	 */
	@SuppressLint("NewApi")
	private void loadIssue(final String issueId) {
		if(checkInternet()) return;

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_message));
		progressDialog.show();

		issueLoader = new IssueDetailsTask(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				// The result can arrive after the screen closed; binding views then would touch a
				// finished activity.
				if (isFinishing() || isDestroyed()) {
					return;
				}

				// dismiss progress dialog
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				IssueDetailsResult result = issueLoader.getResult();

				if (success) {
					// save issue object
					issue = result.getFieldreport();

					// bind views
					try {
						// bindIssueViews declares SQLException, so it is rethrown unchecked and
						// ends the app rather than leaving a half-bound screen.
						bindIssueViews();
					} catch (SQLException e) {
						Logger.error(e.getMessage());
						throw new RuntimeException(e);
					}
				} else {
					if (result != null && result.getError() != null) {
						// The error codes are handled separately: 104 opens the URL in its
						// message, 999 shows the message and closes on OK, and 302 shows the
						// message and logs out. Other codes show nothing.
						if (result.getError().getCode() == 104 && result.getError().getMessage() != null) {
							String url = result.getError().getMessage();
							if (!url.startsWith("http://") && !url.startsWith("https://")) {
								url = "http://" + url;
							}
							Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browse);
						} else if (result.getError().getCode() == 999 && result.getError().getMessage() != null) {
							// show message
							MessageDialog dialog = new MessageDialog(ReportDetailActivity.this);
							// The error message is shown as returned by the server, and OK closes
							// this screen.
							dialog.setMessage(result.getError().getMessage());
							dialog.setOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// on back pressed
									ReportDetailActivity.this.finish();
								}
							});
							dialog.show();
						} else if (result.getError().getCode() == 302 && result.getError().getMessage() != null) {
							// show message
							final MessageDialog loginDialog = new MessageDialog(ReportDetailActivity.this);
							// On OK the stored login flag is cleared and the home screen opens as
							// a new task with everything above it cleared.
							loginDialog.setMessage(result.getError().getMessage());
							loginDialog.setOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// dismiss dialog
									loginDialog.dismiss();
									UMApp.getInstance().getPreferences().setLoggedIn(false);
									Intent intentLogin = new Intent(ReportDetailActivity.this, FieldAppHomeScreenActivity.class);
									intentLogin.setFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intentLogin);
									ReportDetailActivity.this.finish();
								}
							});
							loginDialog.show();
						}
					} else {
						// show message
						MessageDialog dialog = new MessageDialog(ReportDetailActivity.this);
						// No parsed result or no error object: a generic not-found message, then
						// this screen closes.
						dialog.setMessageRes(R.string.no_issues_found);
						dialog.setOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// on back pressed
								ReportDetailActivity.this.finish();
							}
						});
						dialog.show();
					}
				}
			}
		});
		// notificationId may be null when the intent had no notification extra.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			issueLoader.execute(issueId, notificationId);
		} else {
			issueLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId, notificationId);
		}
	}

	/**
	 * Returns false when logged in, so callers continue. Otherwise it shows a dialog whose right
	 * button leads to the start screen and returns true so the caller stops.
	 */
	private boolean requireLogin(int messageRes) {
		if (UMApp.getInstance().getPreferences().isLoggedIn()) {
			return false;
		}

		ConfirmDialog dialog = new ConfirmDialog(ReportDetailActivity.this);
		dialog.setMessage(messageRes);
		dialog.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToStart();
			}
		});
		dialog.show();
		return true;
	}

	/**
	 * Appends rows for comments just returned by AddCommentActivity. The three lists are read by
	 * the same index, so userNames and date_created must be at least as long as comments.
	 */
	private void addNewComments(List<String> comments, List<String> userNames, List<Integer> date_created,
	                            InnerComment comment) {
		LayoutInflater li = getLayoutInflater();

		for (int i = 0; i < comments.size(); i++) {
			View view = li.inflate(R.layout.item_report_comment, null);
			TypefaceTextView userView = (TypefaceTextView) view.findViewById(R.id.tfUser);
			TypefaceTextView dateView = (TypefaceTextView) view.findViewById(R.id.tfDate);
			TypefaceTextView commentView = (TypefaceTextView) view.findViewById(R.id.tfComment);
			ImageView deleteIcon = (ImageView) view.findViewById(R.id.ivDeleteComment);
			LinearLayout llDelete = (LinearLayout) view.findViewById(R.id.llDeleteComment);
			FrameLayout flPhoto = (FrameLayout) view.findViewById(R.id.flPhoto);
			ImageView ivCommentPhoto = (ImageView) view.findViewById(R.id.ivCommentPhoto);
			TypefaceTextView photoCount = (TypefaceTextView) view.findViewById(R.id.textPhotoCount);

			flPhoto.setBackgroundResource(UMApp.getInstance().getPhotoBackground());

			// Every row built here is tagged with the same `comment`, and photos are read from it.
			deleteIcon.setTag(comment);

			// No owner check here: the delete row is always shown.
			llDelete.setVisibility(View.VISIBLE);
			deleteIcon.setOnClickListener(new View.OnClickListener() {

				// confirm delete comment
				@Override
				public void onClick(View view) {
					if(checkInternet()) return;
					final ConfirmDialog2 dialog = new ConfirmDialog2(ReportDetailActivity.this);
					dialog.setNegativeText(R.string.no);
					dialog.setPositiveText(R.string.yes);
					dialog.setTitle(R.string.delete_comment);
					dialog.setMessage(R.string.delete_this_comment);
					final InnerComment target = (InnerComment) view.getTag();
					dialog.setPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();

							// issue delete request
							deleteComment(target);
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
			userView.setText(String.format("%s", userNames.get(i)));
			commentView.setText(comments.get(i));

			int timeCreated = date_created.get(i);
			Date date = new Date(timeCreated * 1000L); // *1000 is to convert seconds to milliseconds
			String dateText = UMApp.getInstance().formatDate(date, false);
			dateView.setText(dateText);

			ArrayList<InnerImage> commentPhotos = getCommentPhotos(comment);
			if (commentPhotos.size() > 0) {
				flPhoto.setVisibility(View.VISIBLE);
				if (commentPhotos.size() > 1) {
					photoCount.setVisibility(View.VISIBLE);
					photoCount.setText("" + commentPhotos.size());
				} else {
					photoCount.setVisibility(View.GONE);
				}
				Picasso.get().load(commentPhotos.get(0).getThumb()).into(ivCommentPhoto);
				ivCommentPhoto.setTag(commentPhotos);
				ivCommentPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						viewMultiplePhotos(view);
					}
				});
			} else {
				flPhoto.setVisibility(View.GONE);
			}

			if (commentsLayout != null) {
				// Appended at the end, unlike showComments, which inserts at the top.
				commentsLayout.addView(view);
			}
			// Keeps issue's list in step with the screen so a later withoutComment or showComments
			// sees the new comment.
			issue.getComments().add(comment);
		}
	}

	/**
	 * Asks before removing a bookmark; only "yes" calls removeBookmark.
	 */
	private void confirmDeleteBookmark() {
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.setTitle(R.string.delete_bookmark_issue);
		dialog.setMessage(R.string.delete_bookmark_issue_msg);
		dialog.setNegativeText(R.string.no);
		dialog.setPositiveText(R.string.yes);
		dialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeBookmark();
				dialog.dismiss();
			}
		});
		dialog.setNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Calls the server to clear the bookmark. On success it marks `issue` as not bookmarked and
	 * restores the inactive icon, which btnBackClick later compares with wasBookmarked.
	 */
	private void removeBookmark() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
		progressDialog.show();

		final SimpleResultTask task = new SimpleResultTask(this);
		task.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				SimpleResult result = task.getResult();

				if (!success) {
					if (result != null && result.getError() != null && result.getError().getCode() == 104) {
						String url = result.getError().getMessage();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browse);
					}
				} else {
					if (success) {
						issue.setBookmarked(Boolean.FALSE);
						bookmarkButton.setImageResource(R.drawable.btn_report_bookmark);
					}
				}
			}
		});
		// The task gets the issue id and the report type string through these setters.
		task.setComment(issueId);
		task.setReason("field_inspection_report");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute(issueId);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId);
		}
	}

	/**
	 * Local broadcast, delivered only to receivers in this app's process.
	 */
	private void broadcastAllCommentsDeleted() {
		Intent intent = new Intent("on_all_comment_deleted");
		intent.putExtra("extra.issue.id", issueId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * With no settings entry, the layout keeps the visibility it already has.
	 */
	private void updateManualAddressVisibility() {
		if (manualAddressAction != null) {
			if (manualAddressAction.is_visible()) {
				manualAddressLayout.setVisibility(View.VISIBLE);
			} else {
				manualAddressLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Centres on the issue at zoom level 18. Road checking forms get two fixed pins and a route
	 * fetch; other reports get one pin.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		LatLng pos = new LatLng(issue.getLatitude(), issue.getLongitude());
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(pos, 18);

		if (issue.isRoadCheckingForm()) {
			// The form stores coordinates as strings. Double.parseDouble throws
			// NumberFormatException for text that is not a number and NullPointerException for
			// null.
			startPoint = new LatLng(Double.parseDouble(issue.getRoadcheckingform().getCheckingLocationPoint1Latitude()),
					Double.parseDouble(issue.getRoadcheckingform().getCheckingLocationPoint1Longitude()));
			endPoint = new LatLng(Double.parseDouble(issue.getRoadcheckingform().getCheckingLocationPoint2Latitude()),
					Double.parseDouble(issue.getRoadcheckingform().getCheckingLocationPoint2Longitude()));
			MarkerOptions markerOptions1 = new MarkerOptions()
					.position(startPoint)
					.title("Point1")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1));

			googleMap.addMarker(markerOptions1).setDraggable(false);
			MarkerOptions markerOptions2 = new MarkerOptions()
					.position(endPoint)
					.title("Point2")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin2));
			googleMap.addMarker(markerOptions2).setDraggable(false);
			// The route is fetched off the main thread; routeHandler draws it when the thread
			// reports back.
			RouteFetchThread routeFetchThread = new RouteFetchThread();
			routeFetchThread.start();
		} else {
			MarkerOptions markerOptions = new MarkerOptions()
					.position(pos)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic));
			googleMap.addMarker(markerOptions);
		}

		// Tapping the map opens the point location screen, which only happens for road checking
		// forms.
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				searchLocationClick(null);
			}
		});
		googleMap.animateCamera(cu);
	}

    /**
     * view road checking click
     *
     * @param view
     */
    public void ViewRoadCheckingClick(View view) {
        // Needs a road checking form on the loaded issue; its id selects the PDF to show.
        Intent i = new Intent(this, ViewReportPDFActivity.class);
        i.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, issue.getRoadcheckingform().getID());
        startActivity(i);
    }

	/**
	 * Back button click
	 *
	 * @param v
	 */
	public void btnBackClick(View v) {

		// Only a change from bookmarked to not bookmarked sets the flag. Any other case clears it
		// but leaves bookmarkedIssueId as it was.
		if (wasBookmarked && !issue.isBookmarked()) { // issue was bookmarked and now was unbookmarked
			bookmarkChanged = true;
			bookmarkedIssueId = issueId;
		} else {
			bookmarkChanged = false;
		}
		finish();
	}

	public void commentsClick(View view) {
		// Offline or logged-out users are stopped before AddCommentActivity starts.
		if(checkInternet()) return;
		if (requireLogin(R.string.please_login_to_comment)) {
			return;
		}
		Intent intent = new Intent(ReportDetailActivity.this, AddCommentActivity.class);
		intent.putExtra("extra.issue.id", issue.get_id());
		intent.putExtra(isReportExtraKey, true);
		// Request code 401 is matched in onActivityResult to show the comments that come back.
		startActivityForResult(intent, 401);
	}

	/**
	 * Filter images where original key is not null
	 *
	 * @param images The list of images
	 * @return the images that have an original URL
	 */
	public ArrayList<InnerImage> filterImagesWithOriginal(ArrayList<InnerImage> images) {
		// Null entries are skipped and order is kept. The input list itself must not be null.
		ArrayList<InnerImage> filteredImages = new ArrayList<>();
		for (InnerImage image : images) {
			if (image != null && image.getOriginal() != null) {
				filteredImages.add(image);
			}
		}
		return filteredImages;
	}

	// show the full title in a dialog if it is ellipsized
	public void issueTitleClick(View v) {
		// getEllipsisCount(0) is the number of characters cut from the first line, so 0 means the
		// full title is already visible.
		int lineCount = issueTitleView.getLayout().getEllipsisCount(0);
		if (lineCount == 0) { // not ellipsized
			return;
		}
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage(issueTitleView.getText().toString());
		dialog.show();
	}

	public void goToStart() {
		startActivity(new Intent(this, StartActivity.class));
		finish();
	}

	public void mapTypeClick(View v) {
		// An unrecognised view id leaves the type at normal and the check marks unchanged.
		int type = GoogleMap.MAP_TYPE_NORMAL;

		int id = v.getId();
		if (id == R.id.tvStandard) {
			standardCheck.setChecked(true);
			hybridCheck.setChecked(false);
			satelliteCheck.setChecked(false);
			type = GoogleMap.MAP_TYPE_NORMAL;
		} else if (id == R.id.tvHybrid) {
			standardCheck.setChecked(false);
			hybridCheck.setChecked(true);
			satelliteCheck.setChecked(false);
			type = GoogleMap.MAP_TYPE_HYBRID;
		} else if (id == R.id.tvSatellite) {
			standardCheck.setChecked(false);
			hybridCheck.setChecked(false);
			satelliteCheck.setChecked(true);
			type = GoogleMap.MAP_TYPE_SATELLITE;
		}

		// Before onMapReady the map is null, and the check marks change without any map update.
		if (googleMap != null) {
			googleMap.setMapType(type);
		}
	}

	// check if connected to internet
	protected boolean checkInternet() {
		// Returns true when there is no network, after showing a message, so callers can write "if
		// (checkInternet()) return;".
		if (!NetworkUtils.isNetworkAvailable()) {
			MessageDialog dialog;
			dialog = new MessageDialog(this);
			dialog.setMessageRes(R.string.msg_no_internet);
			dialog.show();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is dropped for every request code, and super is then not called.
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case 401:
				// Extras filled by AddCommentActivity: comment texts, creation seconds, user names
				// and the comment object.
				ArrayList<String> comments = data.getStringArrayListExtra("extra.comments");
				ArrayList<Integer> date_created = data.getIntegerArrayListExtra("extra.date");
				ArrayList<String> userNames = data.getStringArrayListExtra("extra.users");
				InnerComment comment = (InnerComment) data.getSerializableExtra("extra.comment");

				// broadcast on comment added
				Intent intent = new Intent("on_comment_added");
				intent.putExtra("extra.issue.id", issueId);
				// Other screens are told a comment was added before the rows are drawn here.
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

				// show the added comments
				addNewComments(comments, userNames, date_created, comment);

				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the back button is clicked too, so its click handler
		// also runs.
		super.onBackPressed();
		backButton.performClick();
	}

	/**
	 * Offline taps are ignored. An unbookmarked issue is bookmarked at once, while removal asks
	 * for confirmation first.
	 */
	public void onBookmarkIssue(View view) {
		if(checkInternet()) return;
		if (!issue.isBookmarked()) { // not bookmarked yet
			requestBookmark();
		} else { // ask user if he wants to unbookmark issue
			confirmDeleteBookmark();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail);

		// get issue id
		issueId = getIntent().getExtras().getString("extra.issue.id");
		// Optional. When the extra is missing, notificationId stays null and is still passed to
		// the load task.
		if (getIntent().getExtras().containsKey("extra.issue.notification.id")) {
			notificationId = getIntent().getExtras().getString("extra.issue.notification.id");
		}

		// load issue
		loadIssue(issueId);

		// These views are found synchronously in onCreate, so they exist before the load callback,
		// which runs later on the main thread, can use them.
		standardCheck = (CheckedTextView) findViewById(R.id.tvStandard);
		hybridCheck = (CheckedTextView) findViewById(R.id.tvHybrid);
		satelliteCheck = (CheckedTextView) findViewById(R.id.tvSatellite);
		backButton = (ImageButton) findViewById(R.id.ivBack);

		photoFrame = (FrameLayout) findViewById(R.id.flPhoto);
		photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());
	}

	/**
	 * Asks for confirmation, then starts the delete request and closes this screen without waiting
	 * for the reply.
	 */
	public void onDeleteReportClick(View view) {
		if(checkInternet()) return;

		final ConfirmDialog2 dialog = new ConfirmDialog2(this);

		dialog.setTitle(R.string.delete_report);
		dialog.setMessage(R.string.delete_this_report_message);
		dialog.setNegativeText(R.string.no);
		dialog.setPositiveText(R.string.yes);
		dialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final DeleteIssueTask task = new DeleteIssueTask(ReportDetailActivity.this);
				task.setListener(new ApiTask.ResultListener() {
					@Override
					public void onResult(boolean success, boolean cancelled){
						// This runs after the screen has been asked to finish. Success only
						// broadcasts "issue_deleted"; a failure opens the URL in a 104 error's
						// message.
						IssueDetailsResult result = task.getResult();
						if (success) {
							// broadcast issue deletion once the server confirms it
							Intent intent = new Intent("issue_deleted");
							intent.putExtra("extra.issue.id", issueId);
							LocalBroadcastManager.getInstance(ReportDetailActivity.this).sendBroadcast(intent);
						} else {
							if (result != null && result.getError() != null && result.getError().getCode() == 104) {
								String url = result.getError().getMessage();
								if (!url.startsWith("http://") && !url.startsWith("https://")) {
									url = "http://" + url;
								}
								Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browse);
							}
						}
					}
				});
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					task.execute(issueId);
				} else {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId);
				}

				// Finishing right after starting the task means failures other than 104 go unseen.
				ReportDetailActivity.this.finish();
				dialog.dismiss();
			}
		});
		dialog.setNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Opens the PDF screen for this report with the "field_report" type.
	 */
	public void onEmailClick(View view) {
		if(checkInternet()) return;
		Intent intent = new Intent(ReportDetailActivity.this, ViewReportPDFActivity.class);
		intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "field_report");
		intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, issueId);
		startActivity(intent);
	}

	/**
	 * Unlock photo clicks when the screen is shown again
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the lock here means each return to this screen allows one more photo screen.
		clickLocked = false;
	}

	@Override
	protected void onDestroy() {
		// Dismissing a showing dialog here avoids a dialog attached to a destroyed window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (issueLoader != null) {
			// cancel(true) interrupts the load, and the listener also checks isDestroyed in case
			// the result arrives anyway.
			issueLoader.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Issue main photo (field report photo) click
	 */
	public void photoThumbClick(View view) {
		// A locked tap does nothing. With no issue or image, the lock is still set, so further
		// taps are ignored until onResume.
		if (!clickLocked) {
			if (issue == null || issue.getImage_url() == null) {
				clickLocked = true;
			} else {
				Intent intent = new Intent(ReportDetailActivity.this, ShowPhotoActivity.class);
				intent.putExtra("extra.photo.url", issue.getImage_url().getOriginal());
				intent.putExtra("extra.title", issue.getTitle());
				startActivity(intent);
				clickLocked = true;
			}
		}
	}

	/**
	 * Only road checking forms open the point location screen, with both points when they were set
	 * in onMapReady. Other reports do nothing beyond the network check.
	 */
	public void searchLocationClick(View v) {
		if(checkInternet()) return;
		Log.e(TAG, "searchLocationClick: issue.isRoadCheckingForm() " + issue.isRoadCheckingForm());
		if (issue.isRoadCheckingForm()) {
			Intent i = new Intent(this, PointLocationActivity.class);
			// Two points, not in manual mode.
			i.putExtra(PointLocationActivity.extraPoint, 2);
			i.putExtra(PointLocationActivity.extraManual, false);
			if (startPoint != null) {
				i.putExtra(PointLocationActivity.extraLocation1, startPoint);
			}
			if (endPoint != null) {
				i.putExtra(PointLocationActivity.extraLocation2, endPoint);
			}
			startActivity(i);
		}
	}

	/**
	 * Comment photo click
	 *
	 * @param view
	 */
	public void viewMultiplePhotos(View view) {
		// The tag holds the photo list set while building the comment row; only images with an
		// original URL are passed on.
		if (!clickLocked) {
			final ArrayList<InnerImage> images = (ArrayList<InnerImage>) view.getTag();
			final ArrayList<InnerImage> filteredImages = filterImagesWithOriginal(images);
			Intent intent = new Intent(this, ViewMultiplePhotosActivity.class);
			intent.putExtra("image_urls", filteredImages);
			startActivity(intent);
			clickLocked = true;
		}
	}

	/**
	 * Fetches a driving route between startPoint and endPoint, decodes it into routePoints and
	 * tells routeHandler whether it succeeded. It needs both points set before start.
	 */
	class RouteFetchThread extends Thread {

		@Override
		public void run() {
			try {
				// Cleared first so a second run does not append to an earlier route.
				routePoints.clear();
				// The directions path is appended to the app's API base URL, with the key read
				// from a string resource.
				routeUrl = app.net.ApiClient.getBaseUrl() + "/maps/api/directions/json?origin="
						+ startPoint.latitude + "," + startPoint.longitude + "&destination=" + endPoint.latitude + "," + endPoint.longitude
						+ "&sensor=false&units=metric&mode=driving"
						+ "&key=" + getString(R.string.google_direction_key);

				// A null response is reported as failure, with message 0.
				String route = NetworkUtil.fetch(routeUrl);
				if (route != null) {
					JSONObject jsonRoutes = new JSONObject(route);

					// Only the first route is used, and all its legs and their steps are
					// concatenated in order. An empty routes array throws JSONException, which the
					// catch below turns into message 0.
					JSONObject json = new JSONArray(jsonRoutes.getString("routes")).getJSONObject(
							0);
					JSONArray routesChildren = new JSONArray(json.getString("legs"));
					for (int i = 0; i < routesChildren.length(); i++) {
						JSONObject tempObject = routesChildren.getJSONObject(i);
						JSONArray stepsChildren = new JSONArray(tempObject.getString("steps"));

						for (int j = 0; j < stepsChildren.length(); j++) {
							JSONObject steps = stepsChildren.getJSONObject(j);
							JSONObject polylineChildren = new JSONObject(steps.getString("polyline"));
							// Each step's points are absolute, so appending them one after another
							// yields one continuous path.
							List<LatLng> pointsOfRoute = decodePolyline(polylineChildren.getString("points"));
							routePoints.addAll(pointsOfRoute);
						}
					}
					// Only checked when there are at least two points. The exact double comparison
					// adds endPoint whenever the last decoded point differs from it at all.
					if (routePoints.size() > 1) {
						// append the destination if the route does not end exactly there
						int lastPos = routePoints.size() - 1;
						if (routePoints.get(lastPos).latitude != endPoint.latitude || routePoints.get(lastPos).longitude != endPoint.longitude) {
							routePoints.add(new LatLng(endPoint.latitude, endPoint.longitude));
						}
					}
					// Sent even when the response held no steps, in which case the handler draws
					// only the start point.
					routeHandler.sendEmptyMessage(1);
				} else {
					routeHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				// Any parse or network exception is reported as failure, so the progress dialog is
				// still dismissed.
				routeHandler.sendEmptyMessage(0);
			}
		}
	}
}
