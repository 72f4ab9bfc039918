/*
 * Robolectric tests that start MainActivity against a local HTTP server answering with hive JSON
 * from a temporary file. They check the statistics list rows, the refresh spinner, replacing the
 * screen mid-fetch and the error toast for JSON without a hive. The server and the file are shared
 * static state, so each test rewrites the file before building the activity to make its fetch read
 * the figures it expects.
 */
package yac.breakingpoint;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import hive.HiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Paired with TITLES by index: row i must show TITLES[i] and the value served under KEYS[i].
     */
    private static final String[] KEYS = {"players_online", "players_total", "characters_alive", "player_kills",
            "zombie_kills", "rangers", "outlaws", "hunters", "nomads", "survivalists"};
    private static final String[] TITLES = {"Players online", "Players total", "Characters alive", "Player kills",
            "Zombie kills", "Rangers", "Outlaws", "Hunters", "Nomads", "Survivalists"};
    /**
     * Null until the first serve call; the server is started only once, since a second server on
     * port 18080 would fail to bind.
     */
    private static File data;

    // Serves the JSON from the hive stand-in, started as the README does on the first call
    private static void serve(String json) throws Exception {
        if (data == null) {
            data = File.createTempFile("hive", ".json");
            data.deleteOnExit();
            HiveServer.main(new String[] {data.getPath()});
        }
        // The server reads the file at each request, so later fetches see this JSON.
        Files.write(data.toPath(), json.getBytes("UTF-8"));
    }

    // A hive whose figures are first, first + 1, ...
    private static String hive(int first) {
        // For example, hive(100) gives {"hive": {"players_online": 100, "players_total": 101, ...
        // "survivalists": 109}}.
        StringBuilder hive = new StringBuilder("{\"hive\": {");
        for (int i = 0; i < KEYS.length; i++) {
            hive.append(i == 0 ? "" : ", ").append('"').append(KEYS[i]).append("\": ").append(first + i);
        }
        return hive.append("}}").toString();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times, 50 ms apart (about 10 seconds), idling the main looper so posted
        // callbacks run; the final assert fails the test on timeout, and a condition already true
        // means no wait.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    // Waits for the list to get a new adapter and checks its rows against the served figures
    private static void assertRows(ListView list, ListAdapter old, int first) throws Exception {
        // A refresh installs a new adapter, so the old one is excluded; with old null, any adapter
        // counts.
        await(() -> list.getAdapter() != null && list.getAdapter() != old);
        assertEquals(KEYS.length, list.getAdapter().getCount());
        for (int i = 0; i < KEYS.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(TITLES[i], ((TextView) row.findViewById(R.id.hiveListViewText)).getText().toString());
            assertEquals(String.valueOf(first + i), ((TextView) row.findViewById(R.id.hiveListViewValue)).getText().toString());
        }
    }

    @Test
    public void startsOnTheStatisticsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StatisticsFragment);
    }

    @Test
    public void listsTheHiveAndRefreshes() throws Exception {
        serve(hive(100));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.hiveStatListView);
        assertRows(list, null, 100);

        serve(hive(200));
        ListAdapter old = list.getAdapter();
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Item 0 of the options menu is taken as the refresh action.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        // The action bar's spinner turns while the hive is fetched
        View spinner = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("progress_circular", "id", "android"));
        // The platform's progress_circular view is the spinner enabled by
        // FEATURE_INDETERMINATE_PROGRESS; it must show right after the click, before any waiting,
        // and hide once the new rows arrive.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertRows(list, old, 200);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void leavingBeforeTheAnswerKeepsTheAppRunning() throws Exception {
        serve(hive(300));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        // The first screen is replaced while its hive is still on the way
        activity.onNavigationDrawerItemSelected(0);
        // Makes the replacement happen now rather than on a later looper pass, while the first
        // fetch is still outstanding.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertRows((ListView) activity.findViewById(R.id.hiveStatListView), null, 300);
    }

    @Test
    public void reportsAnAnswerWithoutHive() throws Exception {
        // Valid JSON that lacks the hive object must end in the error_unknown toast.
        serve("{\"status\": \"down\"}");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
    }
}
