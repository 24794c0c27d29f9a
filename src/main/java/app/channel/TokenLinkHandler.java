package app.channel;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

///Class to get tokenString
class TokenLinkHandler extends AsyncHttpResponseHandler {
    /**
     * This gives access to the StreamLink being rewritten and to the adapter that opens the
     * chooser.
     */
    final TokenHandler tokenHandler;

    TokenLinkHandler(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }

    @Override
    public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, byte[] bArr) {
        String str = new String(bArr);
        String d = this.tokenHandler.link.getUrl();
        StringBuilder sb = new StringBuilder(str);
        // Positions are counted from the last character. For a 60-character reply, offsets 10, 22,
        // 34, 46 and 58 remove indices 49, 37, 25, 13 and 1. A reply shorter than 11 characters is
        // kept whole.
        int length = str.length() - 1;
        int i2 = 0;
        // remove the characters at fixed offsets counted from the end
        for (int i3 = length; i3 >= 0; i3--) {
            if (i2 == 10 || i2 == 22 || i2 == 34 || i2 == 46 || i2 == 58) {
                // Deleting while walking downward never shifts the lower indices still to be
                // visited.
                sb.deleteCharAt(i3);
            }
            i2++;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(d);
        sb2.append(sb.toString());
        // The StreamLink is changed in place to its old URL plus the cleaned reply. Unless that
        // text itself ends in ".m3u8", a later tap on the same link skips the token request and
        // reuses this URL.
        this.tokenHandler.link.setUrl(sb2.toString());
        TokenHandler tokenHandler2 = this.tokenHandler;
        tokenHandler2.adapter.showPlayerChooser(tokenHandler2.link);
        System.out.println(this.tokenHandler.link.getUrl());
    }
}
