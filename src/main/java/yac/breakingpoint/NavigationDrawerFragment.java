/*
 * Builds the drawer's list of two section titles, drops the remove-ads title when the saved
 * adsRemoved flag is set, and reports each tapped row index to the attached activity. The activity
 * is captured in onAttach and released in onDetach. removeAdsItem works on the same adapter, so it
 * needs onCreateView to have run first, since mAdapter is null until then.
 */
package yac.breakingpoint;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The navigation drawer: lists the app's sections and tells the activity which one was chosen.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Holds the host activity; onAttach casts it, so a host that doesn't implement
     * NavigationDrawerCallbacks fails with a ClassCastException.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ListView drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
        // ArrayAdapter.remove would throw on it.
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList(getString(R.string.title_section1), getString(R.string.title_section2))));

        // Ads that were bought stay removed
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("adsRemoved", false)) {
            removeAdsItem();
        }

        drawerListView.setAdapter(mAdapter);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCallbacks.onNavigationDrawerItemSelected(position);
            }
        });

        return drawerListView;
    }

    // Takes the item that removes ads out of the drawer
    public void removeAdsItem() {
        // Matches by string equality; when the title is already gone, the list is left unchanged.
        mAdapter.remove(getString(R.string.title_section2));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Activities that contain this fragment are told which section was chosen.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
