/*
 * Shows the image whose URI arrives as the launching intent's data, loaded by Glide into a
 * zoomable view.
 */
package com.renranex.filemanagersf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

public class ImageActivity extends AppCompatActivity {
    ZoomageView showimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        showimage = findViewById(R.id.show_image);
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // With no data URI, or no matching view in the layout, the screen stays empty rather
            // than failing.
            if (uri != null && showimage != null) {

                Glide.with(this).load(uri).into(showimage);

            }
        }


    }
}
