/*
 * First step of the token chain that ChannelAdapter.startPlayback starts for .m3u8 links. It
 * parses the token list from the API reply and finds each entry whose t_id equals the link's token
 * id. For each match it posts a token_data request to that entry's token_link. TokenLinkHandler
 * handles that reply and reads the adapter and link fields kept here to finish the URL and open
 * the player chooser.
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

//Class to get tokenLink
class TokenHandler extends AsyncHttpResponseHandler {
    /**
     * Read by TokenLinkHandler; the link's URL is updated in place there.
     */
    final String tokenId;
    final StreamLink link;
    final ChannelAdapter adapter;

    TokenHandler(ChannelAdapter channelAdapter, String tokenId, StreamLink streamLink) {
        this.adapter = channelAdapter;
        this.tokenId = tokenId;
        this.link = streamLink;
    }

    /**
     * A failed token list request ends the chain with no player and no message.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        try {
            //get tokens from API
            JSONArray j_array = new JSONObject(response).getJSONObject("MELMERA").getJSONArray(
                            "token_list");
            // Each matching entry starts its own request. When nothing matches, or the list is
            // empty, no further request is made and no player is shown.
            if (j_array.length() > 0) {
                for (int k = 0; k < j_array.length(); k++) {
                    JSONObject jsonobject = j_array.getJSONObject(k);
                    if (this.tokenId.equals(jsonobject.getString("t_id"))) {
                        String token_link = jsonobject.getString("token_link");
                        AsyncHttpClient httpClient = new AsyncHttpClient();
                        RequestParams rp = new RequestParams();

                        //Create a json request object
                        JsonObject jsonRequest = (JsonObject) new Gson().toJsonTree(new Json());
                        jsonRequest.addProperty("method_name", "token_data");

                        rp.put("data", Json.toBase64(jsonRequest.toString()));
                        // TokenLinkHandler gets this handler, so it can reach the link and the
                        // adapter.
                        httpClient.post(token_link, rp, new TokenLinkHandler(this));
                    }
                }
            }
        } catch (JSONException e) {
            // Here MELMERA must be an object holding token_list, unlike the report reply,
            // where it is an array.
            e.printStackTrace();
        }
    }
}
