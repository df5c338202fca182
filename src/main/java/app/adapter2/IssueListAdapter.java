/*
 * Binds issue records to list rows built from R.layout.item_issue, showing title, description,
 * author, up to three comments, star rating, follow state and media, and connects each row's
 * buttons to dialogs, activities and background tasks. getView creates or reuses an
 * IssueViewHolder and fills it from the issue at that position. When the last row is first
 * reached, getView asks the LoadMoreListener for more data, and setIssues later replaces the
 * contents. Actions that reach the server first pass checkInternet and, where needed,
 * checkLoginForAction; each of these shows a dialog and returns true to block the action. Rating,
 * following and deleting run ApiTask subclasses, and a failure with error code 104 opens the error
 * message as a web address.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.AddCommentActivity;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.IssueActivity;
import com.fendevel.smartcity311.activity.PlayVideoActivity;
import com.fendevel.smartcity311.activity.ReportAbuseActivity;
import com.fendevel.smartcity311.model.Comment;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.IssueDetailsResult;
import com.fendevel.smartcity311.network.result.RateResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.j256.ormlite.dao.CloseableIterator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.DbHelper;
import app.task2.ApiTask;
import app.task2.FollowIssueTask;
import app.task2.IssueDetailsTask4;
import app.task2.RateIssueTask;
import app.util.AppPreferences;
import app.util.NetworkUtil;
import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialog2;
import app.dialog.IssueMenuDialog;
import app.dialog.MessageDialog;

public class IssueListAdapter extends ArrayAdapter<Issue> {

	/**
	 * Host activity, used to inflate rows, start other activities and build progress dialogs.
	 * checkLoginForAction separately casts getContext() to HomeActivity, so the login prompt works
	 * only when the adapter is built with that activity.
	 */
	Activity activity;
	/**
	 * The same list reference handed to the ArrayAdapter constructor. getView and getItem read
	 * from this field, and setIssues replaces it.
	 */
	private List<Issue> issues;
	private LoadMoreListener loadMoreListener;
	/**
	 * Highest position bound so far. getView compares it with the last index so that reaching the
	 * end triggers onLoadMore only once per list length.
	 */
	private int maxPosition = 0;
	/**
	 * User-role values whose issues get the issue_rating_amc background in getView. The match uses
	 * Arrays.asList(...).contains, so any other role falls back to the default background.
	 */
	Integer [] amcRoles = new Integer [] { 2, 3, 4, 5
	};
	/**
	 * While true, the "show all issues" footer text stays hidden even after the last page. It is
	 * changed only through setHideShowAll.
	 */
	private boolean hideShowAll = true;

	/**
	 * Passes the list itself to ArrayAdapter, so the superclass and this.issues share one list
	 * object until setIssues points this.issues elsewhere.
	 */
	public IssueListAdapter(Activity activity, List<Issue> issues) {
		super(activity, R.layout.item_issue, issues);
		this.activity = activity;
		this.issues = issues;
	}

	/**
	 * Invoked from getView when the last row is bound for the first time at the current list
	 * length.
	 */
	public interface LoadMoreListener {
		public void onLoadMore();
	}
	
	/**
	 * Asks for confirmation and, on yes, removes the row at position from the list, deletes the
	 * local Issue row whose key is id, then runs IssueDetailsTask4 with the server-side
	 * issueIdText. The list and database change at once, before the task reports back. position is
	 * the value captured when the row was bound, so it must still index the same issue.
	 */
	final void confirmDelete(final int position, final int id, final String issueIdText ){
		final ConfirmDialog2 dialog = new ConfirmDialog2(getContext());
		dialog.setTitle(R.string.delete_issue);
		dialog.setMessage(R.string.delete_this_issue_message);
		dialog.setNegativeButton(R.string.no);
		dialog.setPositiveButton(R.string.yes);
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.runOnUiThread(new Runnable() {
				     @Override
				     public void run() {
				    	 	IssueListAdapter.this.issues.remove(position);
							// A copy is passed because setIssues clears ArrayAdapter's own list
							// before adding the argument's items, and that internal list may be
							// this very object.
							setIssues(new ArrayList<Issue>(IssueListAdapter.this.issues));
							DbHelper db = UMApp.getInstance().getDbHelper();
							try {
								// A failed database delete is only logged; the row has already
								// left the list.
								db.deleteById2(Issue.class, id);
							} catch (SQLException e1) {
								e1.printStackTrace();
							}
					    	final IssueDetailsTask4 task = new IssueDetailsTask4(activity);

							task.setListener(new ApiTask.ResultListener() {
								@Override
								public void onResult(boolean success, boolean canceled) {
									IssueDetailsResult res = task.getResult();
									if(!success) {
										// Only error code 104 is acted on; the error's message is
										// treated as an address to open in a browser, and other
										// failures are ignored.
										if (res.getError() != null && res.getError().getCode() == 104) {
											String url = res.getError().getMessage();
											if (!url.startsWith("http://") && !url.startsWith("https://")){
												url = "http://" + url;
											}
											Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
											activity.startActivity(browserIntent);
										}
									}
								}
							});

							// From Honeycomb on, plain execute runs tasks one after another on a
							// serial executor, so the thread pool is chosen to let this task run
							// alongside others.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
								task.execute(issueIdText );
							} else {
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueIdText);
							}
				     }
				});

				// The dialog is dismissed right after the work is posted, so it closes before the
				// removal runnable runs.
				dialog.dismiss();
			}
		});

		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();	
	}

	/**
	 * Request code 10 lets the host activity's onActivityResult tell a return from
	 * AddCommentActivity apart from one from IssueActivity, which uses 30.
	 */
	private void openAddComment(Issue issue) {
		final Intent editIntent = new Intent(activity, AddCommentActivity.class);
		editIntent.putExtra("extra.issue.id", issue.getIssueId());	
		activity.startActivityForResult(editIntent,
				10);
	}

	/**
	 * Looks up each child view once and stores the holder as the view's tag, which getView reads
	 * back when the row is recycled. The comment text views are searched inside their own
	 * containers.
	 */
	private IssueViewHolder createViewHolder(View view)
	{
		IssueViewHolder holder = new IssueViewHolder();

		holder.description = (TextView) view
				.findViewById(R.id.tfDescription);
		holder.title = (TextView) view.findViewById(R.id.tvTitle);
		holder.author = (TextView) view.findViewById(R.id.tvAuthor);
		holder.address = (TextView) view.findViewById(R.id.tvAddress);
		holder.postedDate = (TextView) view.findViewById(R.id.tvPosted);

		holder.photo = (ImageView) view.findViewById(R.id.ivPhoto);
		holder.avatar = (ImageView) view.findViewById(R.id.ivAvatar);

		holder.moreButton = (ImageButton) view.findViewById(R.id.ibMore);
		holder.followButton = (ImageButton) view
				.findViewById(R.id.ibFollow);
		holder.commentButton = (ImageButton) view
				.findViewById(R.id.ibComment);

		holder.comment1Container = (ViewGroup) view
				.findViewById(R.id.comment1);
		holder.commentAuthor1 = (TextView) holder.comment1Container
				.findViewById(R.id.tvCommentAuthor1);
		holder.comment1Text = (TextView) holder.comment1Container
				.findViewById(R.id.tvComment1);

		holder.comment2Container = (ViewGroup) view
				.findViewById(R.id.comment2);
		holder.commentAuthor2 = (TextView) holder.comment2Container
				.findViewById(R.id.tvCommentAuthor2);
		holder.comment2Text = (TextView) holder.comment2Container
				.findViewById(R.id.tvComment2);

		holder.comment3Container = (ViewGroup) view
				.findViewById(R.id.comment3);
		holder.commentAuthor3 = (TextView) holder.comment3Container
				.findViewById(R.id.tvCommentAuthor3);
		holder.comment3Text = (TextView) holder.comment3Container
				.findViewById(R.id.tvComment3);

		holder.rateLine = (ViewGroup) view.findViewById(R.id.rate_line);
		holder.star1 = (ImageView) view.findViewById(R.id.ivStar1);
		holder.star2 = (ImageView) view.findViewById(R.id.ivStar2);
		holder.star3 = (ImageView) view.findViewById(R.id.ivStar3);
		holder.star4 = (ImageView) view.findViewById(R.id.ivStar4);
		holder.star5 = (ImageView) view.findViewById(R.id.ivStar5);

		holder.rating = (TextView) view.findViewById(R.id.tvRating);
		holder.ratingCount = (TextView) view.findViewById(R.id.tvRatingCount);
		holder.yourRating = (TextView) view
				.findViewById(R.id.tvYourRating);

		holder.loadingView = (ViewGroup) view
				.findViewById(R.id.loadingItems);

		holder.spacer = (ImageView) view.findViewById(R.id.ivSpacer);
		
		holder.commentsLayout = (LinearLayout) view.findViewById(R.id.llComments);
		holder.ratingsLayout = (LinearLayout) view.findViewById(R.id.llRatigs);
		holder.ratingBackground = (ImageView) view.findViewById(R.id.imgRatingBG);		
		holder.roadCheckingIcon = (ImageView) view.findViewById(R.id.imgRoadCheckingForm);
		
		holder.videoIcon = (ImageView) view.findViewById(R.id.imgVideoIcon);
		
		holder.noMoreIssuesText = (TextView) view.findViewById(R.id.tvNoMoreIssues);
		holder.showAllIssuesText = (TextView) view.findViewById(R.id.tvShowAllIssues);

		view.setTag(holder);
		
		return holder;
	}

	/**
	 * Walks the whole comment collection, keeps the first three and shows them in reverse order:
	 * the third in slot 1, the second in slot 2 and the first in slot 3. With two comments, slot 1
	 * is hidden and slots 2 and 3 show the second and first. Empty slots are set GONE so a
	 * recycled row shows no stale text.
	 */
	private void bindComments(IssueViewHolder holder, Issue issue)
	{
		Comment comment1 = null;
		Comment comment2 = null;
		Comment comment3 = null;
		int cnt = 0;
		// The iterator is closed in the finally block so it is released even if reading a comment
		// throws.
		CloseableIterator<Comment> itr = issue.getComments().closeableIterator();
		try
		{
			while (itr.hasNext())
			{
				Comment comment = itr.next();
				// cnt keeps rising past 2, but later comments match no case and are skipped.
				switch (cnt++)
				{
				case 0:
					comment1 = comment;
					break;
				case 1:
					comment2 = comment;
					break;
				case 2:
					comment3 = comment;
					break;
				}
			}
		}
		finally
		{
			try
			{
				itr.close();
			}
			catch (java.io.IOException e1)
			{
				e1.printStackTrace();
			}
		}

		if (comment3 != null)
		{
			holder.commentAuthor1.setText("@" + comment3.getAuthor());
			holder.comment1Text.setText(comment3.getComment());
			holder.comment1Container.setVisibility(View.VISIBLE);
		}
		else
			holder.comment1Container.setVisibility(View.GONE);

		if (comment2 != null)
		{
			holder.commentAuthor2.setText("@" + comment2.getAuthor());
			holder.comment2Text.setText(comment2.getComment());
			holder.comment2Container.setVisibility(View.VISIBLE);
		}
		else
			holder.comment2Container.setVisibility(View.GONE);

		if (comment1 != null)
		{
			holder.commentAuthor3.setText("@" + comment1.getAuthor());
			holder.comment3Text.setText(comment1.getComment());
			holder.comment3Container.setVisibility(View.VISIBLE);
		}
		else
			holder.comment3Container.setVisibility(View.GONE);
	}
	
	/**
	 * Compares the last page fetched with the total page count kept in preferences. A count of 0
	 * returns false. For example, page 2 of 5 returns true and page 5 of 5 returns false.
	 */
	private boolean hasMoreIssues()
	{
		final AppPreferences prefs = UMApp.getInstance().getPreferences();
		int loadedPage = prefs.getLastReceivedPage();
		int pagesCount = prefs.getPagesCount();
		return pagesCount != 0 && loadedPage < pagesCount;
	}

	/**
	 * @param actionText
	 *            will be shown in the dialog
	 *            if the user has not logged in
	 * @return true if checked action
	 *         should be blocked(user isn't logged in)
	 */
	final boolean checkLoginForAction(int actionText)
	{
		boolean isLogged = UMApp.getInstance().getPreferences().isLogged();
		if (!isLogged)
		{
			final ConfirmDialog dlg = new ConfirmDialog(getContext());
			dlg.setMessage(actionText);
			// Confirming calls showLoginPrompt on the context cast to HomeActivity.
			dlg.setPositiveListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					((HomeActivity) getContext()).showLoginPrompt();
				}
			});
			dlg.show();
		}
		// The result is inverted so callers can write if (checkLoginForAction(...)) return; the
		// dialog is shown without waiting for the user's answer.
		return !isLogged;
	}
	
	/**
	 * Shows the user's own rating in the five stars and installs a touch listener that lets the
	 * user drag across the stars and submit a rating on release. It then fills the label and the
	 * average and count texts. A fresh listener, with its own touch state and cached star
	 * rectangles, is set each time the row is bound.
	 */
	private void bindRating(final IssueViewHolder holder, final Issue iss)
	{
		boolean isLogged = UMApp.getInstance().getPreferences().isLogged();
		// have rating?
		Float myRating = iss.getMyRating();
		// A missing personal rating shows as zero filled stars.
		if (myRating == null)
			myRating = 0.f;

		// show the user's own rating
		showStars(holder, myRating);

		holder.rateLine.setOnTouchListener(new View.OnTouchListener()
		{
			// currentRating is the star last touched and stays 0 until a touch lands on a star.
			// Both pointer ids start as INVALID_POINTER_ID, and touchPointerId equal to
			// primaryPointerId means no finger is being tracked.
			private int currentRating = 0;
			private int primaryPointerId = MotionEvent.INVALID_POINTER_ID;
			private int touchPointerId = MotionEvent.INVALID_POINTER_ID;
			private Rect[] hitRects;

			// Checks run in order: no star hit, not logged in, no network. Each one stops the
			// submission, and the last two show a dialog first.
			private void submitRating(int rating)
			{
				if (rating == 0)
					return;

				if (checkLoginForAction(R.string.please_login_to_rate))
					return;

				if (checkInternet())
					return;

				rateIssue(iss, rating, holder);
			};

			// getHitRect gives each star's bounds in its parent's coordinates. These match the
			// event's x and y on rateLine only while the stars are direct children of rateLine.
			private Rect[] buildHitRects()
			{
				Rect[] rects = new Rect[5];
				for (int j = 0; j < 5; ++j)
					rects[j] = new Rect();

				holder.star1.getHitRect(rects[0]);
				holder.star2.getHitRect(rects[1]);
				holder.star3.getHitRect(rects[2]);
				holder.star4.getHitRect(rects[3]);
				holder.star5.getHitRect(rects[4]);

				return rects;
			}

			// Scans all five rectangles. A point inside star j (counted from 0) previews j+1
			// filled stars and records that value, so touching the third star shows 3. A point
			// outside every star leaves the previous value.
			private void updateHoverRating(int x, int y)
			{
				for (int j = 0; j < hitRects.length; ++j)
				{
					if (hitRects[j].contains(x, y))
					{
						showStars(holder, (float) (j + 1));
						currentRating = (j + 1);
					}
				}
			}

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				// Touches on a closed issue show a message and return false, so the event is not
				// consumed and no rating starts.
				if (iss != null && iss.isClosed())
				{
					MessageDialog dlg = new MessageDialog(getContext());
					dlg.setMessage("You can't rate on closed issue.");
					dlg.show();
					return false;
				}
				
				// Built lazily on the first touch rather than at bind time, when the stars have
				// not yet been laid out and their hit rectangles would be empty.
				if (hitRects == null)
					hitRects = buildHitRects();

				switch (event.getAction())
				{

				case MotionEvent.ACTION_DOWN:
				{
					// Starts tracking only when no pointer is being tracked, taking the first
					// pointer's id and previewing the star under it.
					if (touchPointerId == primaryPointerId)
					{
						int x = (int) event.getX(0);
						int y = (int) event.getY(0);
						touchPointerId = event.getPointerId(0);

						updateHoverRating(x, y);
					}
					return true;
				}

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Lifting or cancelling the gesture stops tracking and passes the last star
					// touched to submitRating.
					touchPointerId = primaryPointerId;
					submitRating(currentRating);
					return true;

				case MotionEvent.ACTION_MOVE:
				{
					// The tracked pointer is found by id because its index can change as other
					// fingers come and go; -1 means it is not part of this event.
					int pointerIndex = event
							.findPointerIndex(touchPointerId);
					if (pointerIndex != -1)
						updateHoverRating((int) event.getX(pointerIndex),
								(int) event.getY(pointerIndex));
					return true;
				}

				case MotionEvent.ACTION_POINTER_DOWN:
					if (touchPointerId != primaryPointerId)
						touchPointerId = primaryPointerId;
					int pointerIndex = event
							.findPointerIndex(touchPointerId);
					if (pointerIndex != -1)
						updateHoverRating((int) event.getX(pointerIndex),
								(int) event.getY(pointerIndex));
					return true;
				}

				return true;
			}
		});

		// The label reads your_rating only for a logged-in user who has already rated; otherwise
		// it shows rate_it.
		int yourRatingTextRes = R.string.rate_it;
		if (isLogged && myRating > 0.0f)
			yourRatingTextRes = R.string.your_rating;
		holder.yourRating.setText(yourRatingTextRes);

		// average rating
		Float rating = iss.getRating();
		if (rating == null)
			rating = 0.f;

		int ratingCount = iss.getRatingCount();
		// Formats to one decimal place, so 3.66 shows as 3.7 / 5.0 and a null average as 0.0 /
		// 5.0.
		holder.rating.setText(String.format("%.1f / 5.0", rating));
		holder.ratingCount.setText(Integer.toString(ratingCount));
	}

	/**
	 * Fills star n when the rating is above n-1, so whole ratings fill exactly that many stars and
	 * fractions round up. For example, 3.0 fills stars 1-3, 2.5 also fills 1-3, and 0 fills none.
	 */
	final void showStars(IssueViewHolder holder, Float myRating)
	{
		holder.star1
				.setImageResource(myRating > 0 ? R.drawable.issue_star
						: R.drawable.issue_unstar);
		holder.star2
				.setImageResource(myRating > 1 ? R.drawable.issue_star
						: R.drawable.issue_unstar);
		holder.star3
				.setImageResource(myRating > 2 ? R.drawable.issue_star
						: R.drawable.issue_unstar);
		holder.star4
				.setImageResource(myRating > 3 ? R.drawable.issue_star
						: R.drawable.issue_unstar);
		holder.star5
				.setImageResource(myRating > 4 ? R.drawable.issue_star
						: R.drawable.issue_unstar);
	}

	/**
	 * Fires the load-more callback, creates or reuses the row's holder, resets shared visibility,
	 * then binds each field and listener for the issue at position; the last row also shows the
	 * paging footer. Listeners are replaced on every bind, so a recycled row's buttons act on the
	 * issue it now shows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		final int lastPos = issues.size() - 1;
		// Example: with 20 issues lastPos is 19. Binding row 19 while maxPosition is 15 calls
		// onLoadMore once, and maxPosition then becomes 19, so rebinding row 19 does not call it
		// again. The next call waits until the list grows, say to 40, which makes lastPos 39. An
		// empty list gives lastPos -1, which no position equals.
		if (loadMoreListener != null && maxPosition != lastPos
				&& position == lastPos)
		{
			loadMoreListener.onLoadMore();
			
		}
		maxPosition = Math.max(maxPosition, position);

		View view = convertView;
		final IssueViewHolder holder;
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) activity
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the inflater does not apply the layout params of
			// item_issue's root element.
			view = inflater.inflate(R.layout.item_issue, null);
			holder = createViewHolder(view);
		}
		else
			holder = (IssueViewHolder) view.getTag();

		// reset visibility in case the view is reused for a different item
		holder.commentsLayout.setVisibility(View.VISIBLE);			
		holder.commentButton.setVisibility(View.VISIBLE);
		holder.ratingsLayout.setVisibility(View.VISIBLE);
		holder.followButton.setVisibility(View.VISIBLE);

		// With an empty list nothing is bound and the row is returned as inflated or recycled.
		if (issues.size() > 0)
		{
			// Sets a placeholder background first; the Glide load further down replaces it once
			// the image arrives.
			holder.avatar
					.setImageResource(UMApp.getInstance().getPhotoBackground());

			final Issue issue = (Issue) issues.get(position);

			// set Rating background as per user role
			if(Arrays.asList(amcRoles).contains(issue.getUserRole())){
				holder.ratingBackground.setImageResource(R.drawable.issue_rating_amc);
			}else{
				holder.ratingBackground.setImageResource(R.drawable.issue_rating);
			}
			
			// road checking form icon - show or hide as per status.
			if(issue.isRoadCheckingForm()){
				holder.roadCheckingIcon.setVisibility(View.VISIBLE);	
			}else{
				holder.roadCheckingIcon.setVisibility(View.GONE);
			}			
			
			//Video Icon
			if(issue.isVideoPost()){
				holder.videoIcon.setVisibility(View.VISIBLE);
				// The click listener is set only for video posts. Non-video rows hide the icon, so
				// a listener left over from a recycled view cannot be tapped.
				holder.videoIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent myIntent = new Intent(activity, PlayVideoActivity.class);
						myIntent.putExtra(PlayVideoActivity.EXTRA_VIDEO_URL, issue.getVideoOriginalUrl());
						activity.startActivity(myIntent);	
					}
				});
			}else{
				holder.videoIcon.setVisibility(View.GONE);
			}
			
			
			// last divider line
			if (position == issues.size() - 1)
				holder.spacer.setVisibility(View.INVISIBLE);
			else
				holder.spacer.setVisibility(View.GONE);

			holder.title.setText(issue.getCategory() + " - " + issue.getSubCategory());
			
			// The view's tag marks the expanded state. With a null tag the title is on one line,
			// so a tap expands it to ten lines and sets the tag; the next tap clears the tag and
			// collapses it to one line.
			holder.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView titleView = (TextView) v;
					if(titleView.getTag() == null){
						titleView.setTag(1);
						titleView.setMaxLines(10);
					}else{
						titleView.setTag(null);
						titleView.setMaxLines(1);
					}
				}
			});

			// A blank or whitespace-only description hides its text view; getDescription is
			// expected to return non-null.
			if(issue.getDescription().trim().equals("")){
				holder.description.setVisibility(View.GONE);	
			}else{
				holder.description.setVisibility(View.VISIBLE);
			}
			holder.description.setText(issue.getDescription());
			
			holder.author.setText("Post by @" + issue.getAuthor());
			holder.address.setText(issue.getAddress());
			String posted = UMApp.getInstance().formatDate(
					issue.getDate(), true);
			holder.postedDate.setText(posted);

			// Must run on every bind so that comment slots from the previous issue in a recycled
			// row are overwritten or hidden.
			bindComments(holder, issue);

			// picture
			String imaheUrl;
			// Video posts load the original video URL and other posts the picture URL, into both
			// the photo and the avatar.
			if(issue.isVideoPost()){
				imaheUrl = issue.getVideoOriginalUrl();
			}else{
				imaheUrl = issue.getPicture();
			}
			
			Glide.with(activity).load(imaheUrl)
				.into(holder.photo);
			Glide.with(activity).load(imaheUrl)
				.into(holder.avatar);
			
			// rating
			bindRating(holder, issue);

			// Builds the menu on each tap: share items appear only when the signed-in user's role
			// is 6 or more, delete only for the issue's owner, and report abuse only for other
			// users.
			holder.moreButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final IssueMenuDialog dialog = new IssueMenuDialog(activity);
					int user_role = UMApp.getInstance().getPreferences().getUserRole();
					if (user_role >= 6){
						dialog.setItemVisibility(R.id.llFacebook, View.VISIBLE);
						dialog.setItemVisibility(R.id.llTwitter, View.VISIBLE);						
					}else{
						dialog.setItemVisibility(R.id.llFacebook, View.GONE);
						dialog.setItemVisibility(R.id.llTwitter, View.GONE);
					}

					String userId = UMApp.getInstance().getPreferences().getUserId();
					// Compares the issue's owner id with the stored user id; a missing stored id
					// never matches, so the delete item stays hidden.
					if(issue.getUserId().equals(userId)){
						dialog.setItemVisibility(R.id.llDeleteIssue, View.VISIBLE);	
						dialog.setItemVisibility(R.id.llAbuse, View.GONE);
					}else{
						dialog.setItemVisibility(R.id.llDeleteIssue, View.GONE);
						dialog.setItemVisibility(R.id.llAbuse, View.VISIBLE);
						
						
					}
												
					dialog.setCallback(new IssueMenuDialog.IssueMenuCallback()
					{					
						@Override
						public void onItemSelected(int id)
						{
							if(issue.isVideoPost()){
								issue.getVideoThumb();
							}else{
								issue.getPicture();
							}
							
							// Item 3 reports abuse after the closed, network and login checks;
							// item 4 deletes after the network check; items 1 and 2 only pass the
							// network check here.
							switch (id)
							{
							case 1:								
								if(checkInternet()){
									return;
								}								
								break;
								
							case 2:
								if(checkInternet()){
									return;
								}
								break;
								
							case 3:
								
								if(issue != null && issue.isClosed()){
									MessageDialog dlg = new MessageDialog(getContext());
									dlg.setMessage("You can't report on closed issue.");
									dlg.show();
									return;
								}
								if(checkInternet()){
									return;
								}								
								
								// is logged?
								if (checkLoginForAction(R.string.please_login_to_report_abuse))
									return;
								
								//gotto report abuse						
								final Intent editIntent = new Intent(activity, ReportAbuseActivity.class);
								editIntent.putExtra("extra.issueId", issue.getIssueId());			
								activity.startActivity(editIntent);
								break;
								
								
							case 4:
								if(checkInternet()){
									return;
								}
								
								// Passes the bound position with both ids: the local id selects
								// the database row and the issue id is sent to the task.
								confirmDelete(position, issue.getId(), issue.getIssueId());
								
								break;

							default:
								break;
							}
						}
					});
					dialog.show();
				}
			});

			// The icon reflects the issue's current follow flag; the click handler below flips
			// both after a successful request.
			holder.followButton
					.setImageResource(issue.isFollow()
							? R.drawable.issue_following
							: R.drawable.issue_follow);
			holder.followButton.setOnClickListener(new View.OnClickListener()
			{
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v)
				{
					// Checks run cheapest-first: closed issue, then network, then login. Each
					// shows its own dialog and stops the action.
					if(issue != null && issue.isClosed()){
						MessageDialog dlg = new MessageDialog(getContext());
						dlg.setMessage("You can't follow on closed issue.");
						dlg.show();
						return;
					}
					
					if (checkInternet())
						return;

					// is logged?
					if (checkLoginForAction(R.string.please_login_to_follow))
						return;

					// The progress dialog cannot be cancelled, so the user waits until the task's
					// result listener dismisses it.
					final ProgressDialog pd = new ProgressDialog(activity);
					pd.setCanceledOnTouchOutside(false);
					pd.setCancelable(false);
					pd.setMessage(activity
							.getString(R.string.progress_dialog_message));
					pd.show();

					final FollowIssueTask task = new FollowIssueTask(
							getContext(), issue);

					task.setListener(new ApiTask.ResultListener()
					{
						@Override
						public void onResult(boolean success, boolean canceled)
						{
							if (pd != null && pd.isShowing())
								pd.dismiss();

							if (!success)
							{
								SimpleResult res = task.getToggleResult();
								if (res.getError() != null && res.getError().getCode() == 104) {
									String url = res.getError().getMessage();
									if (!url.startsWith("http://") && !url.startsWith("https://")){
										url = "http://" + url;
									}
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									activity.startActivity(browserIntent);
								}
							}
							else
							{
								// On success only the local flag and the icon on the holder
								// captured at click time change; the list is not re-bound.
								issue.setFollow(!issue.isFollow());
								holder.followButton
										.setImageResource(issue.isFollow()
												? R.drawable.issue_following
												: R.drawable.issue_follow);
							}
						}
					});
					// Uses the same executor choice as the delete task, so the follow request runs
					// in parallel on Honeycomb and later.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
						task.execute();
					else
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});

			holder.commentButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (checkInternet())
						return;

					if (checkLoginForAction(R.string.please_login_to_comment))
						return;

					// Network and login checks come first, so AddCommentActivity opens only for a
					// signed-in user with a connection.
					openAddComment(issue);
				};
			});

			holder.photo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (checkInternet())
						return;

					// make and create intent to open an activity
					Intent intent = new Intent(activity, IssueActivity.class);
					// Sends both the local id and the server issue id; request code 30 marks the
					// return from IssueActivity.
					intent.putExtra("extra.id", issue.getId());
					intent.putExtra("extra.issue.id",
							issue.getIssueId());
					activity.startActivityForResult(intent,
							30);
				};
			});
			// Footer on the last row: a loading indicator while more pages remain, otherwise the
			// no-more text, plus the show-all text when hideShowAll is false. Other rows hide all
			// three so recycled views lose the footer.
			if(position == lastPos){
				if(hasMoreIssues()){
					holder.loadingView.setVisibility(View.VISIBLE);
					holder.noMoreIssuesText.setVisibility(View.GONE);
					holder.showAllIssuesText.setVisibility(View.GONE);
				}else{
					holder.loadingView.setVisibility(View.GONE);
					holder.noMoreIssuesText.setVisibility(View.VISIBLE);
					if(hideShowAll){
						holder.showAllIssuesText.setVisibility(View.GONE);
					}else{
						holder.showAllIssuesText.setVisibility(View.VISIBLE);
					}
				}						
			}else{
				holder.loadingView.setVisibility(View.GONE);	
				holder.showAllIssuesText.setVisibility(View.GONE);	
				holder.noMoreIssuesText.setVisibility(View.GONE);
			}	
		}

		return view;
	}

	/**
	 * Reads from the issues field instead of ArrayAdapter's own list; setIssues keeps their
	 * contents in step.
	 */
	@Override
	public Issue getItem(int position)
	{
		return issues.get(position);
	}

	public boolean getHideShowAll() {
		return hideShowAll;
	}
	
	/**
	 * When the network is unavailable, shows a no-internet message and returns true, so callers
	 * abort with if (checkInternet()) return.
	 */
	protected boolean checkInternet()
	{
		if (!NetworkUtil.isNetworkAvailable())
		{
			final MessageDialog dlg = new MessageDialog(getContext());
			dlg.setMessage(R.string.msg_no_internet);
			dlg.show();
			return true;
		}
		return false;
	}

	public void setHideShowAll(boolean hideShowAll) {
		this.hideShowAll = hideShowAll;
	}
	
	/**
	 * Points this.issues at the new list and refills ArrayAdapter's own list with its items. The
	 * argument must not be the same object the adapter was constructed over, since clear() would
	 * empty it before it is copied. Below Honeycomb ArrayAdapter has no addAll, so items are added
	 * one by one with notifications off, followed by a single notifyDataSetChanged.
	 */
	@SuppressLint("NewApi")
	public void setIssues(List<Issue> issues)
	{
		this.issues = issues;
		clear();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			addAll(issues);
		}
		else
		{
			setNotifyOnChange(false);
			for (Issue i : issues)
				add(i);
			notifyDataSetChanged();
		}
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener)
	{
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById; it is created only by
	 * createViewHolder.
	 */
	static class IssueViewHolder
	{
		public ViewGroup loadingView;
		TextView title;
		TextView description;
		TextView author;
		TextView address;
		TextView postedDate;
		ImageView photo;
		ImageView avatar;
		ImageButton moreButton;
		ImageButton followButton;
		ImageButton commentButton;
		ViewGroup comment1Container;
		ViewGroup comment2Container;
		ViewGroup comment3Container;
		TextView commentAuthor1;
		TextView comment1Text;
		TextView commentAuthor2;
		TextView comment2Text;
		TextView commentAuthor3;
		TextView comment3Text;
		TextView rating;
		TextView ratingCount;
		TextView yourRating;
		ViewGroup rateLine;
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;
		ImageView spacer;
		ImageView ratingBackground;
		ImageView roadCheckingIcon;
		LinearLayout ratingsLayout;
		LinearLayout commentsLayout;
		ImageView videoIcon;
		TextView noMoreIssuesText;
		TextView showAllIssuesText;		

		private IssueViewHolder() {}
	}
	
	/**
	 * Confirms the chosen rating, then sends it with RateIssueTask behind a non-cancellable
	 * progress dialog. Cancelling calls notifyDataSetChanged so the row is redrawn from the
	 * unchanged model, replacing the stars previewed while dragging. On success the rating is
	 * stored on the issue and the stars are redrawn; on failure only error code 104 is handled, by
	 * opening its message as a web address.
	 */
	protected void rateIssue(final Issue issue, final int rating, final IssueViewHolder holder)
	{
		final ConfirmDialog2 rateDialog = new ConfirmDialog2(
				getContext());
		// The msg_rate string takes the star count as a format argument, so the prompt names the
		// exact rating being confirmed.
		rateDialog.setMessage(getContext().getResources().getString(
				R.string.msg_rate, rating));
		rateDialog.setTitle(R.string.rate_issue);
		rateDialog.setNegativeButton(R.string.cancel);
		rateDialog.setPositiveButton(R.string.rate);
		rateDialog.setNegativeListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rateDialog.dismiss();
				notifyDataSetChanged();
			}
		});
		rateDialog.setPositiveListener(new View.OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				rateDialog.dismiss();

				final ProgressDialog pd = new ProgressDialog(activity);
				pd.setCanceledOnTouchOutside(false);
				pd.setCancelable(false);
				pd.setMessage(activity
						.getString(R.string.progress_dialog_message));
				pd.show();

				final RateIssueTask task = new RateIssueTask(getContext(),
						issue, (float) rating);
				task.setListener(new ApiTask.ResultListener()
				{
					@Override
					public void onResult(boolean success, boolean canceled)
					{
						if (pd != null && pd.isShowing())
							pd.dismiss();

						RateResult res = task.getRateResult();

						if (success)
						{
							// update model object with rating
							issue.setMyRating((float) rating);
							showStars(holder, (float) rating);
							notifyDataSetChanged();
						}
						else
						{
							if (res.getError() != null
									&& res.getError().getCode() == 104)
							{
								String url = res.getError().getMessage();
								if (!url.startsWith("http://")
										&& !url.startsWith("https://"))
									url = "http://" + url;

								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(url));
								activity.startActivity(browserIntent);
							}
						}
					}
				});
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					task.execute();
				else
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		rateDialog.show();
	}
}
