/*
 * Shows a swipeable set of photos passed in as a serialized list under image_urls, one
 * PhotoFragment per image, with a circle page indicator and a title that follows the current page.
 * onCreate reads the list, builds ImagePagerAdapter with the list's size, then attaches the pager
 * to the indicator. The inner adapter reads the activity's images list by position, so that list
 * has to keep the size given at construction.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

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

import com.fendevel.smartcity311.fragment.PhotoFragment;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

import roboguice.activity.RoboFragmentActivity;

public class ViewMultiplePhotosActivity extends RoboFragmentActivity {

    private ImagePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    PageIndicator pageIndicator;
    private TextView titleView;

    int imageCount;
    /**
     * Starts empty, so a missing extra gives a pager with zero pages and the default title is
     * never set.
     */
    ArrayList<InnerImage> images = new ArrayList<InnerImage>();

    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_multiple_photos);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image_urls"))
                images = (ArrayList<InnerImage>) extras.getSerializable("image_urls");
        }

        // The page count is fixed here; later changes to images do not change it.
        imageCount = images.size();

        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageCount);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleView = (TextView) findViewById(R.id.tfTitle);

        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                viewPager.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the pager's own touch handling.
                return false;
            }
        });

        viewPager.setAdapter(pagerAdapter);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        if (images != null && images.size() > 0) {
            String title;
            // A null or empty title falls back to "View Photos"; the same rule runs again on every
            // page change.
            if(images.get(0).getImageTitle() != null && !images.get(0).getImageTitle().equalsIgnoreCase(""))
                title = images.get(0).getImageTitle();
            else
                title = "View Photos";

            titleView.setText(title);

            // The page change listener is set on the indicator, not on the pager, and before
            // setViewPager links the two.
            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    String title;
                    if(images.get(position).getImageTitle() != null && !images.get(position).getImageTitle().equalsIgnoreCase(""))
                        title = images.get(position).getImageTitle();
                    else
                        title = "View Photos";
                    titleView.setText(title);
                }

                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }


        // Runs even when there are no images, so the indicator is always bound to the pager.
        pageIndicator.setViewPager(viewPager);
    }

    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fixed at construction from images.size(); getItem indexes images by positions below it.
         */
        private final int count;

        public ImagePagerAdapter(FragmentManager manager, int count) {
            super(manager);
            this.count = count;
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the image's original, its title and its id. An empty id is replaced
            // by the current time in milliseconds as text.
            return PhotoFragment.newInstance(images.get(position).getOriginal(), images.get(position).getImageTitle(), TextUtils.isEmpty(images.get(position).get_id()) ? System.currentTimeMillis() + "" : images.get(position).get_id());
        }
    }
}
