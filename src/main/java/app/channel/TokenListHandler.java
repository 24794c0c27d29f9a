/*
 * Reads the token_list inside the MELMERA object of a JSON response. For every entry whose t_id
 * equals streamId, it posts a token_data request to that entry's token_link. An
 * M3u8ResponseHandler answers each request and uses this handler's stream and movieAdapter to
 * finish the URL and start playback. Bad JSON is only logged.
 */
package app.channel;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melmera.util.Json;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.channel.model.StreamLink2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TokenListHandler extends AsyncHttpResponseHandler {
    final String streamId;
    final StreamLink2 stream;
    final MovieAdapter movieAdapter;

    TokenListHandler(MovieAdapter movieAdapter, String streamId, StreamLink2 stream) {
        this.movieAdapter = movieAdapter;
        this.streamId = streamId;
        this.stream = stream;
    }

    public void onStart() {
        super.onStart();
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        String response = new String(responseBytes);
        try {
            JSONObject rootObj = new JSONObject(response);
            JSONArray tokenList = rootObj.getJSONObject("MELMERA").getJSONArray("token_list");
            // An empty token_list sends no request.
            if (tokenList.length() > 0) {
                for (int i = 0; i < tokenList.length(); i++) {
                    JSONObject m = tokenList.getJSONObject(i);
                    // request the token from the link that matches this stream's token id
                    if (streamId.equals(m.getString("t_id"))) {
                        String url = m.getString("token_link");
                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        // The body starts from the Gson tree of a new Json object with method_name
                        // set to token_data, and it is sent base64-encoded as the data form field.
                        JsonObject jsonRequest = (JsonObject) new Gson().toJsonTree(new Json());
                        jsonRequest.addProperty("method_name", "token_data");
                        params.put("data", Json.toBase64(jsonRequest.toString()));
                        // Entries sharing the same t_id each send a request, and each success
                        // appends to the stream's current URL.
                        client.post(url, params, new M3u8ResponseHandler(this));
                    }
                }
            }
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
    }
}
