/*
 * Base for the request tasks: a subclass returns true or false from doInBackground, and
 * onPostExecute passes that result and the cancelled flag to the optional listener on the main
 * thread.
 */
package app.task2;

import android.content.Context;
import android.os.AsyncTask;

public abstract class ApiTask extends AsyncTask<String, Void, Boolean> {

    public interface ResultListener {
        void onResult(boolean result, boolean cancelled);
    }

    protected ResultListener listener;

    protected boolean cancelled;

    protected Context context;


    public ApiTask(Context context, String loadingAreaMsg, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (listener != null) {
            listener.onResult(aBoolean, cancelled);
        }

        super.onPostExecute(aBoolean);
    }

    /**
     * The super call is bound to AsyncTask's own onPreExecute, so a subclass override of
     * onPreExecute is not run through this method.
     */
    protected void runPreExecute(){
        super.onPreExecute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
