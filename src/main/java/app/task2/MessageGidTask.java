package app.task2;

import android.content.Context;

import app.net.ApiClient;

/**
 * Sends a message built from two fields; success is decided from the text of the reply.
 */
public class MessageGidTask extends ApiTask {

    private String response;
    private String fieldOne;
    private String fieldTwo;

    public MessageGidTask(Context context, String loadingTitle, ResultListener listener) {
        super(context, loadingTitle, listener);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        ApiClient cli = new ApiClient();
        response = cli.sendMessage(fieldOne, fieldTwo);
        // Success means only that the reply contains this marker; a null reply throws here,
        // uncaught.
        if(response.contains("Message GID="))
        {
            return true;
        }else{
            return false;
        }
    }

    public String getResponse() {
        return response;
    }
    public void setFieldOne(String fieldOne) {
        this.fieldOne = fieldOne;
    }

    public void setFieldTwo(String fieldTwo) {
        this.fieldTwo = fieldTwo;
    }
}
