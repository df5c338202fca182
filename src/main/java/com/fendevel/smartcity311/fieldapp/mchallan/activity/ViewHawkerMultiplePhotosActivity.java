/*
 * Shows a swipeable pager of photos passed as a serialized list of InnerImage under "image_urls",
 * one PhotoFragment per image, with a circle indicator and a title that follows the current page.
 * onCreate reads the list, fixes the page count, wires up the pager and adds the title-updating
 * page listener only when there is at least one image. The indicator is attached to the pager
 * last. The adapter reads the activity's images list directly, so the list and the count passed to
 * it must agree.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import com.fendevel.smartcity311.fragment.PhotoFragment;
import roboguice.activity.RoboFragmentActivity;
import com.viewpagerindicator.PageIndicator;

public class ViewHawkerMultiplePhotosActivity extends RoboFragmentActivity {

    private ViewPager viewPager;
    private TextView titleText;
    private PageIndicator indicator;
    private ViewHawkerMultiplePhotosActivity.ImagePagerAdapter pagerAdapter;
    /**
     * Stays 0 when no list was passed, which gives an empty pager.
     */
    int imageCount;
    private ArrayList<InnerImage> images;

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_multiple_photos);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("image_urls")) {
            images = (ArrayList<InnerImage>) bundle.getSerializable("image_urls");
        }


        if (images != null)
            imageCount = images.size();

        // The page count is captured once here, so later changes to images do not change the
        // number of pages.
        pagerAdapter = new ViewHawkerMultiplePhotosActivity.ImagePagerAdapter(getSupportFragmentManager(), imageCount);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleText = (TextView) findViewById(R.id.tfTitle);

        // Asking the parent not to intercept keeps horizontal swipes inside the pager; returning
        // false lets the pager still handle the event itself.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewPager.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        viewPager.setAdapter(pagerAdapter);

        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        if (images != null && images.size() > 0) {
            // A null or empty title falls back to "View Photos"; with titles "Front" and "", page
            // 0 shows "Front" and page 1 shows "View Photos".
            titleText.setText(images.get(0).getImageTitle() != null && !images.get(0).getImageTitle().equalsIgnoreCase("") ? images.get(0).getImageTitle() : "View Photos");
            // The listener is registered on the indicator, which receives the pager's page changes
            // once setViewPager runs below and passes them on.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    titleText.setText(images.get(i).getImageTitle() != null && !images.get(i).getImageTitle().equalsIgnoreCase("") ? images.get(i).getImageTitle() : "View Photos");
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
        // Runs after setAdapter because the indicator needs the pager's adapter when it is
        // attached.
        indicator.setViewPager(viewPager);

    }

    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fixed at construction, so getItem only ever sees positions 0 to pageCount minus 1.
         */
        private final int pageCount;

        public ImagePagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is built from the image's original URL and title; an empty id is
            // replaced by the current time in milliseconds as a string.
            return PhotoFragment.newInstance(images.get(position).getOriginal(), images.get(position).getImageTitle(),
                    TextUtils.isEmpty(images.get(position).get_id()) ? "" + System.currentTimeMillis() : images.get(position).get_id());
        }
    }
}
