/*
 * Shows a swipeable set of zoomable images chosen by a numeric test index. newInstance stores the
 * index in the fragment arguments. onCreateView turns the index into the name of a string-array
 * resource whose entries are drawable names, keeps that array in imageNames, and gives the pager
 * an adapter sized to it. The adapter then builds one PhotoView per page on demand from the same
 * array, so imageNames must be filled before the pager asks for any page.
 */
package talravex.jan.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import uk.co.senab.photoview.PhotoView;
import talravex.jan.settings.R;
import talravex.jan.settings.views.ViewPager_Hacky;

/*
    Color test
    **********
    Shows series of color test images
 */
public class ColorTestFragment extends BaseFragment {

    private ViewPager pager;

    private String[] imageNames;

    /* adapter for image slider */
    private class ColorPagerAdapter extends PagerAdapter {

        private final int count;

        public ColorPagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are created here and removed again in destroyItem; the pager decides which
            // positions stay attached at any time.
            PhotoView imageView = new PhotoView(container.getContext());
            // The name at this position is turned into a drawable id by looking it up in this
            // app's package.
            imageView.setImageResource(getResources().getIdentifier(imageNames[position], "drawable", getActivity().getPackageName()));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

    }

    public static ColorTestFragment newInstance(int colorTestIndex) {

        ColorTestFragment fragment = new ColorTestFragment();
        Bundle args = new Bundle();

        // pass color test index
        args.putInt("intentColorTestInt", colorTestIndex);

        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_color_test, container, false);

        // get arguments
        int colorTestId = getArguments().getInt("intentColorTestInt", 1);

        pager = (ViewPager_Hacky) rootView.findViewById(R.id.view_pager);

        // get array with color test image names
        int arrayResourceId = getResources().getIdentifier("array_color_test_" + colorTestId, "array", getActivity().getPackageName());

        imageNames = getResources().getStringArray(arrayResourceId);
        // The page count equals the number of names, so every position passed to instantiateItem
        // indexes inside imageNames.
        pager.setAdapter(new ColorPagerAdapter(imageNames.length));

        return rootView;

    }

}
