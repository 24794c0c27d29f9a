/*
 * Handles the second response in the .m3u8 chain: it removes five characters from the body,
 * appends the result to the link's URL and then asks the adapter for a player.
 */
package app.channel;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class StreamPlaylistCallback extends AsyncHttpResponseHandler {
    final StreamTokenCallback tokenCallback;

    StreamPlaylistCallback(StreamTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onStart() {
        // called before request is started
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        String baseUrl = tokenCallback.link.getUrl();
        StringBuilder stringBuilder = new StringBuilder(response);
        // Walks backwards from the last character, so count is the distance from the end; for a
        // 60-character body, len is 59 and indices 49, 37, 25, 13 and 1 are deleted. Deleting from
        // the back keeps earlier indices valid, and bodies of 10 characters or fewer are left
        // unchanged.
        int len = response.length() - 1;
        int count = 0;
        // Drops the characters at fixed offsets counted from the end of the response
        for (int i = len; i >= 0; --i) {
            if (count == 10 || count == 22 || count == 34 || count == 46 || count == 58) {
                stringBuilder.deleteCharAt(i);
            }
            count++;

        }
        response = stringBuilder.toString();

        // Mutates the shared StreamLink in place, so anything else holding this link sees the
        // rewritten URL too.
        tokenCallback.link.setUrl(baseUrl + response);
        tokenCallback.adapter.showPlayerChoice(tokenCallback.link);

        System.out.println("Stream url m3u8" + tokenCallback.link.getUrl());
    }


    /**
     * Left empty, so a failed request ends the chain without any message.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }
}
