/*
 * Shows the note history of one issue in a list and lets the user add notes to it. onCreate reads
 * the "issue" and "type" extras, fits a filter on the input, builds the adapter over the shared
 * notes list and starts loadHistory. Both the load callback and the send callback append to that
 * same list and then notify the adapter. onNoteSend refuses to send for a "closed" type, for empty
 * text and for text over 500 characters. Leaving through back or the back button returns, when a
 * note was added, up to the three most recent notes (newest first) and the total count.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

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

import app.adapter.CitizenNotesAdapter;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerIssue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task2.ApiTask;
import app.task2.CommentsListTask;
import app.task2.CreateCommentTask;

import app.dialog.MessageDialog;

public class CitizenNoteListActivity extends RoboActivity
{

    @InjectView(R.id.lvIssueNotes)
    private ListView noteList;

    @InjectView(R.id.edNote)
    private EditText noteInput;

    /**
     * Taken from the "issue" extra; its id is the target of both the history request and every new
     * note.
     */
    private InnerIssue issue;
    /**
     * The one list the adapter is built over; it is only appended to, never replaced, so
     * notifyDataSetChanged is enough for new items to appear.
     */
    private List<InnerComment> notes = new ArrayList<InnerComment>();

    private CitizenNotesAdapter adapter;

    private ProgressDialog progressDialog;

    private CommentsListTask loadTask;

    private CreateCommentTask sendTask;

    /**
     * Becomes true once the server returns a created note; btnBackClick sets a result only when it
     * is true.
     */
    private boolean noteAdded;

    /**
     * Taken from the "type" extra; the value "closed", in any case, blocks sending.
     */
    private String type;

    /**
     * Shows a progress dialog, then fills the list once the history arrives; the adapter is
     * created in onCreate.
     */
    @SuppressLint("NewApi")
    private void loadHistory (String id)
    {

        // Kept in the field so the callback, which runs later, can dismiss it.
        progressDialog = new ProgressDialog (this);
        progressDialog.setCanceledOnTouchOutside (false);
        progressDialog.setMessage (getString (R.string.progress_dialog_message));
        progressDialog.show ();

        // The callback reads loadTask to get the result, which works because the field is assigned
        // before the task is started below.
        loadTask = new CommentsListTask (this, new ApiTask.ResultListener ()
        {

            @Override
            public void onResult (boolean success, boolean cancelled)
            {
                if (progressDialog != null && progressDialog.isShowing ())
                {
                    progressDialog.dismiss ();
                }
                if (success)
                {
                    // The history is appended after whatever the list already holds; on failure
                    // nothing is added and no message is shown.
                    List<InnerComment> list = loadTask.getResult ().getHistory ();

                    notes.addAll (list);
                    adapter.notifyDataSetChanged ();
                }
            }
        });

        // Requests the history in ascending order before the task starts.
        loadTask.setSortDescending (false);

        // executeOnExecutor exists only from Honeycomb on, so older systems use execute; on newer
        // ones the thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            loadTask.execute (id);
        } else
        {
            loadTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR, id);
        }

    }

    public void btnBackClick (View view)
    {
        // Without an added note no result is set, so the caller gets Android's default
        // RESULT_CANCELED.
        if (noteAdded && notes != null)
        {
            List<InnerComment> latestNotes = new ArrayList<InnerComment>();
            List<InnerComment> comments;
            // With 5 notes the sublist covers indices 2 to 4; after reversal the last-appended
            // note comes first.
            if (this.notes.size() > 3)
            {
                comments = notes.subList(notes.size() - 3, notes.size());
            } else
            {
                comments = notes;
            }
            // Copying into a fresh ArrayList keeps the reversal from reordering the notes list
            // itself through the sublist view, and gives a Serializable list for the extra.
            latestNotes.addAll(comments);
            Collections.reverse(latestNotes);

            Intent data = new Intent();

            data.putExtra("latest_notes", (Serializable) latestNotes);
            // The count is the full list size, not just the up to three notes returned.
            data.putExtra("count", notes.size());
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onBackPressed ()
    {
        // Routes hardware back through the same path, so it also returns the latest notes; the
        // view argument is never read.
        btnBackClick (null);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_note_list);
        Bundle bundle = this.getIntent ().getExtras ();
        if (bundle != null)
        {
            // The extra is cast to InnerIssue; when it is absent issue stays null and no history
            // is loaded.
            issue = (InnerIssue) bundle.getSerializable ("issue");

            if (bundle.containsKey ("type"))
            {
                type = bundle.getString ("type");

            }
        }
        // Keeps letters, digits and '_'; whitespace only after the first such character
        InputFilter filter = new InputFilter ()
        {

            // Remembers across calls whether a letter, digit or '_' has been accepted, so later
            // whitespace is allowed.
            boolean started = false;

            @Override
            public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // The field's text here is the text before this change; when it is empty the flag
                // is cleared, so leading whitespace is refused again after the field is cleared.
                if (noteInput.getText ().toString ().equals (""))
                {
                    started = false;
                }

                StringBuilder filterBuilder = new StringBuilder ();

                for (int i = start; i < end; i++)
                {
                    char currentCharacter = source.charAt (i);

                    // Any other character, such as punctuation, is dropped. Typing "  hi, you"
                    // into an empty field keeps "hi you": both leading spaces go, ',' goes, and
                    // the later space stays.
                    if (Character.isLetterOrDigit (currentCharacter) || currentCharacter == '_')
                    {
                        filterBuilder.append (currentCharacter);
                        started = true;
                    }
                    if (Character.isWhitespace (currentCharacter))
                    {
                        if (started)
                        {
                            filterBuilder.append (currentCharacter);
                        }
                    }

                }

                // A string is always returned, so the kept characters replace the typed range even
                // when nothing was removed.
                return filterBuilder.toString ();
            }

        };

        noteInput.setFilters (new InputFilter[] { filter });

        // The adapter must exist before loadHistory, since the load callback notifies it.
        adapter = new CitizenNotesAdapter (this, notes);
        noteList.setAdapter (adapter);

        // Without an "issue" extra nothing is loaded and the list stays empty.
        if (issue != null)
        {
            loadHistory (issue.get_id ());
        }

    }

    @SuppressLint("NewApi")
    public void onNoteSend (View view)
    {
        // A closed issue is checked first, so its message wins over the empty and length checks.
        if (type != null && type.equalsIgnoreCase ("closed"))
        {
            MessageDialog dialog = new MessageDialog (this);

            dialog.setMessageText ("You can't post note on closed issue.");

            dialog.show ();
            return;

        }

        if (TextUtils.isEmpty (noteInput.getText ()))
        {

            MessageDialog dialog = new MessageDialog (this);

            dialog.setMessageText ("You can't leave this empty. Please enter some meaningful Note.");

            dialog.show ();
            return;
        }

        // Length is not limited by the input filter, so the 500-character limit is only enforced
        // here.
        if (noteInput.getText ().toString ().length () > 500)
        {

            MessageDialog dialog = new MessageDialog (this);

            dialog.setMessageText ("You have typed more characters then permitted. (maximum limit is 500 charaters).");

            dialog.show ();
            return;

        }

        progressDialog = new ProgressDialog (this);
        progressDialog.setCanceledOnTouchOutside (false);
        progressDialog.setMessage (getString (R.string.progress_dialog_message));
        progressDialog.show ();

        // As with loading, the callback reads sendTask, which is assigned before the task starts.
        sendTask = new CreateCommentTask (this, new ApiTask.ResultListener ()
        {

            @Override
            public void onResult (boolean success, boolean cancelled)
            {

                if (progressDialog != null && progressDialog.isShowing ())
                {
                    progressDialog.dismiss ();
                }

                // A cancelled send only dismisses the dialog and shows nothing.
                if (cancelled)
                {
                    return;
                }
                // A reported success with no result is handled like a failure.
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

                            MessageDialog dialog = new MessageDialog (CitizenNoteListActivity.this);

                            dialog.setMessageText (result.getError ().getMessage ());

                            dialog.show ();
                        }
                    } else
                    {
                        // Without error details the generic create-note string is shown.
                        MessageDialog dialog = new MessageDialog (CitizenNoteListActivity.this);

                        dialog.setMessageText (getString (R.string.error_create_note));

                        dialog.show ();

                    }

                }
                else
                    {


                    if (success)
                    {
                        noteAdded = true;
                        InnerComment newNote = sendTask.getCommentResult ().getNote ();
                        if (newNote != null)
                        {
                            // Copies the note's user info into its user field before the note is
                            // added to the list.
                            newNote.setUser (newNote.getUserInfo ());
                            notes.add (newNote);
                            adapter.notifyDataSetChanged ();
                            // Clearing the field also resets the filter's started flag on the next
                            // keystroke.
                            noteInput.setText ("");
                            // Selecting the position equal to the count scrolls to the end, where
                            // the new note was appended.
                            noteList.setSelection (adapter.getCount ());
                        } else
                        {
                            // When no note comes back, noteAdded stays set and the typed text
                            // stays in the field.
                            return;
                        }

                    } else
                    {

                        MessageDialog dialog = new MessageDialog (CitizenNoteListActivity.this);

                        dialog.setMessageText (getString (R.string.error_create_note));

                        dialog.show ();

                    }
                }

            }
        });

        // The note is sent as non-anonymous and with the issue type "note".
        sendTask.setAnonymous (false);
        sendTask.setIssueType("note");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            // The text is trimmed before sending, while the length check above counted the
            // untrimmed text.
            sendTask.execute (issue.get_id (), noteInput.getText ().toString ().trim ());

        } else
        {
            sendTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR, issue.get_id (), noteInput.getText ().toString ().trim ());

        }

        // The keyboard is hidden right after the request starts, without waiting for the result.
        InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow (noteInput.getWindowToken (), 0);

    }

}
