/*
 * Lets the user report a problem with one channel. onCreate reads the channel from the launching
 * intent, fills the header and waits for OK or Cancel. OK with a message calls sendChannelReport
 * and closes the screen at once. channelId is the only state the two methods share, and onCreate
 * sets it before any click can reach sendChannelReport. The post runs asynchronously, so its reply
 * arrives after finish() has already been called on the activity.
 */
package com.melmera.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melmera.util.ApiConfig;
import com.melmera.util.Json;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import krakenstream.player.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report form for the channel in the extras "Id", "cName", "cCategory" and "cImage", sent as the
 * channel report dialog of ChannelAdapter sends it (post_channel_report). The extras carry no
 * stream list, so the report names "LINK 1", as the dialog does for a channel with one link, and
 * the link spinner stays hidden.
 */
public class ReportChannelActivity extends AppCompatActivity {

    /**
     * Set once in onCreate from the "Id" extra and read only when the request is built. It is null
     * if the extra is missing.
     */
    private String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_channel);

        channelId = getIntent().getStringExtra("Id");
        String name = getIntent().getStringExtra("cName");
        String category = getIntent().getStringExtra("cCategory");
        String image = getIntent().getStringExtra("cImage");

        TextView titleView = findViewById(R.id.report_channel_title);
        TextView categoryView = findViewById(R.id.report_channel_category);
        ImageView imageView = findViewById(R.id.report_channel_image);
        // A missing "cName" extra shows as "Report Channel: null", since string concatenation
        // turns null into "null".
        titleView.setText("Report Channel: " + name);
        categoryView.setText(category);
        Picasso.get().load(image).into(imageView);

        final EditText issue_report = findViewById(R.id.issue);
        Spinner spinner = findViewById(R.id.spinner1);
        TextView textView = findViewById(R.id.textView);
        AppCompatButton btn_ok = findViewById(R.id.btn_ok);
        AppCompatButton btn_cancel = findViewById(R.id.btn_cancel);
        // The label above the spinner is hidden together with the spinner, so no empty link
        // chooser is left on screen.
        textView.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);

        btn_ok.setOnClickListener(v -> {
            // An empty message blocks sending, but whitespace alone passes.
            if (issue_report.getText().toString().isEmpty()) {
                Toasty.warning(ReportChannelActivity.this, "Please Enter Issues Message", Toast.LENGTH_SHORT, true).show();
                return;
            }
            // The message is sent exactly as typed, with no trimming. finish() follows right away,
            // so the screen closes whether the post later succeeds or fails, and only the toasts
            // report the outcome.
            sendChannelReport(issue_report.getText().toString(), "LINK 1");
            finish();
        });
        btn_cancel.setOnClickListener(v -> finish());
    }

    /**
     * Posts post_channel_report with the channel id, the link name and the message, Base64-encoded
     * in the "data" field. On success it shows "msg" from the first element of the MELMERA array;
     * a reply that does not parse is only logged.
     */
    private void sendChannelReport(String issueMessage, String url_link) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Json declares no instance fields, so Gson turns it into an empty JsonObject and the cast
        // holds. The request then has only the four properties added below.
        JsonObject jRObj = (JsonObject) new Gson().toJsonTree(new Json());
        jRObj.addProperty("method_name", "post_channel_report");
        jRObj.addProperty("channel_id", channelId);
        jRObj.addProperty("report_link", url_link);
        jRObj.addProperty("report", issueMessage);
        // The whole JSON text, method name included, travels as one Base64 form field rather than
        // as separate parameters.
        params.put("data", Json.toBase64(jRObj.toString()));
        client.post(ApiConfig.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The toast shows the Throwable's toString, usually its class and message. The
                // status code and the body are not used.
                Toasty.error(ReportChannelActivity.this, String.valueOf(error), Toast.LENGTH_SHORT, true).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset, which on Android is UTF-8.
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONArray and getJSONObject(0) throw JSONException when MELMERA is
                    // missing or empty. Those replies therefore end in the same catch as text that
                    // is not JSON at all, and no toast appears.
                    JSONArray array = jsonObject.getJSONArray("MELMERA");
                    String msg = array.getJSONObject(0).getString("msg");
                    Toasty.info(ReportChannelActivity.this, msg, Toast.LENGTH_SHORT, true).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
