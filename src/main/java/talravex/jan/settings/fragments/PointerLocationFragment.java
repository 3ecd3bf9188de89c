package talravex.jan.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import talravex.jan.settings.R;

/**
 * Displays only its layout. It has no data loading, tasks or listeners to clean up.
 */
public class PointerLocationFragment extends BaseFragment {

    public static PointerLocationFragment newInstance() {
        PointerLocationFragment fragment = new PointerLocationFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pointerlocation, container, false);

        return rootView;
    }
}
