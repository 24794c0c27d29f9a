/*
 * Completes an .m3u8 link. The token server's reply is read as text, five characters at fixed
 * distances from its end are removed, the rest is appended to the link's URL, and the updated link
 * goes to choosePlayer.
 */
package app.channel;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class TokenDataHandler extends AsyncHttpResponseHandler {
    final TokenResponseHandler handler;

    TokenDataHandler(TokenResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
        String responseStr = new String(responseBody);
        String url = handler.link.getUrl();


        StringBuilder token = new StringBuilder(responseStr);

        int lengthMyString = responseStr.length() - 1;

        int counter = 0;

        // Remove the characters at fixed offsets counted from the end of the response
        for (int i = lengthMyString; i >= 0; i--) {
            // Counters 10, 22, 34, 46 and 58 are counted back from the last character. For a
            // 60-character reply these are indexes 49, 37, 25, 13 and 1, which leaves 55
            // characters. Deleting while walking backwards keeps the unvisited indexes valid,
            // because only characters after i shift.
            if (counter == 10 || counter == 22 || counter == 34 || counter == 46 || counter == 58) {
                token.deleteCharAt(i);
            }
            counter++;
        }
        String s = token.toString();

        // The URL is changed on the StreamLink object itself, so any other holder of that link
        // sees the extended URL.
        handler.link.setUrl(url + s);
        handler.adapter.choosePlayer(handler.link);
        System.out.println("Stream url m3u8" + handler.link.getUrl());

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }
}
