/*
 * Network helpers: a blocking HTTP GET that returns the body as text, Gson serialization, response
 * parsing that logs the user out on deactivation codes, and a connectivity check.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fendevel.smartcity311.UMApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Each fetch keeps its response stream and body in its own local variables, so concurrent
 * fetches do not overwrite each other.
 */
public class NetworkUtil {

	/**
	 * Blocks the calling thread for the whole request; every failure is printed or swallowed and
	 * ends in an empty string, never in an exception.
	 */
	public static String fetch(String api) {
		String responseBody = "";
		InputStream responseStream = null;
		DefaultHttpClient client = new DefaultHttpClient();

		try {
			HttpUriRequest request = new HttpGet(api);

			HttpResponse response = client.execute(request);
			// If the request fails, responseStream stays null.
			responseStream = response.getEntity().getContent();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// get response from the server
		BufferedReader reader = null;
		try {
			// Decodes the body as ISO-8859-1 and appends a newline after every line, so a
			// non-empty body always ends with one, whatever the server sent.
			reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			reader.close();
			responseBody = sb.toString();
		}
		catch (Exception e) {
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				}
				catch (IOException e) {
				}
			}
			// Each call creates its own client and shuts down its connection manager here, so no
			// connections are kept between fetches.
			client.getConnectionManager().shutdown();
		}

		// After a read failure this returns an empty string.
		return responseBody;
	}

	public static <T> String toJson(T param) {
		Type token = new TypeToken<T>(){}.getType();
		return new Gson().toJson(param, token);
	}

	/** Serializes by the object's runtime class. */
	public static String toJson2(Object param) {
		return new Gson().toJson(param);
	}

	public static <T> T parseResponse(String json, Class<T> clazz) {
		try {
			JSONObject obj = new JSONObject(json);
			// Logs out when is_active is false or code is 103, at the top level or inside an
			// "error" object, and still parses and returns the body; e.g. {"code":103} both logs
			// out and returns a parsed object.
			if ((obj.has("is_active") && !obj.getBoolean("is_active")) || (obj.has("code") && obj.getInt("code") == 103)) {
				UMApp.getInstance().logout();
			}
			if (obj.has("error")) {
				JSONObject error = obj.getJSONObject("error");
				if ((error.has("is_active") && !error.getBoolean("is_active")) || (error.has("code") && error.getInt("code") == 103)) {
					UMApp.getInstance().logout();
				}
			}
			// Malformed text, a non-object "error" value or a Gson failure all end in the catch
			// below, which gives null.
			return new Gson().fromJson(json, clazz);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public static boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) UMApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		// Reports only that the active network is connected, not that any server can be reached.
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}
}
