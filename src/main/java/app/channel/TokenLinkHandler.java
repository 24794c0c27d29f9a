/*
 * Second step of the token chain. The reply body is trimmed by removing characters at fixed
 * offsets counted from its end. The trimmed token is appended to the link's URL, and the player
 * chooser is then opened for the updated link.
 */
package app.channel;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

///Class to get tokenString
class TokenLinkHandler extends AsyncHttpResponseHandler {
    /**
     * Source of the StreamLink to update and the adapter whose chooser is opened.
     */
    final TokenHandler tokenHandler;

    TokenLinkHandler(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }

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
        String url = this.tokenHandler.link.getUrl();
        StringBuilder token = new StringBuilder(response);
        // counter is the distance from the end, so i = length - counter. Deleting from the end
        // first keeps lower indices valid. For a 60-character reply, indices 49, 37, 25, 13 and 1
        // go, leaving 55. Replies of 10 characters or fewer are unchanged.
        int length = response.length() - 1;
        int counter = 0;
        // remove the characters at fixed offsets counted from the end
        for (int i = length; i >= 0; i--) {
            if (counter == 10 || counter == 22 || counter == 34 || counter == 46 || counter == 58) {
                token.deleteCharAt(i);
            }
            counter++;
        }
        // The shared StreamLink is changed, so the token stays in its URL from then on. Both
        // players and the chooser read that URL.
        this.tokenHandler.link.setUrl(url + token);
        this.tokenHandler.adapter.showPlayerChooser(this.tokenHandler.link);
        System.out.println(this.tokenHandler.link.getUrl());
    }
}
