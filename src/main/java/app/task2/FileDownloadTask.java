/*
 * Downloads a url to a local file. doInBackground fetches the url through
 * HttpTransport.getWithParams and, when the response succeeds with content, writeToFile copies
 * that stream to the given path. Execute with exactly two strings, url then path. The result is
 * true only when the copy finishes; a failed response, a stream error or a caught exception gives
 * false.
 */
package app.task2;

import android.content.Context;

import app.net.HttpResponse2;
import app.net.HttpTransport;
import app.net.StatusException;
import app.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadTask extends ApiTask {

    public FileDownloadTask(Context context, String title, ResultListener listener) {
        super(context, title, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Outside the try, so a wrong argument count throws rather than returning false.
        if (params.length != 2) {
            throw new RuntimeException("Required parameters <url> <path>");
        }

        String url = params[0];
        String path = params[1];

        try {
            HttpResponse2 response = new HttpTransport(false).getWithParams(url);
            // A failed status or null content skips the write and falls through to false.
            if (response.isSuccess() && response.getContent() != null) {
                return writeToFile(response.getContent(), path);
            }
        } catch (StatusException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    /**
     * Closes the input stream whether or not the copy succeeds, so callers must not reuse it. An
     * existing file at path is overwritten. A missing parent directory makes FileOutputStream
     * throw FileNotFoundException, which returns false.
     */
    protected boolean writeToFile(InputStream input, String path) {
        FileOutputStream fileOutputStream = null;
        File file;
        try {
            file = new File(path);
            fileOutputStream = new FileOutputStream(file);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = 0;
            // Writes only the bytes each read returned. A 2500-byte body may arrive as 1024, 1024
            // and 452, and the last write copies 452 bytes, not the whole buffer; -1 marks the end
            // of the stream.
            while ((length = input.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            Logger.error(e.toString());
            return false;
        } catch (IOException e) {
            Logger.error(e.toString());
            return false;
        } finally {
            // Also runs after the returns in the catch blocks. Close errors are only printed and
            // never change the returned value.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        // Calls runPreExecute() instead of super.onPreExecute(); subclasses that call
        // super.onPreExecute() get this behaviour.
        runPreExecute();
    }
}
