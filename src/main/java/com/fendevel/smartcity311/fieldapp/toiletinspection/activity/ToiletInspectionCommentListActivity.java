/*
 * Shows the comment thread of one toilet inspection received under the "data" extra, lets the user
 * post a comment with camera photos, and lets them delete their own comments. The comments live in
 * one list shared by the activity and CommentAdapter, so changes to it appear after
 * notifyDataSetChanged. Posting goes through CreateCommentTask, and deleting goes through
 * CommentTask2 after a confirm dialog. Both show a progress dialog and treat error code 104 as a
 * link to open in a browser. Photos return from CamActivity under request code 90 into the
 * HDynamicImageViews strip. If anything changed, leaving the screen returns the inspection with
 * its updated comments and count.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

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

import app.task2.ApiTask;
import app.task2.CommentTask2;
import app.task2.CreateCommentTask;
import app.util.ActivityUtils;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.ViewHawkerMultiplePhotosActivity;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.InnerToiletInspection;
import com.fendevel.smartcity311.view.HDynamicImageViews;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class ToiletInspectionCommentListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private ListView commentList;
    private LinearLayout noCommentsLayout;
    private LinearLayout commentPhotosLayout;
    private HDynamicImageViews dynamicImages;
    private EditText commentInput;
    /**
     * Backing list for the adapter; the same object is passed to CommentAdapter, so adding to or
     * removing from it here is what the list view renders.
     */
    private List<InnerComment> comments;
    /**
     * Stays null when the starting intent has no "data" extra; loadComments then returns early,
     * and the delete listener is never installed.
     */
    private InnerToiletInspection inspection;
    /**
     * Set to true after a successful post or delete; btnBackClick only builds a result intent when
     * this is true.
     */
    private boolean dataChanged = false;
    private CommentAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Path of the most recent photo returned by the camera screen; the photos actually sent are
     * read from dynamicImages.
     */
    private String photoPath;
    /**
     * Kept as a field so the result listener created in onCommentSend can read getCommentResult
     * from the same task instance.
     */
    private CreateCommentTask sendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toilet_inspection_comment_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The inspection arrives as a Serializable, so this screen works on its own
            // deserialized instance and hands it back through the result intent.
            inspection = (InnerToiletInspection) bundle.getSerializable("data");
        }
        initViews();
        loadComments();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tvActionBarTitle);

        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so the support action bar is
        // non-null here; the custom title view replaces the default title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText.setText(getString(R.string.comments));

        commentList = findViewById(R.id.lvComments);
        noCommentsLayout = findViewById(R.id.llNoComments);
        commentPhotosLayout = findViewById(R.id.llCommentPhotos);
        dynamicImages = findViewById(R.id.hdDynamicImages);
        commentInput = findViewById(R.id.edComment);

        comments = new ArrayList<>();
        // The adapter is created over the still-empty comments list, which loadComments fills
        // afterwards.
        adapter = new CommentAdapter(this, comments, getResources().getString(R.string.type_commment_mining));

        commentList.setAdapter(adapter);

        dynamicImages.setActions(new HDynamicImageViews.ImageActionListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent(ToiletInspectionCommentListActivity.this, CamActivity.class);
                intent.putExtra("type", CamActivity.TYPE_PHOTO);
                // Request code 90 is the one onActivityResult checks to pick up the captured photo
                // path.
                startActivityForResult(intent, 90);
            }

            @Override
            public void onNonPreviewClick() {

            }

            @Override
            public void onImageRemoved(int i) {

            }

            @Override
            public void onPhotoPreview(String s) {

            }
        });
    }

    /**
     * Copies the inspection's comments into the shared list and installs the delete handler;
     * without an inspection nothing is shown and delete clicks are ignored, because the adapter
     * only calls a non-null listener.
     */
    @SuppressLint("NewApi")
    private void loadComments() {
        if (inspection == null)
            return;

        adapter.setListener(new CommentActionListener() {

            @Override
            public void onLastItemShown() {

            }

            @Override
            public void onDeleteClick(int position) {

                // isOnline returns the result of ActivityUtils.showNoInternetIfOffline, and a true
                // result stops the delete here before any dialog opens.
                if (isOnline()) {
                    return;
                }

                // The position is the list index the row was bound with, and the same index is
                // removed from comments once the server confirms the delete.
                showDeleteDialog(comments.get(position), position);
            }
        });

        if (inspection.getComments() != null && (inspection.getComments() != null || inspection.getComments().size() != 0)) {
            if (inspection.getComments().size() > 0) {
                ArrayList<InnerComment> response = inspection.getComments();
                comments.addAll(response);
                adapter.notifyDataSetChanged();
                // Selecting the index equal to the count moves the list to its end, so the newest
                // comments are in view.
                commentList.setSelection(adapter.getCount());
            }

            if (inspection.getComments().size() > 0) {
                noCommentsLayout.setVisibility(View.GONE);
            } else {
                noCommentsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            noCommentsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The confirm dialog starts the delete; the progress dialog then stays up until CommentTask2
     * reports a result.
     */
    private void showDeleteDialog(final InnerComment comment, final int position) {

        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.delete_comment);
        dialog.setMessage(R.string.delete_this_comment);
        dialog.setLeftText(R.string.no);
        dialog.setRightText(R.string.yes);
        dialog.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                progressDialog = new ProgressDialog(ToiletInspectionCommentListActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
                progressDialog.show();

                final CommentTask2 task = new CommentTask2(ToiletInspectionCommentListActivity.this);
                task.setListener(new ApiTask.ResultListener() {

                    @Override
                    public void onResult(boolean success, boolean canceled) {

                        // The progress dialog is dismissed before the result is inspected, so it
                        // closes on every outcome, including errors.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        CommentResult result = task.getResult();

                        if (!success) {
                            // Error code 104 carries a link in its message, which is opened in a browser
                            if (result != null && result.getError() != null && result.getError().getCode() == 104) {

                                String url = result.getError().getMessage();

                                // Prefix a scheme when the message has none
                                if (url.startsWith("http://") == false && url.startsWith("https://") == false) {
                                    url = "http://" + url;
                                }

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);

                            } else {
                                MessageDialog dialog = new MessageDialog(ToiletInspectionCommentListActivity.this);
                                // When the server gave no error object, a fixed fallback text is
                                // shown instead.
                                dialog.setMessage(result != null && result.getError() != null ? result.getError().getMessage() : "Unable to delete the comment.");
                                dialog.show();
                            }

                        } else if (success) {
                            dataChanged = true;
                            if (adapter != null) {
                                // Removing by position works because the adapter wraps this same
                                // list; the notify call then redraws the rows without the deleted
                                // comment.
                                comments.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                // The report type, comment id and inspection id must be set before execute,
                // because the task reads them when it runs.
                task.setReportType(getString(R.string.type_toilet_inspection));
                task.setCommentId(comment.getId());
                task.setIssueId(inspection.getId());


                // Below Honeycomb the plain execute is used; from Honeycomb on, the thread pool
                // executor lets this task run alongside other AsyncTasks instead of waiting behind
                // them.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    task.execute();
                } else {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // The confirm dialog closes as soon as the task is started; completion is shown by
                // the progress dialog being dismissed.
                dialog.dismiss();


            }
        });

        dialog.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected boolean isOnline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Also called with a null view from onBackPressed and the toolbar home button, so the view
     * argument is never used. Without a change, no result is set and the caller gets the default
     * canceled result.
     */
    public void btnBackClick(View v) {

        if (dataChanged) {
            Intent in = new Intent();

            // This is the same object read from the intent, not a copy. Its comment list is
            // replaced by a copy of the current adapter contents before it is returned under
            // "data", together with the new size under "count".
            InnerToiletInspection updatedInspection = inspection;
            updatedInspection.setComments(new ArrayList<>(comments));

            in.putExtra("data", updatedInspection);
            // "count" lets the caller update a comment counter without reading the list back out
            // of the inspection.
            in.putExtra("count", comments.size());
            setResult(Activity.RESULT_OK, in);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is not examined; any returned intent with extras is treated as a
        // captured photo.
        if (requestCode == 90) {
            if (data == null)
                return;

            Bundle bundle = data.getExtras();
            // The camera screen returns the saved file path under "extra.path"; the photo strip is
            // made visible when the first photo arrives.
            photoPath = bundle.getString("extra.path");

            commentPhotosLayout.setVisibility(View.VISIBLE);

            dynamicImages.addImage(photoPath);
        }
    }

    public void onAddPhotoClick(View v) {

        // At five or more photos in the strip, a message is shown instead of opening the camera;
        // with four, one more capture is still allowed.
        if (dynamicImages.getImages().size() >= 5) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("You can add maximum 5 photos.");
            dialog.setOkListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else {
            Intent intent = new Intent(this, CamActivity.class);
            intent.putExtra("type", CamActivity.TYPE_PHOTO);
            startActivityForResult(intent, 90);
        }
    }

    @Override
    public void onBackPressed() {
        // Routing the system back button through btnBackClick means the result intent is set
        // before finish; the superclass method is not called.
        btnBackClick(null);
    }

    /**
     * Validates the text, starts CreateCommentTask with the inspection id and trimmed text, then
     * hides the keyboard. On success, the returned comment is added to the list and the input and
     * photos are cleared.
     */
    @SuppressLint("NewApi")
    public void onCommentSend(View v) {
        if (isOnline()) {
            return;
        }

        List<String> photoFormFieldNames = new ArrayList<>();
        List<String> photoPathList = new ArrayList<>();

        // The empty check runs on the raw text; the length limit is checked next, so exactly 500
        // characters is accepted and 501 is rejected.
        if (TextUtils.isEmpty(commentInput.getText())) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("You can't leave this empty. Please enter some meaningful Comments.");
            dialog.show();
            return;
        }

        if (commentInput.getText().toString().length() > 500) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("You have typed more characters then permitted. (maximum limit is 500 charaters).");
            dialog.show();
            return;
        }

        // Unlike the delete dialog, this progress dialog is not made non-cancelable, so the back
        // key can dismiss it while the task runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        sendTask = new CreateCommentTask(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean canceled) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A canceled task produces no message and leaves the typed text and photos in
                // place.
                if (canceled) {
                    return;
                }

                if (success && sendTask.getCommentResult() != null) {
                    if (success) {
                        dataChanged = true;
                        CommentResult result = sendTask.getCommentResult();

                        if (result.getComment() != null) {
                            noCommentsLayout.setVisibility(View.GONE);
                            // The comment returned by the server is appended, so it shows at the
                            // bottom, and the selection below scrolls there.
                            comments.add(result.getComment());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        commentInput.setText("");
                        commentList.setSelection(adapter.getCount());

                        // Clearing the strip after a successful send keeps the same photos from
                        // being attached to the next comment.
                        dynamicImages.clearImages();
                        commentPhotosLayout.setVisibility(View.GONE);

                    } else {
                        MessageDialog dialog = new MessageDialog(ToiletInspectionCommentListActivity.this);
                        dialog.setMessage(getString(R.string.error_create_comment));
                        dialog.show();
                    }
                } else {


                    // Failure path: error 104 opens its message as a link, any other error shows
                    // its message, and a missing result shows the generic create-comment error.
                    CommentResult result = sendTask.getCommentResult();

                    // Error code 104 carries a link in its message, which is opened in a browser
                    if (result != null && result.getError() != null) {

                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();

                            // Prefix a scheme when the message has none
                            if (url.startsWith("http://") == false && url.startsWith("https://") == false) {
                                url = "http://" + url;
                            }

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else if (result.getError() != null) {
                            MessageDialog dialog = new MessageDialog(ToiletInspectionCommentListActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }

                    } else {
                        MessageDialog dialog = new MessageDialog(ToiletInspectionCommentListActivity.this);
                        dialog.setMessage(getString(R.string.error_create_comment));
                        dialog.show();
                    }


                }
            }
        });

        // Field names follow the photo order. Example with three photos: index 0 gives
        // "comment[photo]", index 1 gives "comment[photo2]" and index 2 gives "comment[photo3]",
        // paired by index with the paths in photoPathList.
        for (int i = 0; i < dynamicImages.getImages().size(); i++) {
            if (i == 0) {
                photoFormFieldNames.add("comment[photo]");
            } else {
                photoFormFieldNames.add("comment[photo" + (i + 1) + "]");
            }
            {
                String path = dynamicImages.getImages().get(i);
                photoPathList.add(path);
            }
        }

        sendTask.setAnonymous(false);

        sendTask.setPhotoList(photoFormFieldNames);

        sendTask.setAttachmentNames(photoPathList);

        // The issue type comes from the same string resource used as the report type for deletes
        // on this screen.
        sendTask.setIssueType(UMApp.getInstance().getString(R.string.type_toilet_inspection));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Execute parameters are the inspection id followed by the comment text with
            // surrounding whitespace trimmed.
            sendTask.execute(inspection.getId(), commentInput.getText().toString().trim());
        } else {
            sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inspection.getId(), commentInput.getText().toString().trim());
        }

        // Hide the keyboard
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    /**
     * Callbacks the adapter raises: one when the last row is bound, one when a row's delete icon
     * is tapped, with that row's position.
     */
    public interface CommentActionListener {

        void onLastItemShown();

        void onDeleteClick(int position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                btnBackClick(null);
                break;
        }

        // The home case is handled above, but the call still falls through to the superclass for
        // its default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner class, so it can reach the enclosing activity. It renders each comment with author,
     * text, date, avatar and a photo thumbnail, and opens the multi-photo viewer on tap.
     */
    public class CommentAdapter extends ArrayAdapter<InnerComment> {

        private Context context;
        private List<InnerComment> items;
        private CommentActionListener listener;
        /**
         * Highest position bound so far; used to report reaching the last row once rather than on
         * every rebind.
         */
        private int lastPosition = 0;

        public CommentAdapter(final Context context, final List<InnerComment> items, String commentType) {
            super(context, R.layout.item_citizen_comment_list, items);
            this.context = context;
            this.items = items;
        }

        public void setListener(final CommentActionListener listener) {
            this.listener = listener;
        }

        /**
         * Collects the comment's five photo slots in order, keeping those that are non-null with a
         * thumbnail. Example: slots 1 and 3 set gives a list of two, and the row shows "2".
         */
        private ArrayList<InnerImage> buildPhotoList(InnerComment item) {
            ArrayList<InnerImage> photos = new ArrayList<>();
            if (item.getPhotoUrl() != null && item.getPhotoUrl().getThumb() != null) {
                photos.add(item.getPhotoUrl());
            }
            if (item.getPhotoUrl2() != null && item.getPhotoUrl2().getThumb() != null) {
                photos.add(item.getPhotoUrl2());
            }
            if (item.getPhotoUrl3() != null && item.getPhotoUrl3().getThumb() != null) {
                photos.add(item.getPhotoUrl3());
            }
            if (item.getPhotoUrl4() != null && item.getPhotoUrl4().getThumb() != null) {
                photos.add(item.getPhotoUrl4());
            }
            if (item.getPhotoUrl5() != null && item.getPhotoUrl5().getThumb() != null) {
                photos.add(item.getPhotoUrl5());
            }
            return photos;
        }

        private class ViewHolder {
            TextView authorView;
            TextView contentView;
            TextView dateView;
            TextView photoCountView;
            ImageView avatarView;
            ImageView deleteView;
            ImageView commentPhotoView;
            FrameLayout photoFrame;
        }

        @Override
        public InnerComment getItem(int position) {
            return items.get(position);
        }

        private boolean isCurrentUser(String userId) {

            // Compared without case against the logged-in session's user id; a null comment user
            // id never matches.
            return userId != null &&
                    userId.equalsIgnoreCase(UMApp.getInstance().getSession().getUserId());
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Index of the last item; the listener fires when that row is bound while lastPosition
            // was still below it. Example: with three items, binding position 2 after lastPosition
            // 1 fires once, then lastPosition becomes 2.
            int size = items.size() - 1;

            if (listener != null && lastPosition != size && position == size) {
                listener.onLastItemShown();
            }
            lastPosition = Math.max(lastPosition, position);

            final InnerComment item = getItem(position);
            View vi = convertView;
            ViewHolder holder;

            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in the view's tag is reused, so every field below must be reset on each bind.
            if (convertView == null) {

                LayoutInflater vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = vi1.inflate(R.layout.item_citizen_comment_list, null);

                holder = new ViewHolder();
                holder.authorView = (TypefaceTextView) vi.findViewById(R.id.tvAuthor);
                holder.contentView = (TypefaceTextView) vi.findViewById(R.id.tvCommentText);
                holder.dateView = (TypefaceTextView) vi.findViewById(R.id.tfDate);
                holder.photoCountView = (TypefaceTextView) vi.findViewById(R.id.textPhotoCount);
                holder.avatarView = vi.findViewById(R.id.ivAvatar);
                holder.deleteView = vi.findViewById(R.id.ivDelete);
                holder.commentPhotoView = vi.findViewById(R.id.ivCommentPhoto);
                holder.photoFrame = vi.findViewById(R.id.flPhoto);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            String name = String.format("%s %s", UMApp.formatName(item.getUser().getFirst_name()), UMApp.formatName(item.getUser().getLast_name()));

            holder.authorView.setText(name);
            holder.contentView.setText(item.getContent());

            // created_at is multiplied by 1000L to get milliseconds for Date, and the long literal
            // makes the product a long. Example: 90 seconds becomes 90000 milliseconds.
            String dateText = UMApp.getInstance().formatDate(new java.util.Date(item.getCreated_at() * 1000L), false);
            holder.dateView.setText(dateText);

            // The placeholder is set before the Picasso load, so a recycled row does not show the
            // previous comment's avatar while the new one downloads.
            holder.avatarView.setImageResource(UMApp.getInstance().getAvatarPlaceholder());

            Picasso.get().load(item.getUser().getAvatar_url().getThumb()).into(holder.avatarView);

            ArrayList<InnerImage> photoUrls = buildPhotoList(item);
            if (photoUrls.size() > 0) {
                holder.photoFrame.setVisibility(View.VISIBLE);
                if (photoUrls.size() > 1) {
                    holder.photoCountView.setVisibility(View.VISIBLE);
                    // The count badge appears only with two or more photos; the thumbnail always
                    // shows the first photo in the list.
                    holder.photoCountView.setText(photoUrls.size() + "");
                } else {
                    holder.photoCountView.setVisibility(View.GONE);
                }

                Picasso.get()
                        .load(photoUrls.get(0).getThumb())
                        .fit()
                        .into(holder.commentPhotoView);

                // The full photo list rides on the view's tag, so the click handler can pass it to
                // openPhotos without holding the position.
                holder.commentPhotoView.setTag(photoUrls);
                holder.commentPhotoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotos(v);
                    }
                });
            } else
                holder.photoFrame.setVisibility(View.GONE);

            if (isCurrentUser(item.getUser().getId())) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
            // The listener is reassigned on every bind so a recycled row reports its current
            // position, not the one it was first inflated for.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onDeleteClick(position);
                    }
                }
            });

            return vi;
        }

        /**
         * Reads back the photo list stored as the view's tag and starts the viewer with it under
         * "image_urls"; context is the activity passed to the constructor.
         */
        public void openPhotos(View view) {

            ArrayList<InnerImage> photos = (ArrayList<InnerImage>) view.getTag();

            Intent i = new Intent(context, ViewHawkerMultiplePhotosActivity.class);
            i.putExtra("image_urls", photos);
            context.startActivity(i);
        }
    }
}
