/*
 * Lists the comments of one dustbin inspection received as the "data" extra, lets the user post a
 * new comment with up to five camera photos, and lets them delete their own comments. The activity
 * and CommentAdapter share one comments list: initViews creates it and the adapter, loadComments
 * fills it, and the add and delete callbacks change it and call notifyDataSetChanged. Photos come
 * back from CamActivity under request code 90 into the HDynamicImageViews strip, and onCommentSend
 * sends them with the text through CreateCommentTask. A successful add or delete sets
 * commentsChanged, which makes btnBackClick return the edited inspection to the caller.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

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
import com.fendevel.smartcity311.network.result.InnerDustbinInspection;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.view.HDynamicImageViews;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class DustbinInspectionCommentListActivity extends AppCompatActivity {

    private ListView commentList;
    private LinearLayout noCommentsLayout;
    private LinearLayout commentPhotosLayout;
    private HDynamicImageViews photoViews;
    private EditText commentInput;
    private Toolbar toolbar;
    private TextView titleView;
    private CommentAdapter adapter;
    private InnerDustbinInspection inspection;
    private List<InnerComment> comments;
    private CreateCommentTask commentTask;
    private ProgressDialog progressDialog;
    /**
     * Set after a successful add or delete; only then does btnBackClick put a result on the way
     * out.
     */
    private boolean commentsChanged = false;
    /**
     * Path of the most recent photo returned by CamActivity.
     */
    private String photoPath;

    /**
     * Asks for confirmation, then deletes the comment on the server with CommentTask2. The
     * position is captured when the dialog opens and is used to remove the row once the server
     * reports success.
     */
    private void confirmDeleteComment(InnerComment comment, int position) {
        ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.delete_comment);
        dialog.setMessage(R.string.delete_this_comment);
        dialog.setNegativeButtonText(R.string.no);
        dialog.setPositiveButtonText(R.string.yes);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-cancellable progress dialog blocks input until the task's listener
                // dismisses it.
                progressDialog = new ProgressDialog(DustbinInspectionCommentListActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
                progressDialog.show();
                final CommentTask2 task = new CommentTask2(DustbinInspectionCommentListActivity.this);
                task.setListener(new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean result, boolean cancelled) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        CommentResult result1 = task.getResult();
                        if (!result) {
                            // Nothing is shown when the task supplied no error.
                            if (result1 != null && result1.getError() != null) {
                                if (result1.getError().getCode() == 104) {
                                    String p = result1.getError().getMessage();
                                    if (!p.startsWith("http://") && !p.startsWith("https://"))
                                        p = "http://" + p;
                                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(p));
                                    startActivity(browse);
                                } else {
                                    MessageDialog mdf = new MessageDialog(DustbinInspectionCommentListActivity.this);
                                    mdf.setMessage(result1.getError().getMessage());
                                    mdf.show();
                                }
                            }
                        } else if (result) {
                            // Removing from comments also removes the row, because the adapter
                            // holds this same list.
                            commentsChanged = true;
                            if (adapter != null) {
                                comments.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                task.setReportType(getString(R.string.type_dustbin_inspection));
                task.setCommentId(comment.getId());
                task.setIssueId(inspection.getId());
                // Below Honeycomb, execute is used directly. On later versions the thread pool
                // executor keeps this task from waiting behind other AsyncTasks on the default
                // serial executor.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    task.execute();
                } else {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // The confirmation dialog closes at once; the progress dialog stays up until the
                // result arrives.
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Binds the toolbar and views, then creates the comments list and the adapter over it.
     * loadComments depends on both existing, so this must run first.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText(getString(R.string.comments));
        commentList = (ListView) findViewById(R.id.lvComments);
        noCommentsLayout = (LinearLayout) findViewById(R.id.llNoComments);
        commentPhotosLayout = (LinearLayout) findViewById(R.id.llCommentPhotos);
        photoViews = (HDynamicImageViews) findViewById(R.id.hdDynamicImages);
        commentInput = (EditText) findViewById(R.id.edComment);
        comments = new ArrayList<>();
        // The adapter receives this same list object, so later changes to comments appear after
        // notifyDataSetChanged.
        adapter = new CommentAdapter(this, comments, getResources().getString(R.string.type_commment_mining));
        commentList.setAdapter(adapter);
        // Tapping add in the photo strip opens the camera with request code 90, the only code
        // onActivityResult accepts; the other callbacks do nothing.
        photoViews.setActions(new HDynamicImageViews.ImageActionListener() {
            @Override
            public void onAddClick() {
                Intent cameraIntent = new Intent(DustbinInspectionCommentListActivity.this, CamActivity.class);
                cameraIntent.putExtra("type", CamActivity.TYPE_PHOTO);
                startActivityForResult(cameraIntent, 90);
            }

            @Override
            public void onNonPreviewClick() {

            }

            @Override
            public void onImageRemoved(int position) {

            }

            @Override
            public void onPhotoPreview(String file) {

            }
        });
    }

    /**
     * Copies the inspection's comments into the shared list, scrolls to the last one, wires the
     * delete callback and toggles the empty-state layout. With no inspection it returns before the
     * listener is set, so delete taps reach no handler.
     */
    @SuppressLint("NewApi")
    private void loadComments() {
        if (inspection == null) {
            return;
        }
        if (inspection.getComments() != null && inspection.getComments().size() > 0) {
            ArrayList<InnerComment> tempComments = inspection.getComments();
            comments.addAll(tempComments);
            adapter.notifyDataSetChanged();

            // Selecting index getCount(), one past the last row, scrolls the list to its end.
            commentList.setSelection(adapter.getCount());
        }
        adapter.setListener(new CommentActionListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onDeleteClick(int position) {
                // Deletion needs a connection; when the check reports offline, the confirmation
                // dialog is not opened.
                if (isOffline())
                    return;
                confirmDeleteComment(comments.get(position), position);
            }
        });
        if (comments.size() > 0)
            noCommentsLayout.setVisibility(View.GONE);
        else
            noCommentsLayout.setVisibility(View.VISIBLE);
    }

    public void btnBackClick(View v) {
        if (commentsChanged) {
            Intent returnIntent = new Intent();
            // The inspection gets a copy of the edited list, so the caller receives it with the
            // current comments and their count.
            inspection.setComments(new ArrayList<>(comments));
            returnIntent.putExtra("data", inspection);
            returnIntent.putExtra("count", comments.size());
            setResult(Activity.RESULT_OK, returnIntent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Hardware back takes the same path as the toolbar button, so the edited inspection is
        // returned either way.
        btnBackClick(null);
    }

    /**
     * Renders comment rows with author, text, date, avatar, a photo thumbnail with a count, and a
     * delete button shown only on the current user's comments.
     */
    public class CommentAdapter extends ArrayAdapter<InnerComment> {

        private Context context;
        private List<InnerComment> comments;
        private CommentActionListener listener;
        /**
         * Highest row position rendered so far, used so that onLoadMore fires once per new last
         * row.
         */
        private int lastPosition = 0;

        public CommentAdapter(Context context, List<InnerComment> comments, String tag) {
            super(context, R.layout.item_citizen_comment_list, comments);
            this.context = context;
            this.comments = comments;
        }


        private class ViewHolder {
            TextView author;
            TextView content;
            TextView date;
            TextView photoCount;
            ImageView avatar;
            ImageView deleteButton;
            ImageView commentPhoto;
            FrameLayout photoLayout;
        }

        /**
         * Walks the five photo slots in order, keeping only those that are non-null and have a
         * thumbnail. With slots 1 and 3 filled, for example, it returns two images and the row
         * shows a count badge of 2.
         */
        private ArrayList<InnerImage> getPhotoList(InnerComment comment) {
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
         * Compares the comment author's id with the session user id, ignoring case; a null id
         * never matches.
         */
        private boolean isCurrentUser(String userId) {
            return userId != null && userId.equalsIgnoreCase(UMApp.getInstance().getSession().getUserId());
        }

        @Override
        public InnerComment getItem(int position) {
            return comments.get(position);
        }

        public void setListener(CommentActionListener listener) {
            this.listener = listener;
        }


        /**
         * Reads the photo list that getView stored in the thumbnail's tag and passes it to the
         * multi-photo viewer.
         */
        public void openPhotos(View image) {
            ArrayList<InnerImage> photos = (ArrayList<InnerImage>) image.getTag();
            Intent intent = new Intent(context, ViewHawkerMultiplePhotosActivity.class);
            intent.putExtra("image_urls", photos);
            context.startActivity(intent);
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // onLoadMore fires when the last row is drawn and lastPosition has not yet reached it.
            // With 10 comments lastIndex is 9: the first time row 9 appears, lastPosition is below
            // 9, so it fires. After that lastPosition is 9, and scrolling back does not fire it
            // again until the list grows.
            final int lastIndex = comments.size() - 1;
            if (listener != null && lastPosition != lastIndex && position == lastIndex) {
                listener.onLoadMore();
            }
            lastPosition = Math.max(lastPosition, position);

            final ViewHolder holder;
            final InnerComment item = getItem(position);
            // A recycled row keeps its ViewHolder in the tag, so child views are looked up only
            // when a row is first inflated.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_citizen_comment_list, null);
                holder = new ViewHolder();
                holder.author = (TypefaceTextView) v.findViewById(R.id.tvAuthor);
                holder.content = (TypefaceTextView) v.findViewById(R.id.tvCommentText);
                holder.date = (TypefaceTextView) v.findViewById(R.id.tfDate);
                holder.photoCount = (TypefaceTextView) v.findViewById(R.id.textPhotoCount);
                holder.avatar = (ImageView) v.findViewById(R.id.ivAvatar);
                holder.deleteButton = (ImageView) v.findViewById(R.id.ivDelete);
                holder.commentPhoto = (ImageView) v.findViewById(R.id.ivCommentPhoto);
                holder.photoLayout = (FrameLayout) v.findViewById(R.id.flPhoto);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            String author = String.format("%s %s", UMApp.formatName(item.getUser().getFirst_name()),
                    UMApp.formatName(item.getUser().getLast_name()));
            holder.author.setText(author);
            holder.content.setText(item.getContent());
            // created_at is in seconds and is cast to long before multiplying by 1000, so the
            // milliseconds are computed in long arithmetic; 1,000 seconds become 1,000,000 ms.
            Date createDate = new Date(((long) item.getCreated_at()) * 1000L);
            String date = UMApp.getInstance().formatDate(createDate, false);
            holder.date.setText(date);
            // The default avatar is set first, so a recycled row does not show the previous
            // author's picture while Picasso loads the new one.
            holder.avatar.setImageResource(UMApp.getInstance().getDefaultAvatar());
            Picasso.get().load(item.getUser().getAvatar_url().getThumb()).into(holder.avatar);

            ArrayList<InnerImage> photos = getPhotoList(item);
            // Only the first photo is shown as a thumbnail, and the count badge appears only from
            // two photos up. The full list goes into the tag for openPhotos.
            if (photos.size() > 0) {
                holder.photoLayout.setVisibility(View.VISIBLE);
                if (photos.size() > 1) {
                    holder.photoCount.setVisibility(View.VISIBLE);
                    holder.photoCount.setText("" + photos.size());
                } else {
                    holder.photoCount.setVisibility(View.GONE);
                }
                Picasso.get().load(photos.get(0).getThumb()).fit().into(holder.commentPhoto);
                holder.commentPhoto.setTag(photos);
                holder.commentPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotos(v);
                    }
                });
            } else {
                holder.photoLayout.setVisibility(View.GONE);
            }
            // The button is hidden on other users' comments, so the click listener set below can
            // only be reached on the current user's own rows.
            if (isCurrentUser(item.getUser().getId())) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(position);
                    }
                }
            });
            return v;
        }
    }

    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the camera request, code 90, that carry data are handled. The returned
        // path is added to the photo strip and the strip is made visible.
        if (requestCode != 90) {
            return;
        }
        if (data == null) {
            return;
        }
        photoPath = data.getExtras().getString("extra.path");
        commentPhotosLayout.setVisibility(View.VISIBLE);
        photoViews.addImage(photoPath);
    }

    public void onAddPhotoClick(View v) {
        // Caps attachments at five, the same number of photo slots a comment holds in
        // getPhotoList.
        if (photoViews.getImages().size() >= 5) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("You can add maximum 5 photos.");
            dialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            Intent cameraIntent = new Intent(this, CamActivity.class);
            cameraIntent.putExtra("type", CamActivity.TYPE_PHOTO);
            startActivityForResult(cameraIntent, 90);
        }
    }

    /**
     * Validates the text, posts the comment with its photos through CreateCommentTask, and on
     * success appends the returned comment and resets the input and photo strip. The checks run in
     * order: connectivity, empty text, then length.
     */
    @SuppressLint("NewApi")
    public void onCommentSend(View v) {
        if (isOffline())
            return;
        List<String> photoList = new ArrayList<>();
        List<String> images = new ArrayList<>();
        if (TextUtils.isEmpty(commentInput.getText())) {
            MessageDialog md = new MessageDialog(this);
            md.setMessage("You can't leave this empty. Please enter some meaningful Comments.");
            md.show();
            return;
        }
        // Length is measured before trimming, so 500 characters pass and 501 are rejected, even
        // when some of them are trailing spaces.
        int maxCommentCharacter = 500;
        int commentLength = commentInput.getText().toString().length();
        if (commentLength > maxCommentCharacter) {
            MessageDialog maxCharaterDialog = new MessageDialog(this);
            maxCharaterDialog.setMessage("You have typed more characters then permitted. (maximum limit is 500 charaters).");
            maxCharaterDialog.show();
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();
        commentTask = new CreateCommentTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean result, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A cancelled task only dismisses the progress dialog and shows nothing else.
                if (cancelled) {
                    return;
                }
                if (!result) {
                    CommentResult cr = commentTask.getCommentResult();
                    if (cr != null && cr.getError() != null) {
                        if (cr.getError().getCode() == 104) {
                            String p = cr.getError().getMessage();
                            if (!p.startsWith("http://") && !p.startsWith("https://"))
                                p = "http://" + p;
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(p));
                            startActivity(browse);
                        } else {
                            if (cr.getError() != null) {
                                final MessageDialog mdf = new MessageDialog(DustbinInspectionCommentListActivity.this);
                                mdf.setMessage(cr.getError().getMessage());
                                mdf.show();
                            }
                        }
                    } else {
                        // A failure that carries no error object falls back to the generic
                        // create-comment error message.
                        MessageDialog dialog = new MessageDialog(DustbinInspectionCommentListActivity.this);
                        dialog.setMessage(getString(R.string.error_create_comment));
                        dialog.show();
                    }
                } else if (result) {
                    // A success flag with no result body is treated like a failure and shows the
                    // generic error.
                    if (commentTask.getCommentResult() == null) {
                        MessageDialog dialog = new MessageDialog(DustbinInspectionCommentListActivity.this);
                        dialog.setMessage(getString(R.string.error_create_comment));
                        dialog.show();
                    } else {
                        commentsChanged = true;
                        CommentResult commentResult = commentTask.getCommentResult();
                        // The empty-state layout is hidden and the comment added only when a
                        // comment came back.
                        if (commentResult.getComment() != null) {
                            noCommentsLayout.setVisibility(View.GONE);
                            // Appending to the shared list adds the row, and the setSelection call
                            // below then scrolls to it.
                            comments.add(commentResult.getComment());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        commentInput.setText("");
                        commentList.setSelection(adapter.getCount());
                        photoViews.clearImages();
                        commentPhotosLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Builds the multipart field names by index: photo 0 is comment[photo], photo 1 is
        // comment[photo2], photo 2 is comment[photo3]. images keeps the file paths in the same
        // order, so names and paths pair up by position.
        for (int i = 0; i < photoViews.getImages().size(); i++) {
            String item = photoViews.getImages().get(i);
            if (i == 0) {
                photoList.add("comment[photo]");
            } else {
                photoList.add("comment[photo" + (i + 1) + "]");
            }
            images.add(item);
        }
        commentTask.setAnonymous(false);
        commentTask.setPhotoList(photoList);
        commentTask.setAttachmentNames(images);
        commentTask.setIssueType(UMApp.getInstance().getString(R.string.type_dustbin_inspection));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // The task receives the inspection id and the trimmed text; trimming happens only
            // after the length check.
            commentTask.execute(inspection.getId(), commentInput.getText().toString().trim());
        } else {
            commentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inspection.getId(),
                    commentInput.getText().toString().trim());
        }
        // Hides the keyboard while the request runs.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the inspection before initViews and loadComments, because loadComments needs it to
        // fill the list.
        setContentView(R.layout.activity_toilet_inspection_comment_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            inspection = (InnerDustbinInspection) bundle.getSerializable("data");
        }
        initViews();
        loadComments();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar up goes through btnBackClick so the result is set; the call to super still
        // follows.
        if (item.getItemId() == android.R.id.home) {
            btnBackClick(null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callbacks the adapter raises: onLoadMore when a new last row is drawn, and onDeleteClick
     * with the position of the tapped row.
     */
    public interface CommentActionListener {
        void onLoadMore();

        void onDeleteClick(int position);
    }
}
