package org.seven.Utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Returns the response body as a JSONObject, or an empty JSONObject when the request or the
	 * parse fails. The app only makes GET requests.
	 */
	public JSONObject makeHttpRequest(String url, String method) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// Any status other than 200 falls through to the empty object, the same as a thrown
			// failure.
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				// readLine drops the line breaks. JSON strings hold no raw line breaks, so only
				// whitespace between tokens is lost.
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					builder.append(s);
				}
				return new JSONObject(builder.toString());
			}
		} catch (Exception e) {
			Log.e("JSONParser", "请求或解析失败", e);
		}
		// Callers never get null. They must check for a missing key instead.
		return new JSONObject();
	}
}
