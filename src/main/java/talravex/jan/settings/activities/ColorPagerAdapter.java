package talravex.jan.settings.activities;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages of Activity_ColorTest: one zoomable image per entry of its colorTestNames, each name looked
 * up as a drawable of this app.
 */
public class ColorPagerAdapter extends PagerAdapter {

    private final Activity_ColorTest activity;
    private final int count;

    public ColorPagerAdapter(Activity_ColorTest activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView imageView = new PhotoView(container.getContext());
        imageView.setImageResource(activity.getResources().getIdentifier(activity.colorTestNames[position], "drawable", activity.getPackageName()));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
