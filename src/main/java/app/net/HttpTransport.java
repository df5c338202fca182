/*
 * Sends HTTP requests and returns each response body wrapped in an HttpResponse2. sendRequest and
 * getWithParams use HttpURLConnection and record the status code. get, post, put and the multipart
 * methods each build a fresh Apache client with createClient, ask for gzip, and unwrap a gzip body
 * before returning it. Parameters arrive as BasicNameValuePair varargs, and buildQueryString turns
 * them into URL-encoded text for a query string or request body. When an exception occurs,
 * sendRequest stores the errorJson text and throws StatusException(0); every other method stores
 * the errorJson text as the content and returns normally.
 */
package app.net;

import app.util.Logger;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.MultipartEntity;

public class HttpTransport {

    /**
     * Fallback JSON stored as the response content when a request fails, so callers parse a
     * failure object instead of getting no content; getWithParams also uses it for any non-2xx
     * status.
     */
    String errorJson = "{\"success\":false,\"error\":{\"code\":\"0\",\"message\":\"Connection time out.Please try again later.\"}}";

    /**
     * Construction keeps no state; each request method opens its own connection or builds its own
     * client, so an instance can be reused for many calls.
     */
    public HttpTransport(boolean addSession ){
    }

    /**
     * Builds a complete client with its own thread-safe connection manager, 120 s connect and read
     * timeouts, UTF-8 content, redirects followed and a fixed user agent. Every Apache-based
     * request method calls this once per request, so connections are not pooled across calls.
     */
    private DefaultHttpClient createClient(){

        /**
         * Prepare persistent part of HTTP client
         */
        HttpParams httpParameters = new BasicHttpParams();

        // Use HTTP protocol 1.1, if possible
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

        // The content do body shall have same charset as whole request
        HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);

        // Enable Expect-Continue handshake
        HttpProtocolParams.setUseExpectContinue(httpParameters, true);

        // Set user agent
        HttpProtocolParams.setUserAgent(httpParameters,
                "androidv4");

        // Receive data from connection with 120 seconds allowed lag
        HttpConnectionParams.setSoTimeout(httpParameters, 120000);

        // Open TCP connection in 120 seconds
        HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);

        // Disable stale connection check
        HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);

        // Set socket send/receive buffer size
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

        // Support for multiple connections
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(12);
        // The client allows at most 12 connections to one route and 20 in total. These limits
        // apply only inside the manager created by this call.
        ConnManagerParams.setMaxConnectionsPerRoute(httpParameters, connPerRoute);
        ConnManagerParams.setMaxTotalConnections(httpParameters, 20);

        // Support for HTTP redirects
        HttpClientParams.setRedirecting(httpParameters, true);

        // Plain and secure HTTP schemas
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // An http URL goes over plain sockets, with port 80 when the URL gives none; an https URL
        // goes through TlsSocketFactory on 443.
        schemeRegistry.register(new Scheme("http",  PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", new TlsSocketFactory(), 443));

        // Thread-safe connection manager
        ClientConnectionManager cm = new ThreadSafeClientConnManager(
                httpParameters, schemeRegistry);
        // The client is given the same parameters as the manager, so the timeouts, charset and
        // user agent apply to every request it executes.
        DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParameters);

        return httpClient;
    }

    /**
     * Joins the pairs as name=value separated by '&', URL-encoding both parts as UTF-8, so a space
     * becomes '+'. A pair with a null value is skipped and adds no separator. For example,
     * (a,"1"), (b,null), (c,"x y") gives "a=1&c=x+y". An empty or all-null list gives an empty
     * string.
     */
    private String buildQueryString(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // first stays true until a pair is written, so '&' goes before every written pair except
        // the first and a skipped pair cannot leave a stray separator.
        boolean first = true;

        for (NameValuePair pair : params) {
            if (pair.getValue() == null)
                continue;

            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Writes the pairs as a URL-encoded body with the given method and records the status code. A
     * 2xx status exposes the normal input stream. Any other status exposes the error stream, which
     * is also passed to readBody for the debug log. On any exception, the errorJson content is set
     * and StatusException(0) is thrown, so the caller never receives the response object from this
     * path.
     */
    private HttpResponse2 sendRequest(String url, String method, BasicNameValuePair... aParams) throws StatusException {

        HttpResponse2 response = new HttpResponse2();
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setReadTimeout(120000 /* milliseconds */);
            con.setConnectTimeout(120000 /* milliseconds */);
            con.setRequestMethod(method);
            con.setDoInput(true);
            // Output must be enabled before getOutputStream is called. A body is written even when
            // there are no pairs; it is then empty.
            con.setDoOutput(true);

            // Init params
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The varargs array is null only when a caller passes an explicit null; no pairs are
            // sent in that case.
            if ( aParams != null ) {
                for ( BasicNameValuePair param : aParams ) {
                    params.add(param);
                }
            }

            // Write data
            OutputStream os = con.getOutputStream();
            // The body is written as UTF-8, matching the encoding buildQueryString uses. Closing
            // the writer flushes the text before the status is requested.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(buildQueryString(params));

            writer.close();
            os.close();

            con.connect();

            // getResponseCode waits for the status line until the 120 s read timeout. A timeout
            // raises an exception, which the catch below turns into StatusException(0).
            int responseCode = con.getResponseCode();
            response.setStatusCode(responseCode);

            // Only 200–299 counts as success. For example, 204 reads the input stream, while 404
            // or 500 reads the error stream.
            if ( responseCode >= 200 && responseCode < 300 ) {
                Logger.debug("Send to " + url + " complete!");

                response.setContent(con.getInputStream());
            } else {
                Logger.debug("Send to " + url + " error!");

                response.setContent(con.getErrorStream());

                Logger.debug("Error: " + response.readBody() );
            }
        } catch (Exception e) {
            response.setContent(new ByteArrayInputStream(errorJson.getBytes()));

            Logger.errorWithException("Error while sendidng string to " + url, e);

            throw new StatusException(0);
        }

        return response;
    }

    /**
     * POST form key value pair
     *
     * @param url The URL to send request to
     * @param aParams The nameValue pair to be send
     * @return The entity response from the server
     * @throws StatusException when there's an error when sending POST request
     */
    public HttpResponse2 postForm(String url, BasicNameValuePair... aParams) throws StatusException {
        // Delegates to sendRequest, so unlike post it records the status code and throws on
        // failure instead of returning the errorJson content.
        return sendRequest(url, "POST", aParams);
    }

    /**
     * Appends the encoded pairs as a query string and runs a GET through a fresh Apache client. No
     * status code is set on the result, and a non-2xx body is returned like any other body. On an
     * exception, the errorJson content is set and the method returns normally.
     */
    public HttpResponse2 get(String url, BasicNameValuePair... aParams ) throws StatusException {
        HttpResponse2 response = new HttpResponse2();
        InputStream resIn = null;

        try {
            // Init params
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String log = "";
            // logUrl keeps the address from before the query is appended, and log collects only
            // parameter names, so the logged lines hold the base URL and the names without their
            // values.
            String logUrl = url;

            if ( aParams != null ) {
                for ( BasicNameValuePair param : aParams ) {
                    params.add(param);
                    log += "\n"+param.getName();
                }

                String data = buildQueryString(params);
                // A '?' is added only when at least one pair had a value. For example, (q,"a b")
                // appends "?q=a+b", while an all-null list leaves url unchanged.
                if ( data.length() > 0 ) {
                    url+="?"+data;
                }
            }


            Log.e("keyVal==>>",logUrl+"");
            Log.e("keyVal==>>",log+"");

            DefaultHttpClient httpClient = createClient();
            HttpGet httpGet = new HttpGet(url);
            // The server may compress only because gzip is requested here; the Content-Encoding
            // check below then wraps the stream so callers read decompressed bytes.
            httpGet.addHeader("Accept-Encoding", "gzip");
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity entity = httpResponse.getEntity();
            resIn = entity.getContent();

            //if gzip used
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            // Decompression happens only when the first Content-Encoding header equals gzip,
            // ignoring case; any other encoding is passed through as is.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                resIn = new GZIPInputStream(resIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setContent(new ByteArrayInputStream(errorJson.getBytes()));
        }

        // If an exception is thrown after resIn was set, for example because the GZIPInputStream
        // constructor cannot read a gzip header, this replaces the errorJson content with the raw
        // entity stream.
        if (resIn != null) {
            response.setContent(resIn);
        }

        return response;
    }

    /**
     * Same flow as get, except that the pairs go into a form-encoded POST body instead of the URL.
     */
    public HttpResponse2 post(String url, BasicNameValuePair... aParams) throws StatusException {
        InputStream resIn = null;
        HttpResponse2 response = new HttpResponse2();

        try {
            // Init params
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String log = "";

            if ( aParams != null ) {
                for ( BasicNameValuePair param : aParams ) {
                    params.add(param);
                    log += "\n"+param.getName();
                }
            }

            Log.e("keyVal==>>",url+"");
            Log.e("keyVal==>>",log+"");


            DefaultHttpClient httpClient = createClient();
            HttpPost httpPost = new HttpPost(url);
            // The form body is encoded as UTF-8, matching the content charset set in createClient.
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            // Enable compression/gzip
            httpPost.addHeader("Accept-Encoding", "gzip");

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            resIn = entity.getContent();

            //if gzip used
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                resIn = new GZIPInputStream(resIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setContent(new ByteArrayInputStream(errorJson.getBytes()));
        }

        if (resIn != null) {
            response.setContent(resIn);
        }

        return response;
    }

    /**
     * Does the same as post, but with PUT. The form entity here is also built as UTF-8.
     */
    public HttpResponse2 put(String url, BasicNameValuePair... aParams) throws StatusException {

        InputStream resIn = null;
        HttpResponse2 response = new HttpResponse2();

        try {
            // Init params
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            if ( aParams != null ) {
                for ( BasicNameValuePair param : aParams ) {
                    params.add(param);
                }
            }

            DefaultHttpClient httpClient = createClient();
            // Follows post step for step, except that it neither logs the URL nor logs the
            // parameter names.
            HttpPut httpput = new HttpPut(url);

            httpput.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            // Enable compression/gzip
            httpput.addHeader("Accept-Encoding", "gzip");

            HttpResponse httpResponse = httpClient.execute(httpput);
            HttpEntity entity = httpResponse.getEntity();
            resIn = entity.getContent();

            //if gzip used
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
            {
                resIn = new GZIPInputStream(resIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setContent(new ByteArrayInputStream(errorJson.getBytes()));
        }

        if (resIn != null) {
            response.setContent(resIn);
        }

        return response;
    }

    /**
     * Builds the query inline and sends a GET over HttpURLConnection. Only a 2xx status exposes
     * the server body; any other status, or any exception, stores the errorJson content. The
     * status code is set only when a response arrived, and nothing is thrown.
     */
    public HttpResponse2 getWithParams(String url, BasicNameValuePair... aParams) throws StatusException {
        HttpResponse2 response = new HttpResponse2();
        try {
            String param = "";
            if ( aParams != null ) {
                for ( BasicNameValuePair h : aParams ) {
                    // Separators are added based on what has been built so far, with no "&" before
                    // the first pair. As in buildQueryString, values that are null are skipped.
                    if ( h.getValue() == null ) {
                        continue;
                    }
                    if ( param.length() > 0 ) {
                        param+="&";
                    }

                    param+=URLEncoder.encode(h.getName(), "UTF-8")+"="+URLEncoder.encode(h.getValue(), "UTF-8");
                }
            }

            // For example, pairs (a,"1") and (b,null) give "?a=1", and an all-null list leaves the
            // URL as given.
            if ( param.length() > 0 ) {
                url+="?"+param;
            }

            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setReadTimeout(120000 /* milliseconds */);
            con.setConnectTimeout(120000 /* milliseconds */);
            con.setRequestMethod("GET");
            con.connect();

            int responseCode = con.getResponseCode();
            response.setStatusCode(responseCode);

            if ( responseCode >= 200 && responseCode < 300 ) {
                Logger.debug("Send to " + url + " complete!");

                response.setContent(con.getInputStream());
            } else {
                response.setContent(new ByteArrayInputStream(errorJson.getBytes()));
            }
        } catch (Exception e) {
            response.setContent(new ByteArrayInputStream(errorJson.getBytes()));
        }

        return response;
    }

    /**
     * Sends the text pairs and then one file part named imageKey in a multipart POST. The file is
     * labeled image/jpeg, or video/mp4 when isVideo is set.
     */
    public HttpResponse2 postFileUpload(String url, File file, String imageKey, String fileType, boolean isVideo, BasicNameValuePair... aParams)  throws StatusException {
        HttpResponse2 response = new HttpResponse2();
        InputStream resIn = null;

        try {
            DefaultHttpClient httpClient = createClient();
            HttpPost httppost = new HttpPost(url);

            MultipartEntity mpEntity = new MultipartEntity();
            String contentType = "image/jpeg";

            if (isVideo) {
                contentType = "video/mp4";
            }

            if (aParams != null) {
                for (BasicNameValuePair param : aParams) {
                    if (param.getValue() != null) {
                        // A null value is dropped rather than sent as an empty part; text parts
                        // use UTF-8.
                        mpEntity.addPart(param.getName(), new StringBody(param.getValue().toString(), Charset.forName(HTTP.UTF_8)));
                    }
                }
            }

            // FileBody reads the file only when execute writes the entity, so a missing or
            // unreadable file fails there and the method returns the errorJson content.
            mpEntity.addPart(imageKey, new FileBody(file, contentType));

            httppost.setEntity(mpEntity);

            // Enable compression/gzip
            httppost.addHeader("Accept-Encoding", "gzip");

            HttpResponse httpResponse = httpClient.execute(httppost);
            HttpEntity entity = httpResponse.getEntity();
            resIn = entity.getContent();

            //if gzip used
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                resIn = new GZIPInputStream(resIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setContent(new ByteArrayInputStream(errorJson.getBytes()));
        }

        if (resIn != null) {
            response.setContent(resIn);
        }

        return response;
    }

    /**
     * Works like postFileUpload with several files. Each file is paired by index with the key at
     * the same position in imageKey, and all files share one content type. imageKey needs an entry
     * for every index that holds a file; otherwise get(i) throws before sending and the errorJson
     * content is returned.
     */
    public HttpResponse2 postFilesUpload(String url, List<File> file, List<String> imageKey, boolean isVideo, BasicNameValuePair... aParams)  throws StatusException {
        HttpResponse2 response = new HttpResponse2();
        InputStream resIn = null;

        try {
            DefaultHttpClient httpClient = createClient();
            HttpPost httppost = new HttpPost(url);

            MultipartEntity mpEntity = new MultipartEntity();
            String contentType = "image/jpeg";

            if (isVideo) {
                contentType = "video/mp4";
            }

            String log = "";

            if (aParams != null) {
                for (BasicNameValuePair param : aParams) {
                    log+="\n"+param.getName();
                    if (param.getValue() != null) {
                        mpEntity.addPart(param.getName(), new StringBody(param.getValue().toString(), Charset.forName(HTTP.UTF_8)));
                    }
                }
            }
            // A null file is skipped together with its key. For example, files [a, null, c] with
            // keys [k0, k1, k2] send parts k0=a and k2=c.
            for (int i = 0; i < file.size(); i++) {
                if ((file.get(i)) != null) {
                    FileBody fil = new FileBody(file.get(i), contentType);
                    mpEntity.addPart(imageKey.get(i), fil);
                    log += "\n"+imageKey.get(i)+":"+file.get(i);
                }
            }

            httppost.setEntity(mpEntity);

            // Enable compression/gzip
            httppost.addHeader("Accept-Encoding", "gzip");

            HttpResponse httpResponse = httpClient.execute(httppost);
            HttpEntity entity = httpResponse.getEntity();
            resIn = entity.getContent();

            //if gzip used
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                resIn = new GZIPInputStream(resIn);
            }
            // These lines run only after a response arrived, so a request that fails logs nothing
            // here.
            Log.e("keyVal==>>",url+"");
            Log.e("keyVal==>>",log+"");
        } catch (Exception e) {
            response.setContent(new ByteArrayInputStream(errorJson.getBytes()));
            e.printStackTrace();
        }

        if (resIn != null) {
            response.setContent(resIn);
        }

        return response;
    }

    /**
     * Builds a multipart POST in which some fields become file uploads, chosen by their name. A
     * field whose name matches the photo list is read as a local image path. A field whose name
     * contains "document" is read as a local file path. Any other value that names a local file is
     * sent as that file; every other field is sent as text, and null values are dropped.
     */
    public HttpResponse2 postMultipart(String url, BasicNameValuePair... aParams) throws StatusException {
        HttpResponse2 response = new HttpResponse2();
        InputStream resIn = null;

        try {
            Log.e("Transport", "httpMimeUpload: url : "+url);
            DefaultHttpClient httpClient = createClient();
            HttpPost httppost = new HttpPost(url);

            MultipartEntity mpEntity = new MultipartEntity();

            String log = "";

            if ( aParams != null ) {
                for ( BasicNameValuePair h : aParams ) {
                    log += "\n"+h.getName();
                    // The test is a substring match, so any name containing "photo" matches, such
                    // as "user[photo_id]". Names without that word match only through the other
                    // entries, such as [image], [image1], [avatar], [trackpath], selfie_pic and
                    // profile_pic.
                    if(h.getName().contains("[photo") || h.getName().contains("photos[") ||
                            h.getName().contains("[image]") || h.getName().contains("[image1]") ||
                            h.getName().contains("[selfie_photo]") || h.getName().contains("[site_photo]") ||
                            h.getName().contains("[face_photo]") || h.getName().contains("[avatar]") ||
                            h.getName().contains("[trackpath]") || h.getName().contains("[driver_photo]") ||
                            h.getName().contains("[front_panel_before_photo]") || h.getName().contains("[front_panel_after_photo]") ||
                            h.getName().contains("photo") || h.getName().contains("dcb_inspection[photo]") ||
                            h.getName().contains("dcb_inspection[photo2]") || h.getName().contains("dcb_inspection[photo3]") ||
                            h.getName().contains("dcb_inspection[photo4]") || h.getName().contains("dcb_inspection[photo5]") ||
                            h.getName().contains("manhole_inspection[photo]") || h.getName().contains("selfie_pic") ||
                            h.getName().contains("profile_pic") || h.getName().contains("dcb_inspection[photo6]")){
                        // A value is sent as a JPEG file only when it is non-null, is not the text
                        // "null" and does not contain "http". For example, "/sdcard/a.jpg" becomes
                        // a file part. A value that contains "http", or the text "null", is sent
                        // as text, and a null value is dropped.
                        if(h.getValue() != null && !h.getValue().equals("null") && !h.getValue().contains("http")) {
                            File file = new File(h.getValue());
                            FileBody fil = new FileBody(file, "image/jpeg");
                            mpEntity.addPart(h.getName(), fil);
                        } else {
                            if (h.getValue() != null) {
                                mpEntity.addPart(h.getName(), new StringBody(h.getValue().toString(), Charset.forName(HTTP.UTF_8)));
                            }
                        }
                    } else if(h.getValue() != null && (h.getName().contains("[document") || h.getName().contains("document"))){
                        // A null document value falls through to the last branch and is dropped.
                        File file = new File(h.getValue());
                        // The path is used as given, with no existence check, so a missing
                        // document file fails during execute and the method returns the errorJson
                        // content.
                        FileBody fil;
                        // The type is chosen by a substring test on the whole path. Any path
                        // containing "pdf", such as "/pdfs/scan.jpg", is labeled application/pdf;
                        // every other path is labeled image/jpeg.
                        if(h.getValue().contains("pdf")) {
                            fil = new FileBody(file, "application/pdf");
                        } else fil = new FileBody(file, "image/jpeg");
                        mpEntity.addPart(h.getName(), fil);
                    } else if(h.getValue() != null && new File(h.getValue()).isFile()) { // any other name: a local file goes as that file
                        // A text value that equals the path of an existing file is therefore
                        // uploaded as that file, with the same pdf-or-JPEG labeling as documents.
                        mpEntity.addPart(h.getName(), new FileBody(new File(h.getValue()), h.getValue().contains("pdf") ? "application/pdf" : "image/jpeg"));
                    } else {
                        if (h.getValue() != null) {
                            mpEntity.addPart(h.getName(), new StringBody(h.getValue().toString(), Charset.forName(HTTP.UTF_8)));
                        }
                    }
                }
            }

            Log.e("keyVal==>>",url+"");
            Log.e("keyVal==>>",log+"");

            httppost.setEntity(mpEntity);

            // Enable compression/gzip
            httppost.addHeader("Accept-Encoding", "gzip");

            HttpResponse httpResponse = httpClient.execute(httppost);
            HttpEntity entity = httpResponse.getEntity();
            resIn = entity.getContent();

            //if gzip used
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                resIn = new GZIPInputStream(resIn);
            }
        } catch (Exception e) {
            response.setContent(new ByteArrayInputStream(errorJson.getBytes()));
            e.printStackTrace();
        }

        if (resIn != null) {
            response.setContent(resIn);
        }

        return response;
    }

    /**
     * A PUT version of postMultipart with a shorter name list. Photo-like names are uploaded as
     * JPEG files, and every other non-null value is sent as text, with no document or local-file
     * detection and no logging. Here "avatar" matches anywhere in a name, not only inside
     * brackets.
     */
    public HttpResponse2 putMultipart(String url, BasicNameValuePair... aParams) throws StatusException {
        HttpResponse2 response = new HttpResponse2();
        InputStream resIn = null;

        try {
            DefaultHttpClient httpClient = createClient();
            HttpPut httpPut = new HttpPut(url);

            MultipartEntity mpEntity = new MultipartEntity();

            if ( aParams != null ) {
                for ( BasicNameValuePair h : aParams ) {
                    if(h.getName().contains("[photo") || h.getName().contains("photos[") ||
                            h.getName().contains("[image]") || h.getName().contains("[selfie_photo]") ||
                            h.getName().contains("avatar") || h.getName().contains("[face_photo]")){
                        // Same rule as postMultipart: a null value is dropped, the text "null" or
                        // any value containing "http" is sent as text, and anything else is read
                        // as a local JPEG path.
                        if(h.getValue() != null && !h.getValue().equals("null") && !h.getValue().contains("http")) {
                            File file = new File(h.getValue());
                            FileBody fil = new FileBody(file, "image/jpeg");
                            mpEntity.addPart(h.getName(), fil);
                        } else {
                            if (h.getValue() != null) {
                                mpEntity.addPart(h.getName(), new StringBody(h.getValue().toString(), Charset.forName(HTTP.UTF_8)));
                            }
                        }
                    } else {
                        if (h.getValue() != null) {
                            mpEntity.addPart(h.getName(), new StringBody(h.getValue().toString(), Charset.forName(HTTP.UTF_8)));
                        }
                    }
                }
            }

            httpPut.setEntity(mpEntity);

            // Enable compression/gzip
            httpPut.addHeader("Accept-Encoding", "gzip");

            HttpResponse httpResponse = httpClient.execute(httpPut);
            HttpEntity entity = httpResponse.getEntity();
            resIn = entity.getContent();

            //if gzip used
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                resIn = new GZIPInputStream(resIn);
            }
        } catch (Exception e) {
            response.setContent(new ByteArrayInputStream(errorJson.getBytes()));
            e.printStackTrace();
        }

        if (resIn != null) {
            response.setContent(resIn);
        }

        return response;
    }
}
