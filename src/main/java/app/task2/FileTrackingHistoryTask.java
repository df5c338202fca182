/*
 * Loads one page of a file's tracking history. Callers set the file number and page, attach a
 * listener with setListener because the constructor passes null, then execute. The response is
 * stored through setHistoryResult and read back with getHistoryResult.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.FileTrackingHistoryResult;

import app.net.ApiClient;
import app.net.StatusException;

public class FileTrackingHistoryTask extends ApiTask {

    private FileTrackingHistoryResult historyResult;

    private String fileNumber;
    /**
     * Defaults to 1 when setPageNumber is never called.
     */
    private int pageNumber = 1;

    public FileTrackingHistoryTask(Context context) {
        // The listener starts null; setListener fills the inherited listener field afterwards.
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            setHistoryResult(new ApiClient().getFileTrackingHistory(fileNumber, pageNumber));
            // Returns true only for a non-null, successful result; every other case falls through
            // to false.
            if (historyResult != null && historyResult.isSuccess()) {
                return historyResult.isSuccess();
            } else if (historyResult != null && historyResult.getError() != null) {
                historyResult.getError();
            }
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failure and any exception both give false.
        return Boolean.FALSE;
    }

    public FileTrackingHistoryResult getHistoryResult() {
        return historyResult;
    }

    public void setHistoryResult(FileTrackingHistoryResult historyResult) {
        this.historyResult = historyResult;
    }
}
