/*
 * Handles the first response in the .m3u8 chain: it parses a token list, finds each entry whose
 * t_id equals the link's token id and posts the same kind of Base64 "data" request to that entry's
 * token_link, handing the result to StreamPlaylistCallback. Nothing is launched from here; this
 * callback only forwards the adapter and link.
 */
package app.channel;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melmera.util.Json;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.channel.model.StreamLink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StreamTokenCallback extends AsyncHttpResponseHandler {
    final ChannelAdapter4 adapter;
    final String tokenId;
    final StreamLink link;

    StreamTokenCallback(ChannelAdapter4 adapter, String tokenId, StreamLink link) {
        this.adapter = adapter;
        this.tokenId = tokenId;
        this.link = link;
    }

    @Override
    public void onStart() {
        // called before request is started
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The response must have the shape {"MELMERA":{"token_list":[...]}}. A missing
            // key or a wrong type throws JSONException, which is only logged, so no player is
            // offered.
            JSONArray jsonArray = jsonObject.getJSONObject("MELMERA").getJSONArray("token_list");
            // No match leaves the flow silently stopped, while several matching entries would each
            // send a request and so each open a player prompt.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // An entry without t_id or token_link throws JSONException, which skips all
                    // later entries.
                    if (tokenId.equals(object.getString("t_id"))) {
                        String tokenUrl = object.getString("token_link");
                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        JsonObject jsonRequest = (JsonObject) new Gson().toJsonTree(new Json());
                        jsonRequest.addProperty("method_name", "token_data");
                        params.put("data", Json.toBase64(jsonRequest.toString()));
                        client.post(tokenUrl, params, new StreamPlaylistCallback(this));

                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }
}
