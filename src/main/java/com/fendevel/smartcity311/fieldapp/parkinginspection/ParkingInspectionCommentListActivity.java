/*
 * Shows the comments on one parking inspection, received as the Serializable "data" extra, and
 * lets the user delete their own comments or post a new one with up to five camera photos.
 * onCreate reads the inspection, initViews builds the toolbar, list, adapter and photo strip, and
 * only then does loadComments copy the inspection's comments into the shared comments list the
 * adapter draws from. Delete and post run as background tasks whose listeners edit that same list
 * and set dataChanged. On leaving, btnBackClick writes the list back into the inspection and
 * returns it as the result, but only if something changed.
 */
package com.fendevel.smartcity311.fieldapp.parkinginspection;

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

import app.util.ActivityUtils;
import app.task2.ApiTask;
import app.task2.CommentTask2;
import app.task2.CreateCommentTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.ViewHawkerMultiplePhotosActivity;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.InnerParkingInspection;
import com.fendevel.smartcity311.view.HDynamicImageViews;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;

public class ParkingInspectionCommentListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView actionBarTitle;
    private ListView commentList;
    /**
     * The one list instance backing commentAdapter; adds and removes here only show on screen
     * after notifyDataSetChanged.
     */
    private List<InnerComment> comments;
    private CommentAdapter commentAdapter;
    private ProgressDialog progressDialog;
    /**
     * Held in a field so its own result listener can read getCommentResult once the task finishes.
     */
    private CreateCommentTask createCommentTask;
    private String photoPath;
    private LinearLayout noCommentsLayout;
    private LinearLayout commentPhotosLayout;
    private HDynamicImageViews photoViews;
    private EditText commentInput;
    private InnerParkingInspection inspection;

    /**
     * Set only after a successful delete or post; decides whether btnBackClick returns a result at
     * all.
     */
    private boolean dataChanged = false;

    /**
     * Returns true when there is no connection; each caller aborts its action on true.
     */
    protected boolean isNetworkUnavailable() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Row callbacks from CommentAdapter; onEndReached fires when the last row is first bound, and
     * this activity's listener leaves it empty.
     */
    public interface CommentActionListener {
        void onDeleteClick(int position);

        void onEndReached();
    }

    /**
     * items and the list given to super are the same instance, so the activity's comments list is
     * exactly what the rows show.
     */
    public class CommentAdapter extends ArrayAdapter<InnerComment> {
        private List<InnerComment> items;
        private Context context;
        /**
         * Highest row position bound so far, used to fire onEndReached once per new last row.
         */
        private int lastPosition = 0;
        private CommentActionListener deleteListener;

        public CommentAdapter(Context context, List<InnerComment> data, String type) {
            super(context, R.layout.item_citizen_comment_list, data);
            this.context = context;
            this.items = data;
        }

        @Override
        public InnerComment getItem(int position) {
            return items.get(position);
        }

        public void setListener(CommentActionListener deleteListener) {
            this.deleteListener = deleteListener;

        }

        /**
         * The tag is the image list stored on the thumbnail in getView, handed to the multi-photo
         * viewer as the "image_urls" extra.
         */
        public void openPhotos(View v) {

            ArrayList<InnerImage> innerImages = (ArrayList<InnerImage>) v.getTag();
            Intent intent = new Intent(context, ViewHawkerMultiplePhotosActivity.class);
            intent.putExtra("image_urls", innerImages);
            context.startActivity(intent);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Fires onEndReached when the last row is bound and had not been reached before: with
            // 10 items and lastPosition 4, binding row 9 fires, then lastPosition becomes 9 so
            // rebinding row 9 stays quiet; if the list grows to 15, reaching row 14 fires again.
            int lastIndex = items.size() - 1;
            if (deleteListener != null && lastPosition != lastIndex) {
                if (position == lastIndex) {
                    deleteListener.onEndReached();
                }
            }
            lastPosition = Math.max(lastPosition, position);
            InnerComment comment = getItem(position);
            final ViewHolder viewHolder;
            // A new row inflates the layout once and caches its child views in the tag; a recycled
            // row reads them back, so every field below must be reset on each bind.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.item_citizen_comment_list, null);
                viewHolder = new ViewHolder();
                viewHolder.author = (TypefaceTextView) convertView.findViewById(
                        R.id.tvAuthor);
                viewHolder.content = (TypefaceTextView) convertView.findViewById(R.id.tvCommentText);
                viewHolder.date = (TypefaceTextView) convertView.findViewById(R.id.tfDate);
                viewHolder.photoCount = (TypefaceTextView) convertView.findViewById(R.id.textPhotoCount);
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
                viewHolder.deleteButton = (ImageView) convertView.findViewById(
                        R.id.ivDelete);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.ivCommentPhoto);
                viewHolder.photoLayout = (FrameLayout) convertView.findViewById(R.id.flPhoto);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Formatted first and last name joined by one space.
            String author = String.format("%s %s", UMApp.formatName(
                    comment.getUser().getFirst_name()), UMApp.formatName(comment.getUser()
                    .getLast_name()));
            viewHolder.author.setText(author);
            viewHolder.content.setText(comment.getContent());
            // created_at is in seconds while Date wants milliseconds, e.g. 90 becomes 90000; the L
            // suffix makes the product a long.
            String date = UMApp.getInstance().formatDate(new Date(
                    comment.getCreated_at() * 1000L), false);
            viewHolder.date.setText(date);

            // The default avatar goes in first so a recycled row does not show the previous user's
            // picture while Picasso loads the thumb.
            viewHolder.avatar.setImageResource(UMApp.getInstance().getDefaultAvatar());
            Picasso.get().load(comment.getUser().getAvatar_url().getThumb()).into(viewHolder.avatar);

            ArrayList<InnerImage> images = collectPhotos(comment);

            // The photo frame appears only with at least one image, and the count badge only with
            // two or more; the thumbnail is always the first image.
            if (images.size() > 0) {
                viewHolder.photoLayout.setVisibility(View.VISIBLE);
                if (images.size() > 1) {
                    viewHolder.photoCount.setVisibility(View.VISIBLE);
                    viewHolder.photoCount.setText(images.size() + "");
                } else {
                    viewHolder.photoCount.setVisibility(View.GONE);
                }
                Picasso.get()
                        .load(images.get(0).getThumb())
                        .fit()
                        .into(viewHolder.photo);
                // The tag is replaced on every bind so a recycled row opens this comment's photos,
                // not an earlier one's.
                viewHolder.photo.setTag(images);
                viewHolder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotos(v);
                    }
                });
            } else {
                viewHolder.photoLayout.setVisibility(View.GONE);
            }


            // The delete icon is visible only on comments whose author id matches the signed-in
            // user; the click still reports the position captured for this bind.
            viewHolder.deleteButton.setVisibility(isCurrentUser(comment.getUser().getId()) ? View.VISIBLE : View.GONE);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteClick(position);
                    }
                }
            });

            return convertView;
        }

        /**
         * Gathers the five photo slots in order, skipping any that is null or has no thumb: with
         * slots 1 and 3 set the result has two images and the badge reads 2.
         */
        private ArrayList<InnerImage> collectPhotos(InnerComment comment) {
            ArrayList<InnerImage> photoUrls = new ArrayList<>();

            if (comment.getPhotoUrl() != null && comment.getPhotoUrl().getThumb() != null) {
                photoUrls.add(comment.getPhotoUrl());
            }
            if (comment.getPhotoUrl2() != null && comment.getPhotoUrl2().getThumb() != null) {
                photoUrls.add(comment.getPhotoUrl2());
            }
            if (comment.getPhotoUrl3() != null && comment.getPhotoUrl3().getThumb() != null) {
                photoUrls.add(comment.getPhotoUrl3());
            }
            if (comment.getPhotoUrl4() != null && comment.getPhotoUrl4().getThumb() != null) {
                photoUrls.add(comment.getPhotoUrl4());
            }
            if (comment.getPhotoUrl5() != null && comment.getPhotoUrl5().getThumb() != null) {
                photoUrls.add(comment.getPhotoUrl5());
            }

            return photoUrls;
        }

        /**
         * Case-insensitive match against the user id in preferences; a null id is never the
         * current user.
         */
        private boolean isCurrentUser(String userId) {
            if (userId != null && userId.equalsIgnoreCase(
                    UMApp.getInstance().getPreferences().getUserId())) {
                return true;
            }
            return false;
        }

        private class ViewHolder {
            TextView author;
            TextView content;
            TextView date;
            ImageView avatar;
            ImageView photo;
            ImageView deleteButton;
            FrameLayout photoLayout;
            TextView photoCount;
        }
    }

    private void showDeleteConfirmation(final InnerComment comment, final int position) {
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
        confirmDialog.setTitle(R.string.delete_comment);
        confirmDialog.setMessage(R.string.delete_this_comment);
        confirmDialog.setNegativeText(R.string.no);
        confirmDialog.setPositiveText(R.string.yes);
        confirmDialog.setOnPositiveClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Not cancelable by back or by touch, so the screen stays blocked until
                        // the listener dismisses it.
                        progressDialog = new ProgressDialog(ParkingInspectionCommentListActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
                        progressDialog.show();
                        final CommentTask2 commentTask = new CommentTask2(
                                ParkingInspectionCommentListActivity.this);
                        commentTask.setListener(
                                new ApiTask.ResultListener() {
                                    @Override
                                    public void onResult(boolean isSuccessful, boolean isCanceled) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        CommentResult result = commentTask.getResult();
                                        if (!isSuccessful) {
                                            if (result != null && result.getError() != null &&
                                                    result.getError().getCode() == 104) {
                                                String url = result.getError().getMessage();
                                                if (!url.startsWith("http://") && !url.startsWith(
                                                        "https://")) {
                                                    url = "http://" + url;
                                                }
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                startActivity(browserIntent);
                                            } else {
                                                MessageDialog dialog = new MessageDialog(
                                                        ParkingInspectionCommentListActivity.this);
                                                dialog.setMessage(result != null && result.getError() != null ? result.getError().getMessage() : "Unable to delete the comment.");
                                                dialog.show();
                                            }
                                        } else if (isSuccessful) {
                                            dataChanged = true;
                                            if (commentAdapter != null) {
                                                comments.remove(position);
                                                commentAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });
                        commentTask.setReportType(getString(R.string.type_parking_inspection));
                        commentTask.setCommentId(comment.getId());
                        commentTask.setIssueId(inspection.getId());
                        // From Honeycomb on, execute runs AsyncTasks one at a time, so the thread
                        // pool executor lets this task run alongside others.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            commentTask.execute();
                        } else {
                            commentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        // The confirmation closes as soon as the task starts; the progress dialog
                        // stays up until the result.
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.setOnNegativeClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Must run before loadComments, which uses commentAdapter and noCommentsLayout created here.
     */
    private void initViews() {
        toolbar = findViewById(
                R.id.toolbar);
        actionBarTitle = findViewById(
                R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed; the custom
        // title view replaces the default title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(getString(R.string.comments));


        commentList = findViewById(
                R.id.lvComments);
        noCommentsLayout = findViewById(R.id.llNoComments);
        commentPhotosLayout = findViewById(R.id.llCommentPhotos);
        photoViews = findViewById(R.id.hdDynamicImages);

        commentInput = findViewById(R.id.edComment);

        // Created empty here and shared with the adapter; loadComments and the task listeners fill
        // it in place.
        comments = new ArrayList<InnerComment>();
        commentAdapter = new CommentAdapter(this, comments, getResources().getString(R.string.type_commment_mining));
        commentList.setAdapter(commentAdapter);

        // The strip's add tile opens the camera with request code 90, the same code
        // onAddPhotoClick uses, so onActivityResult handles both; the other callbacks do nothing.
        photoViews.setActions(new HDynamicImageViews.ImageActionListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent(
                        ParkingInspectionCommentListActivity.this, CamActivity.class);
                intent.putExtra(
                        "type", CamActivity.TYPE_PHOTO);  // For Taking photo go to CamActivity
                startActivityForResult(intent, 90);
            }

            @Override
            public void onNonPreviewClick() {

            }

            @Override
            public void onImageRemoved(int pos) {

            }

            @Override
            public void onPhotoPreview(String photoPath) {

            }
        });
    }

    @SuppressLint("NewApi")
    private void loadComments() {

        // Without a "data" extra there is no inspection, and the list stays empty with no delete
        // listener attached.
        if (inspection == null) {
            return;

        }


        // Delete checks connectivity before asking; position indexes the shared comments list.
        commentAdapter.setListener(
                new CommentActionListener() {
                    @Override
                    public void onDeleteClick(int position) {
                        if (isNetworkUnavailable()) {
                            return;
                        }

                        showDeleteConfirmation(comments.get(position), position);
                    }

                    @Override
                    public void onEndReached() {

                    }
                });

        // A null comment list shows the empty state and stops here.
        if (inspection.getComments() == null || (inspection.getComments() == null && inspection.getComments().size() == 0)) {
            noCommentsLayout.setVisibility(View.VISIBLE);
            return;
        }


        // Copies the inspection's comments and passes the row count to setSelection so the list is
        // positioned toward the last, newest entry.
        if (inspection.getComments().size() > 0) {
            ArrayList<InnerComment> cmnts = inspection.getComments();
            comments.addAll(cmnts);

            commentAdapter.notifyDataSetChanged();

            commentList.setSelection(commentAdapter.getCount());
        }

        // An empty but non-null list also leaves the empty state showing.
        if (inspection.getComments().size() > 0) {
            noCommentsLayout.setVisibility(View.GONE);
        } else {
            noCommentsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the screen; when dataChanged is set it first rebuilds the inspection's comment list
     * from the shared list, creating it if null, and returns the inspection as "data" with the row
     * count as "count". Without changes no result is set, so the caller gets the default canceled
     * result. dataChanged is only set by tasks that used inspection, so it is non-null here.
     */
    public void btnBackClick(View v) {
        if (dataChanged) {
            Intent intent = new Intent();
            if (inspection.getComments() == null)
                inspection.setComments(new ArrayList<InnerComment>());
            inspection.getComments().clear();
            inspection.getComments().addAll(comments);
            intent.putExtra("data", inspection);
            intent.putExtra("count", comments.size());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 90 is the camera; its path comes from the "extra.path" extra and is added to the
        // strip, which is made visible. A null Intent adds nothing.
        if (requestCode == 90) {
            if (data != null) {
                photoPath = data.getExtras().getString("extra.path");
                commentPhotosLayout.setVisibility(View.VISIBLE);
                photoViews.addImage(photoPath);
            }
        }
    }

    public void onAddPhotoClick(View view) {

        // Five matches the five photo slots read back in collectPhotos; at the limit a dialog
        // explains and no camera opens.
        if (photoViews.getImages().size() >= 5) {

            final MessageDialog d = new MessageDialog(ParkingInspectionCommentListActivity.this);
            d.setMessage("You can add maximum 5 photos.");
            d.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            d.show();
            return;

        }
        Intent intent = new Intent(this, CamActivity.class);
        intent.putExtra("type", CamActivity.TYPE_PHOTO);
        startActivityForResult(intent, 90);
    }

    /**
     * Back goes through btnBackClick so the result is set the same way as from the toolbar.
     */
    @Override
    public void onBackPressed() {
        btnBackClick(null);
    }

    @SuppressLint("NewApi")
    public void onCommentSend(final View view) {

        if (isNetworkUnavailable()) {
            return;
        }
        List<String> photoList = new ArrayList<String>();
        List<String> attachmentNames = new ArrayList<String>();

        if (TextUtils.isEmpty(commentInput.getText())) {
            MessageDialog d = new MessageDialog(ParkingInspectionCommentListActivity.this);
            String text = "You can't leave this empty. Please enter some meaningful Comments.";
            d.setMessage(text);
            d.show();
            return;
        }

        if (commentInput.getText().toString().length() > 500) {
            MessageDialog d = new MessageDialog(ParkingInspectionCommentListActivity.this);
            String text = "You have typed more characters then permitted. (maximum limit is 500 charaters).";
            d.setMessage(text);
            d.show();
            return;
        }

        // Unlike the delete dialog, back can cancel this one; only outside touches are ignored.
        progressDialog = new ProgressDialog(ParkingInspectionCommentListActivity.this);

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        createCommentTask = new CreateCommentTask(ParkingInspectionCommentListActivity.this,
                new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean isSuccessful, boolean isCanceled) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A canceled task leaves list, input and photos untouched.
                        if (isCanceled) {
                            return;
                        }
                        if (isSuccessful && createCommentTask.getCommentResult() != null) {
                            if (isSuccessful) {
                                dataChanged = true;
                                CommentResult r = createCommentTask.getCommentResult();
                                // The returned comment is appended to the shared list; input,
                                // photos and the photo strip are cleared only on success so a
                                // failed post can be retried.
                                if (r.getComment() != null) {
                                    noCommentsLayout.setVisibility(View.GONE);
                                    comments.add(r.getComment());
                                }
                                if (commentAdapter != null) {
                                    commentAdapter.notifyDataSetChanged();
                                }
                                commentInput.setText("");
                                commentList.setSelection(commentAdapter.getCount());
                                photoViews.clearImages();
                                commentPhotosLayout.setVisibility(View.GONE);
                            } else {
                                MessageDialog d = new MessageDialog(ParkingInspectionCommentListActivity.this);
                                String text = getString(R.string.error_create_comment);
                                d.setMessage(text);
                                d.show();
                            }
                        } else {
                            CommentResult r = createCommentTask.getCommentResult();

                            if (r == null || r.getError() == null) {

                                MessageDialog d = new MessageDialog(ParkingInspectionCommentListActivity.this);
                                String text = getString(R.string.error_create_comment);
                                d.setMessage(text);
                                d.show();

                            } else if (r.getError().getCode() == 104) {
                                String url = r.getError().getMessage();
                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                    url = "http://" + url;
                                }
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(browserIntent);
                            } else if (r.getError() != null) {
                                MessageDialog d = new MessageDialog(ParkingInspectionCommentListActivity.this);
                                d.setMessage(r.getError().getMessage());
                                d.show();
                            }
                        }
                    }
                });

        // Builds two parallel lists, form field names and file paths: three photos give
        // comment[photo], comment[photo2] and comment[photo3].
        for (int i = 0; i < photoViews.getImages().size(); i++) {

            if (i == 0) {
                photoList.add("comment[photo]");
            } else {

                photoList.add("comment[photo" + (i + 1) + "]");
            }
            attachmentNames.add(photoViews.getImages().get(i));

        }

        createCommentTask.setAnonymous(false);
        createCommentTask.setPhotoList(photoList);

        createCommentTask.setAttachmentNames(attachmentNames);
        createCommentTask.setIssueType(UMApp.getInstance().getString(R.string.type_parking_inspection));

        // The task receives the inspection id and the trimmed comment text as its two parameters.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            createCommentTask.execute(inspection.getId(),
                    commentInput.getText().toString().trim());
        } else {
            createCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    inspection.getId(),
                    commentInput.getText().toString().trim());
        }

        // To hide keyboard after comment send
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inspection is read before initViews and loadComments, which depend on it in that
        // order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toilet_inspection_comment_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            inspection = (InnerParkingInspection) extras.getSerializable("data");
        }

        initViews();
        loadComments();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through btnBackClick, which sets the result and finishes.
        if (item.getItemId() == android.R.id.home) {
            btnBackClick(null);
        }
        return super.onOptionsItemSelected(item);
    }
}
