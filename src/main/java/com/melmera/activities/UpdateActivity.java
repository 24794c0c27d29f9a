/*
 * Shows the update screen. Both the description and the link are read from static fields on
 * MainActivity, not from the intent, so those fields must be filled before this screen opens. The
 * button hands the link to any app that views URLs.
 */
package com.melmera.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import krakenstream.player.R;

/**
 * Shows what the new version brings (update_app_decs of get_details) and opens its link
 * (update_app_link).
 */
public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        TextView description = findViewById(R.id.update_description);
        // Read once at creation, so a later change to MainActivity.updateDescription is not shown
        // until the screen is recreated.
        description.setText(MainActivity.updateDescription);

        Button update = findViewById(R.id.btn_update);
        update.setOnClickListener(v -> {
            // As in MainActivity's update dialog, a link that cannot be opened is ignored.
            try {
                // startActivity throws ActivityNotFoundException when no app handles the URI. The
                // empty catch swallows this, and the screen stays open.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(MainActivity.updateAppLink));
                startActivity(i);
            } catch (Exception e) {
            }
        });
    }
}
