/*
 * Shows one image full screen, decoded from a Base64 string passed in the "extra_data" intent
 * extra. onCreate stores the extra in imageString and then calls showImage, which decodes it into
 * a Bitmap for the ImageView. The back button goes to the previous screen, while the close button
 * goes to MChallanMenuActivity.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.MChallanMenuActivity;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayFullScreenImageActivity extends AppCompatActivity {
    /**
     * Starts empty and is replaced only when the launching intent carries "extra_data". showImage
     * runs either way.
     */
    private String imageString = "";


    private final void showImage() {
        // Input that is not valid Base64 makes decode throw IllegalArgumentException, so a bad
        // extra ends the activity here.
        byte[] decodedString = Base64.decode(this.imageString, Base64.DEFAULT);
        Intrinsics.checkNotNullExpressionValue(decodedString, "decode(imageString, Base64.DEFAULT)");
        // decodeByteArray returns null when the bytes are not a supported image format, and the
        // ImageView then shows nothing.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        ((ImageView) findViewById(R.id.ivFullScreenImage)).setImageBitmap(decodedByte);
    }

    public final void btnCloseClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MChallanMenuActivity forward and removes the
        // screens above it. finish() then also removes this screen.
        Intent intent = new Intent(this, MChallanMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void onBackClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_full_screen_image);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("extra_data")) {
            String encodedImage = bundle.getString("extra_data");
            // The key can exist with a null value, and this check throws in that case instead of
            // storing null.
            Intrinsics.checkNotNull(encodedImage);
            Intrinsics.checkNotNullExpressionValue(encodedImage, "bundle.getString(Config.EXTRA_DATA)!!");
            this.imageString = encodedImage;
        }
        showImage();
    }
}
