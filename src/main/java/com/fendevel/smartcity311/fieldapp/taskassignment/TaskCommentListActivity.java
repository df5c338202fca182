/*
 * Shows the comment thread of the task held in TaskAssignmentDetailActivity.currentTask, lets the
 * user post a comment with up to five camera photos, and lets them delete their own comments.
 * onCreate reads the optional "type" extra and starts loadComments. Each network action shows a
 * ProgressDialog and runs an ApiTask subclass, on the thread pool executor where available. Its
 * ResultListener then updates the shared comments list and the CommentAdapter built on that same
 * list. Photos waiting to be sent live as child views of llPhoto, each tagged with its file path,
 * and btnBackClick hands recent comments back to the caller when anything changed.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewMultiplePhotosActivity;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.CommentsListTask;
import app.task.CreateCommentTask2;

import app.util.ActivityUtils;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;

import app.task2.CommentTask2;
import app.task2.ApiTask;

/**
 * Task Comment List Activity.
 */
public class TaskCommentListActivity extends RoboActivity {
    /**
     * RoboGuice injects these views from activity_task_comment_list once onCreate has called
     * setContentView, so they are not usable before that.
     */
    @InjectView(R.id.lvComments)
    private ListView lvComments;

    @InjectView(R.id.edComment)
    private EditText edComment;

    /**
     * Holds one inflated item_add_image_border per photo waiting to be sent, newest at index 0;
     * onAddPhotoClick keeps its child count at five or fewer.
     */
    @InjectView(R.id.llPhoto)
    private LinearLayout llPhoto;

    /**
     * Wrapper around llPhoto, shown only while llPhoto has at least one child.
     */
    @InjectView(R.id.llCommentPhotos)
    private LinearLayout llCommentPhotos;

    /**
     * Placeholder shown by updateEmptyState when the comment list is empty.
     */
    @InjectView(R.id.llNoComments)
    private LinearLayout llNoComments;

    /**
     * Kept in a field because the listener reads the server reply back through
     * sendCommentTask.getResult().
     */
    private CreateCommentTask2 sendCommentTask;

    /**
     * Same pattern as sendCommentTask: the load listener reads its reply through this field.
     */
    private CommentsListTask fetchCommentsTask;

    /**
     * Set from the static TaskAssignmentDetailActivity.currentTask in onCreate; its get_id() is
     * the issue id used for loading, creating and deleting comments.
     */
    private InnerAssignmentTask assignment;

    /**
     * Shared by every action; each action replaces it, and each listener dismisses whichever
     * dialog is current.
     */
    private ProgressDialog progressDialog;

    /**
     * Null until a load or a create succeeds; deleteComment only edits the list when it exists.
     */
    private CommentAdapter adapter;

    /**
     * Path of the last photo returned by CamActivity; the path each row really uses is stored in
     * its ImageView tag.
     */
    private String photoPath;
    /**
     * Taken from the "type" extra; the value "closed", in any case, makes onCommentSend refuse to
     * post.
     */
    private String itemType;

    /** Flag indicates if comments changed. */
    private boolean commentsChanged;

    /** Comment list. */
    private List<InnerComment> comments = new ArrayList<InnerComment>();

    /** Updates empty view state. */
    private void updateEmptyState() {
        // A null or zero-size list counts as empty, so a fresh activity whose load failed still
        // shows the placeholder once this runs.
        boolean empty = (comments != null && comments.size() > 0) ? false : true;

        if (empty) {
            llNoComments.setVisibility(View.VISIBLE);
        } else {
            llNoComments.setVisibility(View.GONE);
            // Scrolls to the last row so the newest comment is visible. adapter is set before any
            // comment enters the list, so it is non-null on this branch.
            lvComments.setSelection(adapter.getCount());
        }
    }

    /**
     * Checks the network before asking, so an offline user never sees the confirmation; the server
     * call only happens on "yes".
     */
    private void confirmDeleteComment(final InnerComment comment, final int position) {
        if (isNetworkUnavailable()) {
            MessageDialog messageDialog = new MessageDialog(TaskCommentListActivity.this);
            messageDialog.setMessage(R.string.msg_no_internet);
            messageDialog.show();

            return;
        }

        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(TaskCommentListActivity.this);
        confirmDialog.setTitle(R.string.delete_comment);
        confirmDialog.setMessage(R.string.delete_this_comment);
        confirmDialog.setNegativeText(R.string.no);
        confirmDialog.setPositiveText(R.string.yes);
        confirmDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes on the row index that getView captured; deleteComment uses it to remove
                // the entry locally after the server agrees.
                deleteComment(comment, position);
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    /**
     * Loads comments.
     * @param issueId issue ID
     */
    @SuppressLint("NewApi")
	private void loadComments(String issueId) {
        // Offline, nothing is fetched and adapter stays null until a comment is posted.
        if (isNetworkUnavailable()) {
            return;
        }

        progressDialog = new ProgressDialog(TaskCommentListActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        // The listener runs after the task completes and reads fetchCommentsTask, so the field
        // must be assigned before execution starts, as it is here.
        fetchCommentsTask = new CommentsListTask(TaskCommentListActivity.this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (success) {
                    List<InnerComment> list = fetchCommentsTask.getResult().getTaskComments();

                    // Appends to the shared list rather than replacing it; onCreate is the only
                    // caller, so the list starts empty.
                    comments.addAll(list);

                    // A new adapter wraps the same list instance, so later add/remove calls on
                    // comments only need notifyDataSetChanged.
                    adapter = new CommentAdapter(TaskCommentListActivity.this, comments,
                            getResources().getString(R.string.type_comment_issue));
                    lvComments.setAdapter(adapter);
                    lvComments.setSelection(adapter.getCount());
                    updateEmptyState();
                }
            }
        });
        fetchCommentsTask.setIssueId(issueId);
        // Before Honeycomb, execute() already used a pool. On later versions it runs tasks one
        // after another, so the thread pool executor is named explicitly to let this task run
        // alongside other AsyncTasks.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            fetchCommentsTask.execute();
        }else{
            fetchCommentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    
    /**
     * Not cancelable, unlike the load dialog, so the user cannot interact while the deletion is in
     * flight.
     */
    private void deleteComment(InnerComment comment, final int position) {
        progressDialog = new ProgressDialog(TaskCommentListActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        final CommentTask2 task = new CommentTask2(this);
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The result is read on failure too, because the error code and message travel
                // inside it.
                CommentResult result = task.getResult();
                if(!success) {
                	// error code 104 carries a URL to open in the browser
                	if(result != null && result.getError() != null && result.getError().getCode() == 104) {
	                	String errorMsg = result.getError().getMessage();
	        			if(!errorMsg.startsWith("http://") && !errorMsg.startsWith("https://"))
	        				errorMsg = "http://" + errorMsg;
	        			
	        			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(errorMsg));
	    				startActivity(browserIntent);
                	} else if (result != null && result.getError() != null) {
                		// Any failure other than code 104 shows the server's message.
                		MessageDialog messageDialog = new MessageDialog(TaskCommentListActivity.this);
                    	messageDialog.setMessage(result.getError().getMessage());
                    	messageDialog.show();
                	}
                } else {
                    if (success) {
                        if (adapter != null) {
                            commentsChanged = true;
                            // Removes by index into the shared list and refreshes the adapter;
                            // commentsChanged makes btnBackClick return the new state.
                            comments.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        updateEmptyState();
                    }
                }
            }
        });
        // Report type, comment id and issue id must all be set before execute, because the task
        // reads them when it runs.
        task.setReportType(getResources().getString(R.string.type_task_assignment));
        task.setCommentId(comment.getId());
        task.setIssueId(assignment.get_id());
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            task.execute();
        }else{
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Checks network availability.
     * @return true if network unavailable, false otherwise
     */
    protected boolean isNetworkUnavailable() {
        // Delegates to ActivityUtils; true means offline, and callers return early on true.
        boolean networkUnavailable = ActivityUtils.showNoInternetIfOffline(this);
        return networkUnavailable;
    }

    /**
     * Renumbers each delete button's tag with its current child index. New photos are inserted at
     * index 0, so indexes shift: adding a third photo moves the old index 0 to 1. The click
     * handler in onActivityResult depends on these tags being current.
     */
    void updatePhotoTags() {
        int childCount = llPhoto.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = llPhoto.getChildAt(i);
            ImageView delete = (ImageView) v.findViewById(R.id.ivDeletePhoto);
            delete.setTag(String.valueOf(i));
        }
        if (llPhoto.getChildCount() == 0) {
            llCommentPhotos.setVisibility(View.GONE);
        } else {
            llCommentPhotos.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view argument is unused, so onBackPressed can pass null.
     */
    public void btnBackClick(View v) {
        // Without a change, no result is set and the caller receives the default canceled result.
        if(commentsChanged && comments != null) {
            ArrayList<InnerComment> li = new ArrayList<InnerComment>();
            List<InnerComment> listToSend = comments;

            if (comments.size() > 3) {
                // Keeps only the last three entries; with five comments, subList(2, 5) yields c3,
                // c4, c5, which the reverse below turns into c5, c4, c3.
                listToSend = comments.subList(comments.size() - 3, comments.size());
            }
            li.addAll(listToSend);
            Collections.reverse(li);

            Intent data = new Intent();
            data.putExtra("latest_comments", li);
            // count is the full list size, not the number of entries returned.
            data.putExtra("count", comments.size());

            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 90 is the request code onAddPhotoClick uses when it starts CamActivity; a null intent,
        // meaning no photo, is ignored.
        if (requestCode == 90) {
            if(data == null) return;
            // CamActivity returns the saved file's location under the "extra.path" key.
            photoPath =  data.getExtras().getString("extra.path");
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_add_image_border, null);

            ImageView x = (ImageView) v.findViewById(R.id.ivDeletePhoto);
            x.setVisibility(View.VISIBLE);
            x.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View deleteButton) {
                    // Reads the index that updatePhotoTags stored, removes that child and
                    // renumbers the rest.
                    int i = Integer.parseInt(deleteButton.getTag().toString());
                    llPhoto.removeViewAt(i);
                    updatePhotoTags();
                }
            });
            ImageView imgPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
            imgPhoto.setImageURI(Uri.parse(photoPath));
            // The path stored as a tag is what onCommentSend later collects as an attachment.
            imgPhoto.setTag(photoPath);
            if(llPhoto.getChildCount() == 0){
                llPhoto.removeAllViews();
            }
            // Newest photo goes first, which also makes it the "task_comment[photo]" field when
            // sending.
            llPhoto.addView(v, 0);
            updatePhotoTags();
        }
    }
    
    /**
     * Counts the views already in llPhoto; at five or more the camera is not opened.
     */
    public void onAddPhotoClick(View view){
    	if(llPhoto.getChildCount() >= 5) {
        		final MessageDialog messageDialog = new MessageDialog(TaskCommentListActivity.this);
            	messageDialog.setMessage("You can add maximum 5 photos.");
            	messageDialog.setOkListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						messageDialog.dismiss();
						
					}
				});
            	messageDialog.show();
            } else {
    		Intent cam = new Intent(TaskCommentListActivity.this, CamActivity.class);
            cam.putExtra("type", CamActivity.PHOTO_TYPE);
            // Uses request code 90, which onActivityResult matches.
            startActivityForResult(cam, 90);
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through btnBackClick so changed comments are still returned
        // to the caller.
        btnBackClick(null);
    }
    
	@SuppressLint("NewApi")
	public void onCommentSend(View view) {
        if (isNetworkUnavailable()) {
            return;
        }
        
        // Checks in order: closed item, empty text, then more than 500 characters. Length is
        // measured before trimming, so 498 letters plus three trailing spaces is rejected even
        // though the text sent would be 498.
        if(itemType != null && itemType.equalsIgnoreCase("closed")) {
        		MessageDialog messageDialog = new MessageDialog(TaskCommentListActivity.this);
            	messageDialog.setMessage("You can't post comment on closed issue.");
            	messageDialog.show();
        } else if(TextUtils.isEmpty(edComment.getText())) {
        		MessageDialog messageDialog = new MessageDialog(TaskCommentListActivity.this);
            	messageDialog.setMessage("You can't leave this empty. Please enter some meaningful Comments.");
            	messageDialog.show();
        } else if(edComment.getText().toString().length() > 500){
    			MessageDialog messageDialog = new MessageDialog(TaskCommentListActivity.this);
            	messageDialog.setMessage("You have typed more characters then permitted. (maximum limit is 500 charaters).");
            	messageDialog.show();
        } else {
        		// param holds multipart field names and pathList holds file paths at matching
        		// indexes; both are filled after the listener is attached.
        		List<String> param = new ArrayList<String>();
                List<String> pathList = new ArrayList<String>();
                
            	progressDialog = new ProgressDialog(TaskCommentListActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_message));
                progressDialog.show();

                sendCommentTask = new CreateCommentTask2(TaskCommentListActivity.this, new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // A cancelled task only drops the dialog and leaves the input and photos
                        // in place.
                        if (cancelled) {
                            return;
                        }

                        if (success && sendCommentTask.getResult() != null) {
                            if (success) {
                                commentsChanged = true;
                                CommentResult createResult = sendCommentTask.getResult();
                                // Appends the comment returned by the server, so the new row
                                // matches what the server stored.
                                comments.add(createResult.getTaskComment());
                                // The first successful post after a failed or offline load creates
                                // the adapter here.
                                if (adapter == null) {
                                    adapter = new CommentAdapter(TaskCommentListActivity.this, comments,
                                            getResources().getString(R.string.type_comment_issue));
                                    lvComments.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Text and photos are cleared only on success, so after a failure
                                // the user can retry without re-entering anything.
                                edComment.setText("");
                                lvComments.setSelection(adapter.getCount());
                                
                                if(llPhoto.getChildCount() > 0){
                                    llPhoto.removeAllViews();
                                    llCommentPhotos.setVisibility(View.GONE);
                                }
                                updateEmptyState();
                            } else {
                            		MessageDialog messageDialog = new MessageDialog(TaskCommentListActivity.this);
                                	messageDialog.setMessage(getString(R.string.error_create_comment));
                                	messageDialog.show();
                            }
                        } else {
                        		
                        		// Failure path: a server error object decides between opening a
                        		// browser and showing its message; a missing result or error falls
                        		// back to the generic create-comment error.
                        		CommentResult createResult = sendCommentTask.getResult();
                        		if(createResult != null && createResult.getError() != null) {
	                        		// error code 104 carries a URL to open in the browser
	                        		if(createResult.getError().getCode() == 104){
	                        			String url = createResult.getError().getMessage();
	                        			if(!url.startsWith("http://") && !url.startsWith("https://"))
	                        			   url = "http://" + url;
	                        			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                    				startActivity(browserIntent);
	                    			} else if(createResult.getError() != null) {
	                    				MessageDialog messageDialog = new MessageDialog(TaskCommentListActivity.this);
	                                	messageDialog.setMessage(createResult.getError().getMessage());
	                                	messageDialog.show();
	                    			}
                        		} else {
                        			MessageDialog messageDialog = new MessageDialog(TaskCommentListActivity.this);
                                	messageDialog.setMessage(getString(R.string.error_create_comment));
                                	messageDialog.show();
                        		}
                        }
                    }
                });
                
                // Field names follow the child index: index 0 is "task_comment[photo]", and index
                // 1 to 4 become photo2 to photo5. Children without a path tag are skipped, but the
                // numbering of later ones does not shift.
                if(llPhoto.getChildCount() > 0){
                    for(int i=0; i<llPhoto.getChildCount(); i++){
                        ImageView imgCommentPhotos = (ImageView) llPhoto.getChildAt(i).findViewById(R.id.ivPhoto);
                        
                        if(imgCommentPhotos.getTag() != null){
                        	if(i == 0){
                        		param.add("task_comment[photo]");
    	                    } else {
    	                        param.add("task_comment[photo" + (i+1) + "]");
    	                    }
                            
                            pathList.add(imgCommentPhotos.getTag().toString());
                        }
                    }
                }
                
                // Every setter runs before execution, because the task reads these values when it
                // runs.
                sendCommentTask.setImages(param);
                sendCommentTask.setAttachments(pathList);
                sendCommentTask.setIssueId(assignment.get_id());
                sendCommentTask.setText(edComment.getText().toString().trim());
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                	sendCommentTask.execute();
                }else{
                	// On the executor path the issue id and trimmed text are also passed as task
                	// arguments; the older path relies on the setters alone.
                	sendCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, assignment.get_id(), edComment.getText().toString().trim());
                }
                // Hides the keyboard as soon as the send starts, without waiting for the reply.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edComment.getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_comment_list);
        
        // "type" is optional; without it itemType stays null and posting is never blocked as
        // closed.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("type"))
            	itemType = bundle.getString("type");            
        }
        
        // Requires TaskAssignmentDetailActivity.currentTask to be set before this activity starts,
        // since get_id() is called on it right away.
        assignment = TaskAssignmentDetailActivity.currentTask;
        loadComments(assignment.get_id());
	}
    
    /**
     * Renders comments from the same list object the activity edits, so the activity's add and
     * remove calls followed by notifyDataSetChanged keep the rows in step.
     */
    public class CommentAdapter extends ArrayAdapter<InnerComment> {
        private Context context;
        private List<InnerComment> comments;

        /**
         * Constructs CommentAdapter objects.
         * @param context context
         * @param comments list of comments
         * @param type comment type
         */
        public CommentAdapter(Context context, List<InnerComment> comments, String type) {
            // The type argument is accepted but not stored; only context and the list are kept.
            super(context, R.layout.item_citizen_comment_list, comments);

            this.context = context;
            this.comments = comments;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        private class CommentViewHolder {
            TextView author;
            TextView commentText;
            TextView date;
            TextView photoCount;
            ImageView avatar;
            ImageView commentPhoto;
            ImageView deleteButton;
            FrameLayout photoFrame;
        }

        /**
         * Checks the five photo slots in order and keeps those with a non-null thumb; a comment
         * with photos only in slots 1 and 3 yields a two-element list.
         */
        private ArrayList<InnerImage> collectPhotos(InnerComment comment) {
            ArrayList<InnerImage> images = new ArrayList<InnerImage>();
            if (comment.getPhotoUrl() != null && comment.getPhotoUrl().getThumb() != null) {
                images.add(comment.getPhotoUrl());
            }
            if (comment.getPhotoUrl2() != null && comment.getPhotoUrl2().getThumb() != null) {
                images.add(comment.getPhotoUrl2());
            }
            if (comment.getPhotoUrl3() != null && comment.getPhotoUrl3().getThumb() != null) {
                images.add(comment.getPhotoUrl3());
            }
            if (comment.getPhotoUrl4() != null && comment.getPhotoUrl4().getThumb() != null) {
                images.add(comment.getPhotoUrl4());
            }
            if (comment.getPhotoUrl5() != null && comment.getPhotoUrl5().getThumb() != null) {
                images.add(comment.getPhotoUrl5());
            }
            return images;
        }

        /**
         * Compares with the session user id, ignoring case; userId must be non-null.
         */
        private boolean isOwnComment(String userId) {
            String myUserId = UMApp.getInstance().getSession().getUserId();
            return userId.equalsIgnoreCase(myUserId);
        }

        @Override
        public InnerComment getItem(int position) {
            // Reads from the stored list, which is the same instance handed to the superclass.
            return comments.get(position);
        }

        /**
         * Opens photos in viewer.
         * @param view clicked photo view
         */
        public void openPhotos(View view) {
            // The tag is the ArrayList that getView stored on the photo view, so the viewer gets
            // every photo of that comment.
            final ArrayList<InnerImage> imageUrls = (ArrayList<InnerImage>) view.getTag();

            Intent intent = new Intent(context, ViewMultiplePhotosActivity.class);
            intent.putExtra("image_urls", imageUrls);
            context.startActivity(intent);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final InnerComment comment = getItem(position);
            CommentViewHolder holder;
            // Inflates and caches the holder only when no recycled row is supplied; otherwise the
            // holder comes back from the tag.
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_citizen_comment_list, null);
                holder = new CommentViewHolder();
                holder.author = (TypefaceTextView) convertView.findViewById(R.id.tvAuthor);
                holder.commentText = (TypefaceTextView) convertView.findViewById(R.id.tvCommentText);
                holder.date = (TypefaceTextView) convertView.findViewById(R.id.tfDate);
                holder.photoCount = (TypefaceTextView) convertView.findViewById(R.id.textPhotoCount);
                holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.ivDelete);
                holder.commentPhoto = (ImageView) convertView.findViewById(R.id.ivCommentPhoto);
                holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);

                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            // Frame background and default avatar are reset on every bind, so a recycled row never
            // shows the previous comment's image while Picasso loads.
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoFrameBackground());
            holder.avatar.setImageResource(UMApp.getInstance().getDefaultAvatar());

            String author = String.format("%s %s", UMApp.formatName(comment.getUser().getFirst_name()), UMApp.formatName(comment.getUser().getLast_name()));
            holder.author.setText(author);
            holder.commentText.setText(comment.getContent());

            // created_at is in seconds and Date expects milliseconds: a value of 60 becomes 60000
            // ms.
            Date date = new Date(comment.getCreated_at() * 1000L);
            String dateString = UMApp.getInstance().formatDate(date, false);
            holder.date.setText(dateString);

            // Loads the author's avatar thumbnail over the default image set above.
            Picasso.get().load(comment.getUser().getAvatar_url().getThumb()).into(holder.avatar);

            ArrayList<InnerImage> photoUrls = collectPhotos(comment);
            if (photoUrls.size() > 0) {
                holder.photoFrame.setVisibility(View.VISIBLE);
                                
                // The count badge only appears for two or more photos; with one photo the
                // thumbnail alone is shown.
                if (photoUrls.size() > 1) {
                    holder.photoCount.setVisibility(View.VISIBLE);
                    holder.photoCount.setText(photoUrls.size() + "");
                }else {
                    holder.photoCount.setVisibility(View.GONE);
                }


                Picasso.get().load(photoUrls.get(0).getThumb()).into(holder.commentPhoto);
                // Stores the full list on the thumbnail so openPhotos can send all photos to the
                // viewer.
                holder.commentPhoto.setTag(photoUrls);                
                holder.commentPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotos(v);
                    }
                });
                
            } else {
                holder.photoFrame.setVisibility(View.GONE);
            }

            // Set on every bind, because a recycled row may have belonged to another user's
            // comment.
            holder.deleteButton.setVisibility(isOwnComment(comment.getUser().getId()) ? View.VISIBLE : View.GONE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the activity's list with the index captured at bind time; it is the
                    // same list the adapter shows.
                    confirmDeleteComment(TaskCommentListActivity.this.comments.get(position), position);
                }
            });

            return convertView;
        }
    }

}
