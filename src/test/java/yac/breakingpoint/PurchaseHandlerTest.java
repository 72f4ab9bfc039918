/*
 * Robolectric tests of PurchaseHandler, driven through MainActivity's drawer and dialog, with
 * Store scripting the purchase and inventory responses in place of the activity's helper. All
 * tests read the app's default preferences, which persist across activities, so cases clear or
 * preset adsRemoved first. The checks cover the saved flag, the drawer's row count, the restart
 * with finish, and which SKUs count as ad removal.
 */
package yac.breakingpoint;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.trivialdrivesample.util.IabHelper;
import android.trivialdrivesample.util.IabResult;
import android.trivialdrivesample.util.Inventory;
import android.trivialdrivesample.util.Purchase;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHandlerTest {

    /**
     * Ordered as purchase numbers 1 to 4, so the dialog's third choice asks for SKUS[2].
     */
    private static final String[] SKUS = {"com.breakingpoint.adremoval", "com.breakingpoint.removeads.mid",
            "com.breakingpoint.removeads.big", "com.breakingpoint.removeads.xl"};

    /** A paid store, among the tests alone: it owns the given SKUs and what it sells. */
    static class Store extends IabHelper {

        private final int purchaseResponse;
        private final int queryResponse;
        private final List<String> owned;
        /**
         * The last SKU passed to launchPurchaseFlow; null until a purchase is launched.
         */
        private String asked;

        Store(int purchaseResponse, int queryResponse, String... owned) {
            this.purchaseResponse = purchaseResponse;
            this.queryResponse = queryResponse;
            // Copied into an ArrayList because a successful purchase adds to it, and the list from
            // Arrays.asList is fixed-size.
            this.owned = new ArrayList<String>(Arrays.asList(owned));
            // Marked as set up because this store replaces the helper after MainActivity's setup
            // has already run.
            mSetupDone = true;
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                       OnIabPurchaseFinishedListener listener, String extraData) {
            asked = sku;
            Purchase purchase = null;
            // Only response 0 records ownership and passes a Purchase; response 7 passes null,
            // with its SKU already owned from the constructor.
            if (purchaseResponse == 0) {
                owned.add(sku);
                purchase = new Purchase(sku);
            }
            listener.onIabPurchaseFinished(new IabResult(purchaseResponse), purchase);
        }

        @Override
        public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                        QueryInventoryFinishedListener listener) {
            // The inventory reflects owned at query time, so a SKU bought earlier shows as owned;
            // the query's response code is set independently of it.
            listener.onQueryInventoryFinished(new IabResult(queryResponse), new Inventory(owned.toArray(new String[0])));
        }
    }

    private static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    // Starts MainActivity, with the given store when not null, and chooses purchase 3 from the drawer's Remove ads item
    private static MainActivity buyFromDrawer(IabHelper store) {
        // setup() runs onCreate, whose setup callback saves the status with the activity's own
        // helper before the store is swapped in.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (store != null) {
            activity.purchaseHandler.mHelper = store;
        }
        drawer(activity).performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        return activity;
    }

    private static ListView drawer(MainActivity activity) {
        // The support library wraps the view of a fragment that a layout holds
        ViewGroup wrapper = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        return (ListView) wrapper.getChildAt(0);
    }

    @Test
    public void unpaidPurchaseChangesNothing() {
        MainActivity activity = buyFromDrawer(null);
        // The default true means this passes only if false was written. onCreate's successful
        // setup queried an empty inventory and saved false, and the failed purchase (response 4
        // and no purchase from the activity's helper) left that value as it was.
        assertFalse(settings().getBoolean("adsRemoved", true));
        assertEquals(2, drawer(activity).getCount());
        assertFalse(activity.isFinishing());
    }

    // Response 7 is "already owned"; the stand-in's failure, another response, counts for nothing (above)
    @Test
    public void boughtOrAlreadyOwnedRemovesAdsAndRestarts() {
        for (Store store : new Store[] {new Store(0, 0), new Store(7, 0, SKUS[2])}) {
            // Cleared so that the first case's saved true can't satisfy the second case.
            settings().edit().clear().commit();
            MainActivity activity = buyFromDrawer(store);
            assertEquals(SKUS[2], store.asked);
            assertTrue(settings().getBoolean("adsRemoved", false));
            assertEquals(1, drawer(activity).getCount());
            Intent restart = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // The restarted activity's drawer keeps the item out
            assertEquals(1, drawer(Robolectric.buildActivity(MainActivity.class, restart).setup().get()).getCount());
        }
    }

    @Test
    public void savesWhetherAnyAdRemovalIsOwned() {
        // Each of the four SKUs alone is enough for true; an empty inventory gives false.
        for (String sku : SKUS) {
            assertSaved(true, new Store(0, 0, sku));
        }
        assertSaved(false, new Store(0, 0));
        // A failed query can't show that ads were removed
        assertSaved(false, new Store(0, 6, SKUS[0]));
    }

    private static void assertSaved(boolean expected, IabHelper store) {
        // Presetting the opposite value, and reading with it as the default, makes the assert pass
        // only if the call wrote the expected value; for expected true, false is stored first.
        settings().edit().putBoolean("adsRemoved", !expected).commit();
        PurchaseHandler.saveCheapPurchaseStatus(RuntimeEnvironment.getApplication(), store);
        assertEquals(expected, settings().getBoolean("adsRemoved", !expected));
    }
}
