/*
 * Shows one ViewPager page per string in the list, inflating a page layout and letting Glide load
 * that string into its ImageView. instantiateItem adds the page to the container and returns the
 * page View itself as the key object, so destroyItem can remove it directly and isViewFromObject
 * compares by identity. The page count is simply the list size, and isInfinite is only stored and
 * returned here.
 */
package app.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;

import java.util.ArrayList;

/**
 * Pages of the photo slider (SliderImageActivity): one full-width image per URL or file path.
 * isInfinite is kept for the looping pager; the pages themselves are the list items in order.
 */
public class SliderImageAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> imageUrls;
    private final boolean isInfinite;

    public SliderImageAdapter(Context context, ArrayList<String> imageUrls, boolean isInfinite) {
        this.context = context;
        // A null list becomes empty, so getCount returns 0 and the pager shows no pages instead of
        // throwing.
        this.imageUrls = imageUrls != null ? imageUrls : new ArrayList<String>();
        this.isInfinite = isInfinite;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    public boolean isInfinite() {
        return isInfinite;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching so the page itself is returned; it is added to the container
        // once, below.
        View page = LayoutInflater.from(context).inflate(R.layout.item_slider_image, container, false);
        ImageView imageView = (ImageView) page.findViewById(R.id.ivSliderImage);
        // Position must lie in 0..size-1; Glide loads asynchronously into the view.
        Glide.with(context).load(imageUrls.get(position)).into(imageView);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
