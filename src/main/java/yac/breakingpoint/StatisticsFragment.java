package yac.breakingpoint;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ami.fundapter.BindDictionary;
import com.ami.fundapter.FunDapter;
import com.ami.fundapter.extractors.StringExtractor;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

/**
 * This fragment remains entirely static, but calls the server and gets statistics from it.
 *
 * Activities that contain this fragment must implement the
 * {@link yac.breakingpoint.StatisticsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link yac.breakingpoint.StatisticsFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class StatisticsFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    // The latest statistics request, kept so it can be referenced from other methods
    private Future<JsonObject> mStatistics;
    private View view;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment StatisticsFragment.
     */
    public static StatisticsFragment newInstance() {

        StatisticsFragment fragment = new StatisticsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public StatisticsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_statistics, container, false);

        // Disable spinning refresh icon by default
        getActivity().setProgressBarIndeterminateVisibility(false);

        mStatistics = refreshStatistics(view);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private Future<JsonObject> refreshStatistics (final View view) {

        // Show spinning refresh icon
        getActivity().setProgressBarIndeterminateVisibility(true);

        return Ion.with(getActivity(), getString(R.string.hive_url))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted (Exception e, JsonObject result) {

                        try {

                        if (e != null) throw e;

                            JsonObject hive = result.get("hive").getAsJsonObject();

                            ListView hiveStatListView = (ListView) view.findViewById(R.id.hiveStatListView);

                            BindDictionary<StatisticsItem> dict = new BindDictionary<StatisticsItem>();
                            // Bind each item's properties to the corresponding fields of its list row
                            dict.addStringField(R.id.hiveListViewText, new StringExtractor<StatisticsItem>() {
                                @Override
                                public String getStringValue(StatisticsItem item, int position) {
                                    return item.title;
                                }
                            });
                            dict.addStringField(R.id.hiveListViewValue, new StringExtractor<StatisticsItem>() {
                                @Override
                                public String getStringValue(StatisticsItem item, int position) {
                                    return item.value;
                                }
                            });

                            ArrayList<StatisticsItem> statisticsItems = new ArrayList<StatisticsItem>();

                            statisticsItems.add(new StatisticsItem("Players online", hive.get("players_online").getAsString()));
                            statisticsItems.add(new StatisticsItem("Players total", hive.get("players_total").getAsString()));
                            statisticsItems.add(new StatisticsItem("Characters alive", hive.get("characters_alive").getAsString()));
                            statisticsItems.add(new StatisticsItem("Player kills", hive.get("player_kills").getAsString()));
                            statisticsItems.add(new StatisticsItem("Zombie kills", hive.get("zombie_kills").getAsString()));
                            statisticsItems.add(new StatisticsItem("Rangers", hive.get("rangers").getAsString()));
                            statisticsItems.add(new StatisticsItem("Outlaws", hive.get("outlaws").getAsString()));
                            statisticsItems.add(new StatisticsItem("Hunters", hive.get("hunters").getAsString()));
                            statisticsItems.add(new StatisticsItem("Nomads", hive.get("nomads").getAsString()));
                            statisticsItems.add(new StatisticsItem("Survivalists", hive.get("survivalists").getAsString()));

                            FunDapter<StatisticsItem> adapter = new FunDapter<StatisticsItem>(getActivity(),
                                    statisticsItems,
                                    R.layout.fragment_statistics_listview_item,
                                    dict);

                            hiveStatListView.setAdapter(adapter);

                            // Disable spinning refresh icon
                            getActivity().setProgressBarIndeterminateVisibility(false);

                        } catch (UnknownHostException error) {

                            Toast.makeText(getActivity(), getString(R.string.error_not_connected_internet), Toast.LENGTH_LONG).show();
                            getActivity().setProgressBarIndeterminateVisibility(false);

                        } catch (CancellationException error) {

                            // The request was cancelled; nothing to report

                        } catch (Exception error) { // This catches everything!

                            Toast.makeText(getActivity(), getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
                            getActivity().setProgressBarIndeterminateVisibility(false);
                        }
                    }

                });

    }

    // Custom menu for this fragment; has a refresh button
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {

        // Refreshes the statistics based on the hive API call again!
        final MenuItem refreshMenu = menu.add(getString(R.string.refresh));
        refreshMenu.setIcon(getResources().getDrawable(R.drawable.ic_action_refresh));
        refreshMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        refreshMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick (MenuItem menuItem) {

                mStatistics = refreshStatistics(view);
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // An answer still on the way must not reach a detached fragment
        if (mStatistics != null) mStatistics.cancel();
    }

    class StatisticsItem {

        private String title;
        private String value;

        StatisticsItem (String title, String value) {

            this.title = title;
            this.value = value;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
