/*
 * Takes the token response to the request that TokenListHandler starts, removes characters from it
 * and appends the rest to the stream's URL. It then hands the stream to the adapter's player
 * choice. Failures do nothing, so no player choice opens.
 */
package app.channel;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class M3u8ResponseHandler extends AsyncHttpResponseHandler {
    final TokenListHandler tokenListHandler;

    M3u8ResponseHandler(TokenListHandler tokenListHandler) {
        this.tokenListHandler = tokenListHandler;
    }

    public void onStart() {
        super.onStart();
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        String response = new String(responseBytes);
        String sourceUrl = tokenListHandler.stream.getUrl();
        StringBuilder token = new StringBuilder(response);
        int counter = 0;
        // remove the characters at fixed offsets counted from the end of the response
        for (int i = response.length() - 1; i >= 0; i--) {
            // Walking backward means each deletion shifts only characters already visited, so i
            // stays valid. For example, a 60-character response loses the characters at indices
            // 49, 37, 25, 13 and 1.
            if (counter == 10 || counter == 22 || counter == 34 || counter == 46 || counter == 58) {
                token.deleteCharAt(i);
            }
            counter++;
        }
        tokenListHandler.stream.setUrl(sourceUrl + token.toString());
        tokenListHandler.movieAdapter.choosePlayer(tokenListHandler.stream);
        System.out.println("Stream url m3u8" + tokenListHandler.stream.getUrl());
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
    }
}
