/*
 * Shows the comments on one GVP inspection, received as the serialized "data" extra, and lets the
 * user post a new comment with camera photos or delete their own comments. onCreate calls
 * initViews, which builds a CommentAdapter over the activity's comments list, and then
 * populateComments, which fills that list from the inspection. Sending and deleting run as
 * AsyncTasks on the thread pool, and their listeners change that same list and set
 * commentsChanged. On leaving, btnBackClick hands back the updated inspection and comment count
 * only when something changed. CommentAdapter draws each row, shows a delete icon on the current
 * user's comments, and passes delete taps by position to the listener the activity installs.
 */
package com.fendevel.smartcity311.fieldapp.gvppointsinspection;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.ViewHawkerMultiplePhotosActivity;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerGvpInspection;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.view.HDynamicImageViews;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import app.task2.ApiTask;
import app.task2.CommentTask2;
import app.task2.CreateCommentTask;
import app.util.ActivityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class GvpInspectionCommentListActivity extends AppCompatActivity {
    /**
     * Both camera launch paths use this request code, and onActivityResult only acts on results
     * that carry it.
     */
    private static final int CAM_REQ_CODE = 90;
    private Toolbar toolbar;
    private TextView titleView;
    private ListView commentList;
    private InnerGvpInspection inspection;
    /**
     * This is the same list instance the adapter wraps, so adding or removing here and then
     * calling notifyDataSetChanged is enough to refresh the ListView.
     */
    private List<InnerComment> comments;
    private CommentAdapter adapter;
    private LinearLayout noCommentsLayout;

    private LinearLayout commentPhotosLayout;
    private HDynamicImageViews dynamicImages;
    /**
     * Holds the path of the last photo the camera returned, which is also appended to
     * dynamicImages.
     */
    private String photoPath;

    private EditText commentInput;

    /**
     * Kept in a field so the result listener can read getCommentResult from the task that ran.
     */
    private CreateCommentTask sendTask;
    /**
     * Shared by send and delete: each creates a new dialog here, and each listener dismisses
     * whichever one the field holds when it fires.
     */
    private ProgressDialog progressDialog;
    /**
     * Set only after a delete or create succeeds, and read by btnBackClick to decide whether to
     * return a result.
     */
    private boolean commentsChanged = false;

    /**
     * Asks for confirmation, then deletes the comment on the server with CommentTask2. The removal
     * is done by index, so position must still point to this comment in comments when the task
     * finishes.
     */
    private void deleteComment(final InnerComment comment, final int position) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.delete_comment);
        dialog.setMessage(R.string.delete_this_comment);
        dialog.setNegativeButtonText(R.string.no);
        dialog.setPositiveButtonText(R.string.yes);

        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog can't be cancelled by back or by an outside touch, so the screen
                // stays blocked until the task reports back.
                progressDialog = new ProgressDialog(GvpInspectionCommentListActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));

                progressDialog.show();

                final CommentTask2 task = new CommentTask2(GvpInspectionCommentListActivity.this);
                task.setListener(new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The result may be null on failure, and both branches below check for
                        // that before using it.
                        CommentResult result = task.getResult();

                        if (!success) {
                            // Error code 104 carries a URL that is opened in the browser
                            if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                                String url2 = result.getError().getMessage();
                                if (!url2.startsWith("http://") && !url2.startsWith("https://")) {
                                    url2 = "http://" + url2;
                                }
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url2));
                                startActivity(browserIntent);
                            } else {
                                MessageDialog messageDialog = new MessageDialog(GvpInspectionCommentListActivity.this);
                                // The server's error text is used when there is one; otherwise a
                                // generic submit-error string is shown.
                                messageDialog.setMessage(result != null && result.getError() != null ? result.getError().getMessage() : getString(R.string.alert_submit_error));
                                messageDialog.show();
                            }
                        } else {
                            if (success) {
                                commentsChanged = true;
                                if (adapter != null) {
                                    // Removing from the shared list and notifying the adapter is
                                    // enough to update the rows; the inspection's own list is only
                                    // replaced when the screen closes.
                                    comments.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });

                task.setReportType(getString(R.string.gvp_inspection_tag));
                task.setCommentId(comment.getId());
                task.setIssueId(inspection.getId());
                // Below Honeycomb plain execute is used; from Honeycomb on the thread-pool
                // executor is asked for, so this task doesn't wait behind other AsyncTasks on the
                // serial executor.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    task.execute();
                } else {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // The confirm dialog closes as soon as the task starts; the outcome arrives later
                // through the listener above.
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
     * Must run before populateComments, which relies on adapter, comments and noCommentsLayout
     * being set here.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvActionBarTitle);

        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because titleView, a custom view, shows the text
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleView.setText(getString(R.string.comments));

        commentList = (ListView) findViewById(R.id.lvComments);
        noCommentsLayout = (LinearLayout) findViewById(R.id.llNoComments);
        commentPhotosLayout = (LinearLayout) findViewById(R.id.llCommentPhotos);
        dynamicImages = (HDynamicImageViews) findViewById(R.id.hdDynamicImages);

        commentInput = (EditText) findViewById(R.id.edComment);

        comments = new ArrayList<>();

        // The adapter receives the empty comments list by reference, so later additions to
        // comments appear in it without building a new adapter.
        adapter = new CommentAdapter(this, comments, getResources().getString(R.string.type_commment_mining));
        commentList.setAdapter(adapter);

        // The add tile in the image strip opens the camera with the same request code as
        // onAddPhotoClick, so both feed onActivityResult.
        dynamicImages.setActions(new HDynamicImageViews.ImageActionListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent(GvpInspectionCommentListActivity.this,
                        CamActivity.class);
                intent.putExtra("type", CamActivity.TYPE_PHOTO);
                startActivityForResult(intent, CAM_REQ_CODE);
            }

            @Override
            public void onNonPreviewClick() {

            }

            @Override
            public void onPhotoPreview(String path) {

            }

            @Override
            public void onImageRemoved(int position) {

            }
        });
    }

    /**
     * Copies the inspection's comments into the working list, scrolls to the newest one, installs
     * the delete listener and sets the empty-state view.
     */
    @SuppressLint("NewApi")
    private void populateComments() {
        // With no inspection nothing is filled in, and noCommentsLayout keeps whatever visibility
        // the layout gives it.
        if (inspection == null) {
            return;
        }

        // A null comment list shows the empty state and returns before the adapter listener is set
        // below.
        if (inspection.getComments() == null) {
            noCommentsLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (inspection.getComments().size() > 0) {
            ArrayList<InnerComment> tmpList = inspection.getComments();
            comments.addAll(tmpList);
            adapter.notifyDataSetChanged();
            // Selecting by getCount moves the list to the last, newest comment.
            commentList.setSelection(adapter.getCount());
        }

        adapter.setListener(new CommentActionListener() {
            @Override
            public void onDeleteRequested(int position) {
                // When isOffline reports true, the delete dialog is not shown.
                if (isOffline()) return;
                deleteComment(comments.get(position), position);
            }

            @Override
            public void onLastItemShown() {

            }
        });

        // The empty state depends on the inspection's list size, which at this point matches the
        // working list.
        if (inspection.getComments().size() > 0) {
            noCommentsLayout.setVisibility(View.GONE);
        } else {
            noCommentsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates to ActivityUtils, which both decides offline status and shows the no-internet
     * notice.
     */
    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Reached from the back key, the toolbar home button and the layout's back button. When no
     * comment changed, the activity finishes without calling setResult.
     */
    public void btnBackClick(View v) {
        if (commentsChanged) {
            Intent intent = new Intent();
            // The inspection's list is replaced by a copy of the working list so the returned
            // object matches what the screen showed; "count" repeats its size.
            inspection.setComments(new ArrayList<>(comments));
            intent.putExtra("data", inspection);
            intent.putExtra("count", comments.size());
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent, for example when the camera is left without a photo, adds nothing.
        // The path is read from the "extra.path" extra.
        if (requestCode == CAM_REQ_CODE) {
            if (data == null) return;
            photoPath = data.getExtras().getString("extra.path");

            commentPhotosLayout.setVisibility(View.VISIBLE);
            dynamicImages.addImage(photoPath);
        }
    }

    public void onAddPhotoClick(View v) {
        // The limit counts the photos already in the strip, so a fifth photo is allowed and a
        // sixth is refused with a dialog.
        if (dynamicImages.getImages().size() >= 5) {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("You can add maximum 5 photos.");
            messageDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();

            return;
        }
        Intent intent = new Intent(this,
                CamActivity.class);
        intent.putExtra("type", CamActivity.TYPE_PHOTO);
        startActivityForResult(intent, CAM_REQ_CODE);
    }

    @Override
    public void onBackPressed() {
        // Routing the back key through btnBackClick makes sure changed comments are returned to
        // the caller.
        btnBackClick(null);
    }

    /**
     * Checks the input, starts CreateCommentTask with the text and the photos from dynamicImages,
     * and on success appends the returned comment and resets the form.
     */
    @SuppressLint("NewApi")
    public void onCommentSend(View v) {
        if (isOffline()) return;

        List<String> photoList = new ArrayList<String>();
        List<String> photoPathList = new ArrayList<String>();

        // Empty text is rejected before any dialog or task is created.
        if (TextUtils.isEmpty(commentInput.getText())) {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("You can't leave this empty. Please enter some meaningful Comments.");
            messageDialog.show();
            return;

        } else if (commentInput.getText().toString().length() > 500) {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("You have typed more characters then permitted. (maximum limit is 500 charaters).");
            messageDialog.show();
            return;
        }

        // Unlike the delete dialog this one only blocks outside touches; setCancelable is left at
        // its default.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));

        progressDialog.show();

        sendTask = new CreateCommentTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A cancelled task only dismisses the progress dialog and shows no message.
                if (cancelled) return;

                // A null result counts as a failure even when success is true, which keeps the
                // success branch from dereferencing it.
                if (!success || sendTask.getCommentResult() == null) {
                    CommentResult result = sendTask.getCommentResult();
                    if (result != null && result.getError() != null) {
                        // Error code 104 carries a URL that is opened in the browser
                        if (result.getError().getCode() == 104) {
                            String url2 = result.getError().getMessage();
                            if (!url2.startsWith("http://") && !url2.startsWith("https://")) {
                                url2 = "http://" + url2;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url2));
                            startActivity(browserIntent);
                        } else if (result.getError() != null) {
                            final MessageDialog messageDialog = new MessageDialog(GvpInspectionCommentListActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.show();
                        }
                    } else {
                        // With no error object, the generic create-comment error string is shown.
                        final MessageDialog messageDialog = new MessageDialog(GvpInspectionCommentListActivity.this);
                        messageDialog.setMessage(getString(R.string.error_create_comment));
                        messageDialog.show();
                    }

                } else {
                    if (success) {
                        commentsChanged = true;
                        CommentResult result = sendTask.getCommentResult();
                        // The empty-state view is hidden and the comment appended only when the
                        // server returned a comment object.
                        if (result.getComment() != null) {
                            noCommentsLayout.setVisibility(View.GONE);
                            comments.add(result.getComment());
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        // The input, the photo strip and its container are reset only here, so
                        // after a failure the user's text and photos stay in place for another
                        // try.
                        commentInput.setText("");
                        commentList.setSelection(adapter.getCount());

                        dynamicImages.clearImages();
                        commentPhotosLayout.setVisibility(View.GONE);
                    } else {
                        final MessageDialog messageDialog = new MessageDialog(GvpInspectionCommentListActivity.this);
                        messageDialog.setMessage(getString(R.string.error_create_comment));
                        messageDialog.show();
                    }
                }
            }
        });

        // Upload field names: the first photo is "comment[photo]", the rest are numbered from 2
        for (int p = 0; p < dynamicImages.getImages().size(); p++) {
            if (p == 0) {
                photoList.add("comment[photo]");
            } else {
                photoList.add("comment[photo" + (p + 1) + "]");
            }
            photoPathList.add(dynamicImages.getImages().get(p));
        }

        sendTask.setAnonymous(false);
        sendTask.setPhotoList(photoList);
        sendTask.setAttachmentNames(photoPathList);
        // The issue type string is read through the application context rather than this activity.
        sendTask.setIssueType(UMApp.getInstance().getString(R.string.gvp_inspection_tag));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // The task receives the inspection id and the trimmed comment text as its two
            // parameters.
            sendTask.execute(inspection.getId(), commentInput.getText().toString().trim());
        } else {
            sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inspection.getId(), commentInput.getText().toString().trim());
        }

        // The keyboard is hidden right after the send starts, while the progress dialog is
        // showing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    /**
     * The inspection comes from the "data" extra. Without extras it stays null, and
     * populateComments then leaves the list empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toilet_inspection_comment_list);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            inspection = (InnerGvpInspection) extras.getSerializable("data");
        }

        initViews();
        populateComments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through btnBackClick, so a result is set before finish; the
        // call to super still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            btnBackClick(null);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the activity's comments list by reference and reads items from it directly in getItem.
     */
    public class CommentAdapter extends ArrayAdapter<InnerComment> {
        private Context context;
        private List<InnerComment> comments;
        /**
         * Highest row position rendered so far, used to report the last row only the first time it
         * appears.
         */
        private int maxPositionSeen = 0;
        private CommentActionListener listener;

        public CommentAdapter(Context context, List<InnerComment> comments, String feedbackType) {
            super(context, R.layout.item_citizen_comment_list, comments);

            this.context = context;
            this.comments = comments;
        }

        @Override
        public InnerComment getItem(int position) {
            return comments.get(position);
        }

        public void setListener(CommentActionListener listener) {
            this.listener = listener;
        }

        private class ViewHolder {
            ImageView avatarView;
            TextView contentView;
            TextView authorView;
            ImageView photoView;
            FrameLayout photoContainer;
            TextView photoCountView;
            TextView dateView;
            ImageView deleteView;
        }

        /**
         * Checks the five photo slots in order and keeps those with a thumbnail. For example, with
         * only slots 1 and 3 filled it returns two images and the row's badge shows "2".
         */
        private ArrayList<InnerImage> collectPhotos(InnerComment comment) {
            ArrayList<InnerImage> list = new ArrayList<>();
            if (comment.getPhotoUrl() != null && comment.getPhotoUrl().getThumb() != null) {
                list.add(comment.getPhotoUrl());
            }

            if (comment.getPhotoUrl2() != null && comment.getPhotoUrl2().getThumb() != null) {
                list.add(comment.getPhotoUrl2());
            }

            if (comment.getPhotoUrl3() != null && comment.getPhotoUrl3().getThumb() != null) {
                list.add(comment.getPhotoUrl3());
            }

            if (comment.getPhotoUrl4() != null && comment.getPhotoUrl4().getThumb() != null) {
                list.add(comment.getPhotoUrl4());
            }

            if (comment.getPhotoUrl5() != null && comment.getPhotoUrl5().getThumb() != null) {
                list.add(comment.getPhotoUrl5());
            }

            return list;
        }

        /**
         * The comparison ignores case against the stored user id; a null id never matches.
         */
        private boolean isCurrentUser(String id) {
            return id != null && id.equalsIgnoreCase(UMApp.getInstance().getPrefs().getUserId());
        }

        /**
         * The view's tag holds the image list that getView attached, and the whole list is passed
         * to the viewer.
         */
        public void openPhotos(View v) {
            ArrayList<InnerImage> list = (ArrayList<InnerImage>) v.getTag();

            Intent intent = new Intent(context, ViewHawkerMultiplePhotosActivity.class);
            intent.putExtra("image_urls", list);
            context.startActivity(intent);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // onLastItemShown fires when the last row is drawn while maxPositionSeen is not yet
            // the last index. With ten comments, lastPosition is 9; drawing row 9 when the max is
            // 8 fires once, and later redraws do not, because the max becomes 9.
            int lastPosition = comments.size() - 1;

            if (listener != null && maxPositionSeen != lastPosition) {
                if (position == lastPosition) {
                    listener.onLastItemShown();
                }
            }

            // The maximum is updated after the check so the first draw of the last row still
            // fires.
            maxPositionSeen = Math.max(maxPositionSeen, position);

            final InnerComment comment = getItem(position);
            ViewHolder viewHolder;

            // New rows inflate the layout and store their views in a ViewHolder tag; recycled rows
            // reuse that holder, so every field below has to be set again for each position.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_citizen_comment_list, null);
                viewHolder.authorView = (TypefaceTextView) convertView.findViewById(R.id.tvAuthor);
                viewHolder.contentView = (TypefaceTextView) convertView.findViewById(R.id.tvCommentText);
                viewHolder.dateView = (TypefaceTextView) convertView.findViewById(R.id.tfDate);
                viewHolder.photoCountView = (TypefaceTextView) convertView.findViewById(R.id.textPhotoCount);
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvatar);
                viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.ivDelete);
                viewHolder.photoView = (ImageView) convertView.findViewById(R.id.ivCommentPhoto);
                viewHolder.photoContainer = (FrameLayout) convertView.findViewById(R.id.flPhoto);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String author = String.format("%s %s", UMApp.formatName(comment.getUser().getFirst_name())
                    , UMApp.formatName(comment.getUser().getLast_name()));
            viewHolder.authorView.setText(author);
            viewHolder.contentView.setText(comment.getContent());
            // created_at is in seconds; multiplying by 1000L gives milliseconds as a long, so
            // large timestamps don't overflow int.
            String dateString = UMApp.getInstance().formatDate(new Date(comment.getCreated_at() * 1000L), false);
            viewHolder.dateView.setText(dateString);
            // The default avatar is set before Picasso loads so a recycled row doesn't show the
            // previous user's picture while waiting.
            viewHolder.avatarView.setImageResource(UMApp.getInstance().getDefaultAvatarRes());
            Picasso.get().load(comment.getUser().getAvatar_url().getThumb()).into(viewHolder.avatarView);

            ArrayList<InnerImage> images = collectPhotos(comment);

            if (images.size() > 0) {
                viewHolder.photoContainer.setVisibility(View.VISIBLE);

                // The count badge only appears for two or more photos; a single photo shows just
                // the thumbnail.
                if (images.size() > 1) {
                    viewHolder.photoCountView.setVisibility(View.VISIBLE);
                    viewHolder.photoCountView.setText("" + images.size());
                } else {
                    viewHolder.photoCountView.setVisibility(View.GONE);
                }

                Picasso.get().load(images.get(0).getThumb()).fit().into(viewHolder.photoView);
                // The list is stored on the view so the click handler opens this row's photos,
                // even after the view is recycled.
                viewHolder.photoView.setTag(images);
                viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotos(v);
                    }
                });
            } else {
                viewHolder.photoContainer.setVisibility(View.GONE);
            }

            // Only the author's own comments show the delete icon; the click listener is set on
            // every row but can only be tapped when visible.
            viewHolder.deleteView.setVisibility(isCurrentUser(comment.getUser().getId()) ? View.VISIBLE : View.GONE);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is the one captured when the row was bound, and the
                        // activity uses it to index comments.
                        listener.onDeleteRequested(position);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Callbacks the adapter uses to report a delete tap and the first showing of the last row.
     */
    public interface CommentActionListener {
        void onLastItemShown();

        void onDeleteRequested(int position);
    }
}
