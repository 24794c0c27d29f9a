/*
 * Finds the token server for a stream link. The token_data reply holds a MELMERA object with a
 * token_list. Every entry whose t_id equals the link's token id gets a second token_data request
 * to its token_link, handled by TokenDataHandler, which reaches the link and adapter through this
 * handler. No match, an empty list, a parse error or a failed request ends the chain without
 * launching a player.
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

class TokenResponseHandler extends AsyncHttpResponseHandler {
    /**
     * The link's token id, compared against each entry's t_id.
     */
    final String token;
    final StreamLink link;
    final ChannelAdapter2 adapter;

    TokenResponseHandler(ChannelAdapter2 adapter, String token, StreamLink link) {
        this.adapter = adapter;
        this.token = token;
        this.link = link;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
        String responseStr = new String(responseBody);

        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            // Unlike the search reply, MELMERA here is an object, not an array.
            JSONObject melmera = jsonObject.getJSONObject("MELMERA");
            JSONArray array = melmera.getJSONArray("token_list");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Each matching entry sends its own request, so duplicate t_id entries lead to
                    // more than one completion.
                    if (token.equals(object.getString("t_id"))) {
                        String tokenServer = object.getString("token_link");

                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        JsonObject postRequest = (JsonObject) new Gson().toJsonTree(new Json());
                        postRequest.addProperty("method_name", "token_data");
                        params.put("data", Json.toBase64(postRequest.toString()));
                        client.post(tokenServer, params, new TokenDataHandler(this));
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
