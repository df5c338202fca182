/*
 * Lists and posts comments for one issue, whose id comes from the "extra.issue.id" extra. onCreate
 * starts loadComments, which fills the ListView once the background fetch finishes. sendClick
 * posts through CreateCommentTask; on success the comment goes into the adapter, into two parallel
 * lists, and into the local cache linked to the cached Issue. System back and the back button both
 * return those lists to the caller with RESULT_OK.
 */
package com.fendevel.smartcity311.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Comment;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerComment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.CommentAdapter2;

import app.database.DbHelper;

import app.dialog.MessageDialog;

import app.task2.CreateCommentTask;
import app.task2.CommentsListTask;
import app.task2.ApiTask;

public class CommentsActivity extends RoboActivity {

    @InjectView(R.id.lvComments)
    private ListView commentsList;

    @InjectView(R.id.edComment)
    private EditText commentInput;

    @InjectView(R.id.ivBack)
    private ImageButton backButton;

    private String issueId;

    private CommentAdapter2 commentsAdapter;

    private CommentsListTask commentsLoadTask;

    private CreateCommentTask postCommentTask;

    /**
     * commentTexts and commentAuthors are parallel: the same index is the same comment. They hold
     * only comments posted on this screen, not the loaded ones.
     */
    private ArrayList<String> commentTexts = new ArrayList<String>();

    private ArrayList<String> commentAuthors = new ArrayList<String>();

    private ProgressDialog progressDialog;

    @SuppressLint("NewApi")
    private void loadComments(final String id) {
        this.commentsLoadTask = new CommentsListTask(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean finished, boolean cancelled) {
                // The adapter is set only on success; a failed load leaves the list empty and
                // shows no message.
                if(finished) {
                    List<InnerComment> list = commentsLoadTask.getResult().getComments();
                    // The adapter exists only after loading finishes, which is why sendClick
                    // checks it for null before adding a posted comment.
                    commentsAdapter = new CommentAdapter2(CommentsActivity.this, list);
                    commentsList.setAdapter(commentsAdapter);
                }
            }
        });
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            commentsLoadTask.execute(id);
        } else {
            commentsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
        }
    }

    /**
     * Save a new comment to the cache
     * @param comment A comment object from the api
     */
    protected void cacheComment(InnerComment comment) {
        // First we need to find the issue in the cache
        DbHelper db = UMApp.getInstance().getDbHelper();
        try {
            // The comment is linked to the cached Issue with the same issue_id; if that issue
            // isn't cached, the comment isn't stored.
            Issue issue = db.queryFirstByFields(Issue.class, DbHelper.singleEntryMap("issue_id", this.issueId));
            if(issue == null) {
                return;
            }
            Comment dbComment = new Comment();
            dbComment.setIssue(issue);
            dbComment.setComment(comment.getContent());
            dbComment.setAuthor(comment.getUser().getFirst_name() + " " + comment.getUser().getLast_name());
            // created_at is in seconds and Date expects milliseconds; the long literal keeps the
            // multiply from overflowing int, e.g. 1600000000 × 1000 = 1600000000000.
            Date date = new Date(comment.getCreated_at() * 1000L);
            dbComment.setDate(date);
            // Insert to cache
            db.saveOrUpdate(Comment.class, dbComment);
        } catch (SQLException e) {
            // The checked SQLException is rethrown as a RuntimeException, so it comes out of the
            // send callback.
            throw new RuntimeException(e);
        }
    }

    public void btnBackClick(View v){
        Intent intent = new Intent();
        // The caller receives the texts under "extra.comments" and the matching author names under
        // "extra.users".
        intent.putStringArrayListExtra("extra.comments", commentTexts);
        intent.putStringArrayListExtra("extra.users", commentAuthors);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Going through performClick makes system back act exactly like tapping the on-screen back
        // button.
        this.backButton.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        // Without extras, issueId stays null and loadComments still runs with it.
        if(getIntent() != null && getIntent().getExtras() != null) {
            this.issueId = getIntent().getExtras().getString("extra.issue.id");
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        loadComments(issueId);
    }

    @SuppressLint("NewApi")
    public void sendClick(View v) {
        // Empty input is ignored, so no dialog or task is started.
        if(TextUtils.isEmpty(commentInput.getText())) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        postCommentTask = new CreateCommentTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean finished, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if(cancelled) {
                    return;
                }

                // Success needs both a finished task and a result object; the author is stored as
                // "first last".
                if (finished && postCommentTask.getCommentResult()!=null) {
                    CommentResult result = postCommentTask.getCommentResult();
                    commentTexts.add(result.getComment().getContent());
                    commentAuthors.add(result.getComment().getUser().getFirst_name() + " " + result.getComment().getUser().getLast_name());
                    if (commentsAdapter != null) {
                        commentsAdapter.add(result.getComment());
                    }
                    // Cache the new comment
                    cacheComment(result.getComment());
                } else {
                    CommentResult result = postCommentTask.getCommentResult();

                    // A result with an error object is handled only for code 104 (open the message
                    // as a link); other error codes show nothing, and the generic message appears
                    // only when there's no result or no error.
                    if(result != null && result.getError() != null){

                        if(result.getError().getCode() == 104){
                            String link = result.getError().getMessage();
                            if (!link.startsWith("http://") && !link.startsWith("https://"))
                                link = "http://" + link;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(i);
                        }
                    }else{
                        MessageDialog dialog = new MessageDialog(CommentsActivity.this);
                        dialog.setMessage(getString(R.string.error_create_comment));
                        if(!isFinishing()) {
                            dialog.show();
                        }
                    }
                }
            }
        });
        // The task gets the issue id and then the comment text; the keyboard is hidden straight
        // after the task starts.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            postCommentTask.execute(issueId, commentInput.getText().toString());
        } else {
            postCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId, commentInput.getText().toString());
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.commentInput.getWindowToken(), 0);
    }

}
