/*
 * Shows an issue's comments page by page and lets the user post new comments. Paging state lives
 * in the app preferences: onCreate resets it to page 1, loadComments requests the last queried
 * page, and the adapter's onReachEnd moves to the next page while one is left. Each loaded page
 * and each created comment is appended to the shared comments list the adapter was built over.
 * Sending is refused for a "closed" type, empty text or over 500 characters. Leaving returns, when
 * a comment was added, up to the three most recent comments (newest first) and the total count.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import app.util.ActivityUtils;
import app.util.AppPreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import app.adapter.CitizenCommentAdapter;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerIssue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.CommentsListTask;
import app.task2.CreateCommentTask;

public class CommentListActivity extends RoboActivity
{

    @InjectView(R.id.lvComments)
    private ListView commentList;

    @InjectView(R.id.edComment)
    private EditText commentInput;

    /**
     * Taken from the "issue" extra; its id is used for loading every page and for sending.
     */
    private InnerIssue issue;
    /**
     * The only list the adapter reads; loaded pages and new comments are appended, never replacing
     * it.
     */
    private List<InnerComment> comments = new ArrayList<InnerComment>();

    private CitizenCommentAdapter adapter;

    private ProgressDialog progressDialog;

    private CommentsListTask loadTask;

    private CreateCommentTask sendTask;

    /**
     * Becomes true after a successful send; only then does btnBackClick set a result.
     */
    private boolean commentAdded;

    /**
     * From the "type" extra; "closed", in any case, blocks sending.
     */
    private String type;

    @SuppressLint("NewApi")
    private void loadComments (String id)
    {
        // When offline a message is shown and neither dialog nor request is started.
        if (hasNoNetwork())
        {
            return;
        }
        progressDialog = new ProgressDialog (this);
        progressDialog.setCanceledOnTouchOutside (false);
        progressDialog.setMessage (getString (R.string.progress_dialog_message));
        progressDialog.show ();

        loadTask = new CommentsListTask (this, new ApiTask.ResultListener ()
        {

            @Override
            public void onResult (boolean success, boolean cancelled)
            {
                // A finishing or destroyed activity returns before touching the dialog or the
                // views.
                if(isFinishing()){
                    return;
                }

                if(isDestroyed()){
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing ())
                {
                    progressDialog.dismiss ();
                }
                if (success)
                {

                    List<InnerComment> list = loadTask.getResult ().getComments ();

                    // The adapter was built over this same list in onCreate, so appending and
                    // notifying it is enough for it to see the new items.
                    comments.addAll (list);
                    adapter.notifyDataSetChanged ();

                     // After each page the list jumps to its end.
                     commentList.setSelection(adapter.getCount());
                }
            }
        });

        // The page number is read from preferences; right after resetPaging it is page 1, and
        // onReachEnd raises it before calling here.
        loadTask.setPage (UMApp.getInstance ().getPreferences ().getLastQueriedPage ());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            loadTask.execute (id);
        } else
        {
            loadTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR, id);
        }

    }

    /**
     * Puts paging back to its start: page 1 to query, no page received and a page count of 0.
     */
    private void resetPaging ()
    {
        AppPreferences preferences = UMApp.getInstance ().getPreferences ();

        preferences.setLastQueriedPage (1);
        preferences.setLastReceivedPage (0);
        preferences.setPagesCount (0);
    }

    protected boolean hasNoNetwork ()
    {
        // Returns true when the device is offline, so callers stop.
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    public void btnBackClick (View view)
    {
        if (commentAdded && comments != null)
        {
            List<InnerComment> latestComments = new ArrayList<InnerComment>();
            // This local shadows the field; the field is reached through this.comments.
            List<InnerComment> comments;
            if (this.comments.size() > 3)
            {
                // With 5 comments the sublist holds indices 2 to 4, and the reversal below puts
                // the last-appended comment first.
                comments = this.comments.subList(this.comments.size() - 3, this.comments.size());
            } else
            {
                comments = this.comments;
            }
            // Copying into a new ArrayList keeps the reversal off the field's list and gives a
            // Serializable list for the extra.
            latestComments.addAll(comments);
            Collections.reverse(latestComments);

            Intent data = new Intent();

            data.putExtra("latest_comments", (Serializable) latestComments);
            // The count is the size of the full field list.
            data.putExtra("count", this.comments.size());
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onBackPressed ()
    {
        // Hardware back goes through btnBackClick so it also returns the latest comments; the null
        // view is never read.
        btnBackClick (null);
    }

    @SuppressLint("NewApi")
    public void onCommentSend (View view)
    {
        if (type != null && type.equalsIgnoreCase ("closed"))
        {
            MessageDialog dialog = new MessageDialog (this);

            dialog.setMessageText ("You can't post comment on closed issue.");

            dialog.show ();
            return;

        }

        if (TextUtils.isEmpty (commentInput.getText ()))
        {

            MessageDialog dialog = new MessageDialog (this);

            dialog.setMessageText ("You can't leave this empty. Please enter some meaningful Comments.");

            dialog.show ();
            return;
        }

        // Length is not limited by the input filter, so the 500-character limit is only enforced
        // here.
        if (commentInput.getText ().toString ().length () > 500)
        {

            MessageDialog dialog = new MessageDialog (this);

            dialog.setMessageText ("You have typed more characters then permitted. (maximum limit is 500 charaters).");

            dialog.show ();
            return;

        }

        ArrayList<Object> attachmentUrls = new ArrayList<Object> ();
        ArrayList<Object> upload_file_requests = new ArrayList<Object> ();
        progressDialog = new ProgressDialog (this);
        progressDialog.setCanceledOnTouchOutside (false);
        progressDialog.setMessage (getString (R.string.progress_dialog_message));
        progressDialog.show ();

        sendTask = new CreateCommentTask (this, new ApiTask.ResultListener ()
        {

            @Override
            public void onResult (boolean success, boolean cancelled)
            {

                if (progressDialog != null && progressDialog.isShowing ())
                {
                    progressDialog.dismiss ();
                }

                // A cancelled send only dismisses the dialog.
                if (cancelled)
                {
                    return;
                }
                // A reported success without a result is treated as a failure.
                if (!success || sendTask.getCommentResult () == null)
                {
                    CommentResult result = sendTask.getCommentResult ();
                    if (result != null && result.getError () != null)
                    {
                        if (result.getError ().getCode () == 104)
                        {
                            String error = result.getError ().getMessage ();
                            if (!error.startsWith ("http://") && !error.startsWith ("https://"))
                            {
                                error = "http://" + error;
                            }

                            Intent browserIntent = new Intent (Intent.ACTION_VIEW, Uri.parse (error));
                            startActivity (browserIntent);

                        } else if (result.getError () != null)
                        {

                            MessageDialog dialog = new MessageDialog (CommentListActivity.this);

                            dialog.setMessageText (result.getError ().getMessage ());

                            // Skips the dialog when the activity is finishing or destroyed.
                            if(isFinishing() || isDestroyed()){
                                return;
                            }

                            dialog.show ();
                        }

                    } else
                    {

                        MessageDialog dialog = new MessageDialog (CommentListActivity.this);

                        dialog.setMessageText (getString (R.string.error_create_comment));

                        // The generic error dialog is likewise skipped when the activity is
                        // finishing or destroyed.
                        if(isFinishing() || isDestroyed()){
                            return;
                        }

                        dialog.show ();

                    }

                    // Every failure path ends here, so the success code below runs only with a
                    // result present.
                    return;
                }

                if (success)
                {
                    commentAdded = true;
                    CommentResult result = sendTask.getCommentResult ();
                    // The returned comment is appended after the loaded pages, so it lands at the
                    // end of the list.
                    comments.add (result.getComment ());
                    adapter.notifyDataSetChanged ();
                    commentInput.setText ("");
                    commentList.setSelection(adapter.getCount());
                } else
                {

                    MessageDialog dialog = new MessageDialog (CommentListActivity.this);

                    dialog.setMessageText (getString (R.string.error_create_comment));

                    dialog.show ();

                }

            }
        });

        // Comments are sent as non-anonymous; unlike notes, no issue type is set.
        sendTask.setAnonymous (false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            sendTask.execute (issue.get_id (), commentInput.getText ().toString ().trim ());

        } else
        {
            sendTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR, issue.get_id (), commentInput.getText ().toString ().trim ());

        }

        InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow (commentInput.getWindowToken (), 0);

    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_comment_list);
        Bundle bundle = this.getIntent ().getExtras ();
        if (bundle != null)
        {
            issue = (InnerIssue) bundle.getSerializable ("issue");

            if(bundle.containsKey("type")){
                type = bundle.getString("type");

            }
        }

        // Paging is reset before the adapter and the first load, so each opening starts again from
        // page 1.
        resetPaging ();

        // Rejects leading whitespace while the input is still empty
        InputFilter filter = new InputFilter ()
        {

            @Override
            public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {

                // Any whitespace in the inserted text while the field is empty rejects the whole
                // insertion: pasting " hello" into an empty field inserts nothing.
                for (int i = start; i < end; i++)
                {
                    if (Character.isWhitespace (source.charAt (i)))
                    {
                        if (commentInput.getText ().toString ().equals (""))
                        {
                            return "";
                        }
                    }
                }
                // Returning null accepts the input unchanged.
                return null;
            }

        };

        commentInput.setFilters (new InputFilter[] { filter });

        // The adapter is built over the comments list and is also given the comment-issue type
        // string.
        adapter = new CitizenCommentAdapter (this, comments, getResources ().getString (R.string.type_comment_issue));
        adapter.setListener (new CitizenCommentAdapter.CommentListener() {

            @Override
            public void onReachEnd ()
            {
                AppPreferences preferences = UMApp.getInstance ().getPreferences ();

                int last_page = preferences.getLastQueriedPage ();
                int pages = preferences.getPagesCount ();

                // Example: last page 1 of 3 becomes 2 and that page is loaded; at 3 of 3, or while
                // the count is still 0 as resetPaging leaves it, nothing more is loaded.
                if (pages > 0 && last_page < pages)
                {
                    last_page++;
                    // The new page is saved before loadComments, because loadComments reads the
                    // page from preferences.
                    preferences.setLastQueriedPage (last_page);
                    loadComments (issue.get_id ());
                }
            }

            @Override
            public void onDelete (int pos)
            {

            }
        });
        commentList.setAdapter (adapter);

        // Without an "issue" extra no page is loaded and the list stays empty.
        if (issue != null)
        {
            loadComments (issue.get_id ());
        }
    }

}
