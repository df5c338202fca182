/*
 * Submits survey answers with their images under one id and returns the server's SimpleResult
 * through getResult. The caller sets the id, the question list and the image list before running;
 * the listener and loading title come in through the constructor.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.model.SwachtaSurveyQuestions;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.ArrayList;
import java.util.List;

public class SwachtaSurveyTask extends ApiTask {

    /**
     * Both lists start empty rather than null, so a run without setQuestions or setImages sends
     * empty lists.
     */
    private List<SwachtaSurveyQuestions> questions = new ArrayList<>();
    private List<InnerImage> images = new ArrayList<>();
    private String id;

    private SimpleResult result;

    public SwachtaSurveyTask(Context context, ResultListener listener, String loadingTitle) {
        super(context, loadingTitle, listener);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        try {
            result = new ApiClient().submitSwachtaSurvey(id, questions, images);
            // A null reply makes this call throw inside the try, which ends as false.
            return result.isSuccess();
        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<InnerImage> images) {
        this.images = images;
    }

    public void setQuestions(List<SwachtaSurveyQuestions> questions) {
        this.questions = questions;
    }
}
