/*
 * Shows a looping, swipeable gallery of images whose URLs arrive as the serialized "data" extra,
 * with the "title" extra shown in the header. onCreate binds the layout and passes the list to
 * SliderImageAdapter on a LoopingViewPager. It then keeps a page indicator in step through the
 * pager's indicator callbacks.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.slider.SliderImageAdapter;
import app.databinding.ImageSliderBinding;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.fendevel.smartcity311.R;

import java.util.ArrayList;

public class SliderImageActivity extends AppCompatActivity {

    private ImageSliderBinding binding;
    String title = "";
    /**
     * onCreate reads this list's size without a check, so the "data" extra must be supplied.
     */
    private ArrayList<String> imageUrls;
    SliderImageAdapter sliderAdapter;

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_slider_image);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if (extras.containsKey("data")) {
                imageUrls = (ArrayList<String>) extras.getSerializable("data");
            }
        }

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.tfTitle.setText(title);

        // With a single image the indicator row is hidden, since there is nothing to page through.
        if (imageUrls.size() == 1) {
            binding.llIndicator.setVisibility(View.GONE);
        } else {
            binding.llIndicator.setVisibility(View.VISIBLE);
        }
        sliderAdapter = new SliderImageAdapter(this, imageUrls, false);
        binding.viewpagerLoop.setAdapter(sliderAdapter);

        // The indicator gets one dot per real page. The offscreen limit keeps that many pages
        // retained on each side of the current one; with 4 images the limit is 4.
        binding.indicatorImages.setCount(binding.viewpagerLoop.getIndicatorCount());
        binding.viewpagerLoop.setOffscreenPageLimit(binding.viewpagerLoop.getIndicatorCount());
        binding.viewpagerLoop.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int position) {
                // Page changes move the selected dot, and drag progress moves it part of the way
                // during a swipe.
                binding.indicatorImages.setSelection(position);
            }

            @Override
            public void onIndicatorProgress(int position, float positionOffset) {
                binding.indicatorImages.setProgress(position, positionOffset);
            }
        });
    }

}
