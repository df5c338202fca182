/*
 * Shows one image full screen, loaded with Glide from a URL passed in the "extra_data" intent
 * extra. onCreate stores the URL and then calls loadImage. An empty or missing URL shows a
 * placeholder drawable instead. The close and back buttons both just go back.
 */
package com.fendevel.smartcity311.activity;

import app.util.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayFullScreenImageVBDInspectionAmcActivity extends AppCompatActivity {
    private String imageUrl = "";


    private final void loadImage() {
        // nullToEmpty lets a null URL take the placeholder branch too, rather than failing on
        // equals.
        if (StringUtils.nullToEmpty(this.imageUrl).equals("")) {
            ((ImageView) findViewById(R.id.ivVbdFullScreenImage)).setImageResource(R.drawable.img_place_holder);
        } else {
            // Glide fetches and decodes in the background, and the result appears in the ImageView
            // when ready. The request is bound to this activity's lifecycle through with(this).
            Glide.with(this).load(this.imageUrl).into((ImageView) findViewById(R.id.ivVbdFullScreenImage));
        }
    }

    public final void btnCloseClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        onBackPressed();
    }

    public final void onBackClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_full_screen_image_vbd_inspection_amc);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("extra_data")) {
            String url = bundle.getString("extra_data");
            // Throws if the key is present but its value is null, so imageUrl never becomes null
            // through this path.
            Intrinsics.checkNotNull(url);
            Intrinsics.checkNotNullExpressionValue(url, "bundle.getString(Config.EXTRA_DATA)!!");
            this.imageUrl = url;
        }
        loadImage();
    }
}
