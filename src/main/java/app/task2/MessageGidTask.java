/*
 * Runs a message send with the number and text set through the setters, and keeps the raw reply
 * string for getResponse.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

/**
 * Sends a text message to a mobile number; success is decided from the text of the reply.
 */
public class MessageGidTask extends ApiTask {

    private String response;
    private String mobileNumber;
    private String message;

    public MessageGidTask(Context context, String loadingTitle, ResultListener listener) {
        super(context, loadingTitle, listener);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        ApiClient cli = new ApiClient();
        response = cli.sendMessage(mobileNumber, message);
        // A reply counts as a success only if it contains the marker text "Message GID="; any
        // other reply text yields false.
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
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
