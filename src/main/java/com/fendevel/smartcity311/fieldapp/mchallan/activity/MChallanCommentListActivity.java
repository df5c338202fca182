/*
 * Shows the comments of the challan passed in under the "issue" extra, lets the user delete them
 * or post new ones with up to five photos, and returns the edited challan to the caller. onCreate
 * reads the challan, initViews builds the views, the empty comments list and its adapter, and
 * loadComments then copies the challan's comments into that list, so that order matters. Deleting
 * goes through a confirmation dialog and CommentTask2; sending checks the text and runs
 * CreateCommentTask with the photo paths held by dynamicImages. Both paths set commentsChanged,
 * and the back button, the toolbar home item and btnBackClick all end in the same write-back of
 * the list into the challan.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerMChallan;
import com.fendevel.smartcity311.view.HDynamicImageViews;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.CommentAdapter;
import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;

import app.task2.CommentTask2;
import app.task2.CreateCommentTask;
import app.task2.ApiTask;

public class MChallanCommentListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView actionBarTitle;
    private ListView commentList;
    private LinearLayout noCommentsLayout;
    private LinearLayout commentPhotosLayout;
    private HDynamicImageViews dynamicImages;
    private EditText commentInput;

    /**
     * Backing list of the adapter created in initViews; entries are added or removed here and the
     * adapter is then notified, so this list and the adapter must stay in step.
     */
    private List<InnerComment> comments;

    /**
     * Null when the launching intent had no extras; loadComments then returns early and nothing is
     * loaded.
     */
    private InnerMChallan challan;

    private CommentAdapter adapter;

    /**
     * Reused by both delete and send; each new request overwrites it, and the result listeners
     * dismiss whichever instance is current.
     */
    private ProgressDialog progressDialog;

    /**
     * Kept in a field because its listener reads getCommentResult from it after the request
     * finishes.
     */
    private CreateCommentTask commentTask;

    /**
     * Last photo path delivered by the camera screen; the list of photos actually sent comes from
     * dynamicImages.
     */
    private String photoPath;

    /**
     * Set only after a successful delete or create; btnBackClick sends a result back only when it
     * is true.
     */
    private boolean commentsChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_comment_list);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            challan = (InnerMChallan) extras.getSerializable("issue");

        // Must come before loadComments, which needs the adapter, list view and empty view that
        // initViews creates.
        initViews();

        loadComments();
    }


    /**
     * The position is the adapter index reported by the click and is used to remove the entry once
     * the server confirms the delete.
     */
    private void deleteComment(final InnerComment comment,
                               final int position) {

        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.delete_comment);
        dialog.setMessage(R.string.delete_this_comment);
        dialog.setNegativeButtonText(R.string.no);
        dialog.setPositiveButtonText(R.string.yes);
        dialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Not cancellable, so the user cannot interact with the list until the delete
                // result arrives.
                progressDialog = new ProgressDialog(MChallanCommentListActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
                progressDialog.show();

                final CommentTask2 task = new CommentTask2(MChallanCommentListActivity.this);
                task.setListener(new ApiTask.ResultListener() {

                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The listener reads the result from the finished task itself; it may be
                        // null when the request failed without a parsed response.
                        CommentResult result = task.getResult();
                        if (!success) {
                            // Error 104 carries a URL that has to be opened in the browser
                            if (result != null && result.getError() != null
                                    && result.getError().getCode() == 104) {
                                String url = result.getError().getMessage();

                                if (!url.startsWith("http://")
                                        && !url.startsWith("https://"))
                                    url = "http://" + url;
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(browserIntent);

                            } else {
                                final MessageDialog messageDialog = new MessageDialog(
                                        MChallanCommentListActivity.this);
                                // Uses the server's error text when present and a fixed message
                                // otherwise.
                                messageDialog.setMessage(result != null && result.getError() != null ? result.getError()
                                        .getMessage() : "Unable to delete the comment.");
                                messageDialog.show();
                            }
                        } else if (success) {
                            commentsChanged = true;
                            if (adapter != null) {
                                // The local list changes only after server success, so a failed
                                // delete leaves the screen as it was.
                                comments.remove(position);
                                adapter.notifyDataSetChanged();
                                // Removing the last comment brings the empty view back.
                                if (comments.isEmpty())
                                    noCommentsLayout.setVisibility(LinearLayout.VISIBLE);
                            }
                        }
                    }
                });

                // The task needs the report type, the comment id and the challan id; the challan
                // is non-null here because the delete handler is only set after loadComments
                // passes its null check.
                task.setReportType(getString(R.string.type_mchallan));
                task.setCommentId(comment.getId());
                task.setIssueId(challan.getId());
                // Below Honeycomb execute already runs in parallel; later versions run tasks one
                // after another by default, so the thread pool is chosen explicitly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    task.execute();
                else
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // The confirmation closes as soon as the task starts; the progress dialog covers
                // the wait.
                dialog.dismiss();
            }
        });
        dialog.setNegativeButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    private void initViews() {

        toolbar = findViewById(R.id.toolbar);
        actionBarTitle = findViewById(R.id.tvActionBarTitle);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(getString(R.string.comments));


        commentList = findViewById(R.id.lvComments);
        noCommentsLayout = findViewById(R.id.llNoComments);
        commentPhotosLayout = findViewById(R.id.llCommentPhotos);
        dynamicImages = findViewById(R.id.hdDynamicImages);

        commentInput = findViewById(R.id.edComment);

        // Starts empty; loadComments fills it from the challan.
        comments = new ArrayList<InnerComment>();

        // The adapter gets the same list instance and a type string read from resources.
        adapter = new CommentAdapter(MChallanCommentListActivity.this, comments,
                getResources().getString(R.string.type_commment_mining));

        commentList.setAdapter(adapter);

        dynamicImages
                .setActions(new HDynamicImageViews.ImageActionListener() {

                    @Override
                    public void onAddClick() {
                        Intent intent = new Intent(MChallanCommentListActivity.this,
                                CamActivity.class);
                        intent.putExtra("type", CamActivity.TYPE_PHOTO);
                        // Request code 90 is the one onActivityResult checks to add the returned
                        // photo.
                        startActivityForResult(intent, 90);
                    }

                    @Override
                    public void onNonPreviewClick() {

                    }

                    @Override
                    public void onImageRemoved(int arg0) {

                    }

                    @Override
                    public void onPhotoPreview(String paramString) {
                    }
                });

    }

    /**
     * Returns at once without a challan, which also leaves the adapter without a delete listener.
     */
    @SuppressLint("NewApi")
    private void loadComments() {
        if (challan == null)
            return;

        adapter.setListener(new CommentAdapter.CommentListener() {
            @Override
            public void onReachedEnd() {
            }

            @Override
            public void onDeleteClick(int position) {
                // Looks the comment up in the shared list by the same index the adapter reported.
                deleteComment(
                        comments.get(position), position);
            }
        });

        // A null list shows the empty view.
        if (challan.getComments() == null) {
            noCommentsLayout.setVisibility(LinearLayout.VISIBLE);
        } else {

            if (challan.getComments().size() > 0) {

                ArrayList<InnerComment> newComments =
                        challan.getComments();

                comments.addAll(newComments);
                adapter.notifyDataSetChanged();

                // Selecting a position equal to the count scrolls to the end, so the newest
                // comment is visible.
                commentList.setSelection(adapter.getCount());

            }

            // A non-null but empty list also shows the empty view; any entries hide it.
            if (challan.getComments().size() > 0)
                noCommentsLayout.setVisibility(LinearLayout.GONE);
            else
                noCommentsLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    /**
     * With no change no result is set, so the caller gets RESULT_CANCELED and keeps its own copy
     * of the challan.
     */
    public void btnBackClick(View v) {

        if (commentsChanged) {
            Intent intent = new Intent();
            // A null list is replaced first so clear and addAll below can run.
            if (challan.getComments() == null)
                challan.setComments(new ArrayList<InnerComment>());
            challan.getComments().clear();
            // Copies the local list into the challan, so deletes and new comments both reach the
            // caller in the "issue" extra.
            challan.getComments().addAll(comments);
            intent.putExtra("issue", challan);
            // Count is sent separately so the caller can update a total without unpacking the
            // challan.
            intent.putExtra("count", comments.size());
            setResult(RESULT_OK, intent);
        }

        // Runs on both paths; this is the only place the screen closes itself.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // The result code is not checked; any returned intent with a path adds a photo.
        if (requestCode == 90) {
            if(intent==null)
                return;
            Bundle extras = intent.getExtras();
            // The camera screen returns the file path under "extra.path"; the photo strip is shown
            // and the image added to it.
            photoPath = extras.getString("extra.path");
            commentPhotosLayout.setVisibility(LinearLayout.VISIBLE);
            dynamicImages.addImage(photoPath);
        }
    }

    public void onAddPhotoClick(View v) {
        // Caps attachments at five: with five images already added, a sixth tap shows the message
        // instead of opening the camera.
        if (dynamicImages.getImages().size() >= 5) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("You can add maximum 5 photos.");
            dialog.setOkButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }

            });
            dialog.show();
        } else {
            Intent intent = new Intent(MChallanCommentListActivity.this, CamActivity.class);
            intent.putExtra("type", CamActivity.TYPE_PHOTO);
            startActivityForResult(intent, 90);
        }
    }

    @Override
    public void onBackPressed() {
        btnBackClick(null);
    }

    @SuppressLint("NewApi")
    public void onCommentSend(View v) {
        List<String> photoFields = new ArrayList<String>();
        List<String> photoPaths = new ArrayList<String>();
        // Blank input stops the send before any dialog or task is created.
        if (TextUtils.isEmpty(commentInput.getText())) {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog
                    .setMessage("You can't leave this empty. Please enter some meaningful Comments.");
            messageDialog.show();
            return;
        }

        // The limit applies to the untrimmed text, while the text sent is trimmed; 501 characters
        // are rejected even if some are trailing spaces.
        if (commentInput.getText().toString().length() > 500) {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog
                    .setMessage("You have typed more characters then permitted. (maximum limit is 500 charaters).");
            messageDialog.show();
            return;
        }

        // Unlike the delete dialog this one can be cancelled with back, which is why the listener
        // checks the cancelled flag.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        commentTask = new CreateCommentTask(this,
                new ApiTask.ResultListener() {

                    @Override
                    public void onResult(boolean success, boolean cancelled) {

                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // A cancelled task shows nothing and leaves the input and photos in place
                        // for another try.
                        if (cancelled) {
                            return;
                        }



                        if (success && commentTask.getCommentResult() != null) {

                            if (success) {
                                commentsChanged = true;
                                CommentResult result = commentTask
                                        .getCommentResult();
                                if (result.getChallanComment() != null) {
                                    noCommentsLayout
                                            .setVisibility(LinearLayout.GONE);
                                }

                                // The created comment is added at the end, matching the scroll to
                                // the last position below.
                                comments.add(result.getChallanComment());

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                                // Clearing text and photos only after success means a failed send
                                // keeps what the user typed and attached.
                                commentInput.setText("");
                                commentList.setSelection(adapter.getCount());
                                dynamicImages.clearImages();
                                commentPhotosLayout
                                        .setVisibility(LinearLayout.GONE);

                            } else {
                                final MessageDialog messageDialog = new MessageDialog(
                                        MChallanCommentListActivity.this);
                                messageDialog
                                        .setMessage(getString(R.string.error_create_comment));
                                messageDialog.show();
                            }
                        } else {

                            // Failure path: a server error object decides between opening the URL
                            // and showing its message; without one a generic error string is
                            // shown.
                            CommentResult result = commentTask.getCommentResult();
                            if (result != null && result.getError() != null) {

                                // Error 104 carries a URL that has to be opened in the browser
                                if (result.getError().getCode() == 104) {
                                    String url = result.getError().getMessage();

                                    if (!url.startsWith("http://")
                                            && !url.startsWith("https://"))
                                        url = "http://" + url;
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(browserIntent);

                                } else if (result.getError() != null) {
                                    final MessageDialog messageDialog = new MessageDialog(
                                            MChallanCommentListActivity.this);
                                    messageDialog.setMessage(result.getError().getMessage());
                                    messageDialog.show();
                                }
                            } else {
                                final MessageDialog messageDialog = new MessageDialog(
                                        MChallanCommentListActivity.this);
                                messageDialog
                                        .setMessage(getString(R.string.error_create_comment));
                                messageDialog.show();
                            }
                        }
                    }
                });


        // Builds one form field name per attached photo: index 0 gives challan_comment[photo],
        // index 1 challan_comment[photo2], index 2 challan_comment[photo3], and so on up to
        // photo5.
        int i = 0;
        while (i < dynamicImages.getImages().size()) {

            if (i == 0) {
                photoFields.add("challan_comment[photo]");
            } else {
                photoFields.add("challan_comment[photo" + (i + 1) + "]");
            }

            photoPaths.add(dynamicImages.getImages().get(i));
            i++;
        }
        commentTask.setAnonymous(false);
        // Field names and file paths are two parallel lists; entry i of one pairs with entry i of
        // the other.
        commentTask.setPhotoList(photoFields);
        commentTask.setAttachmentNames(photoPaths);
        commentTask
                .setIssueType(UMApp
                        .getInstance().getString(
                                R.string.type_mchallan));


        // The challan id and trimmed comment text go in as task parameters; the executor choice
        // matches the one used for deletes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            commentTask.execute(challan.getId(), commentInput.getText()
                    .toString().trim());
        else
            commentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    challan.getId(), commentInput.getText().toString().trim());

        // Hides the keyboard while the request runs so the list and progress dialog are visible.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through the same write-back as the back button; btnBackClick finishes the
            // activity before super handles the item.
            btnBackClick(null);
        }

        return super.onOptionsItemSelected(item);
    }
}
