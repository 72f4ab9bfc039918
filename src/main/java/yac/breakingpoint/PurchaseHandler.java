package yac.breakingpoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.trivialdrivesample.util.IabHelper;
import android.trivialdrivesample.util.IabResult;
import android.trivialdrivesample.util.Inventory;
import android.trivialdrivesample.util.Purchase;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to handle the perchase of different SKUs.
 */
public class PurchaseHandler {

    // Will tell us where the log was generated
    private static final String TAG = "PurchaseHandler";
    // SKUs used for different purchases
    private static final String SKU_NO_ADS_CHEAP = "com.breakingpoint.adremoval";
    private static final String SKU_NO_ADS_SM = "com.breakingpoint.removeads.mid";
    private static final String SKU_NO_ADS_MD = "com.breakingpoint.removeads.big";
    private static final String SKU_NO_ADS_LG = "com.breakingpoint.removeads.xl";
    // Shared preferences to store the ad status in
    private SharedPreferences appSettings;
    // Reference to activity from which the purchases are called
    public Activity activity;
    // An instance of IabHelper that we use for the purchases
    public IabHelper mHelper;
    // View passed in by the calling activity
    public View view;
    // Reference to the nav drawer fragment so that we can remove the item responsible for killing / removing ads
    public NavigationDrawerFragment navigationDrawerFragment;

    /**
     * Prepares purchase handler for later use.
     * We need a reference to the activity calling the purchases as well as a reference to a view.
     *
     * @param activity A reference to the calling activity.
     * @param mHelper A reference ot the calling activity's IabHelper instance.
     * @param view A reference to the calling activity's view.
     * @param navigationDrawerFragment A reference to the nav drawer fragment so we can remove the appropriate menu item.
     */
    public PurchaseHandler (Activity activity, IabHelper mHelper, View view, NavigationDrawerFragment navigationDrawerFragment) {

        this.activity = activity;
        this.mHelper = mHelper;
        this.view = view;
        this.navigationDrawerFragment = navigationDrawerFragment;

        appSettings = android.preference.PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

    }

    /**
     * Handles SKU purchasing
     *
     * @param SKU Identifyer of which SKU to purchase.
     * @param TOKEN Developer defined payload passed along with the purchase.
     */
    public void purchase (int SKU, String TOKEN){

        final String FINAL_SKU;

        switch (SKU) {

            case 1:
                FINAL_SKU = SKU_NO_ADS_CHEAP;
                break;

            case 2:
                FINAL_SKU = SKU_NO_ADS_SM;
                break;

            case 3:
                FINAL_SKU = SKU_NO_ADS_MD;
                break;

            case 4:
                FINAL_SKU = SKU_NO_ADS_LG;
                break;

            default:
                FINAL_SKU = SKU_NO_ADS_CHEAP;
                break;
        }

        Log.d("PurchaseHandler", "setupdone: " + mHelper.mSetupDone);

        if (mHelper.mSetupDone) {
            mHelper.launchPurchaseFlow(activity, FINAL_SKU,
                    10001, new IabHelper.OnIabPurchaseFinishedListener() {
                        public void onIabPurchaseFinished(IabResult result,
                                                          Purchase info) {

                            try {

                                if (result.isFailure() && result.getResponse() != 7) {
                                    // Failed for another reason than already owning the item; nothing to do
                                } else if (result.getResponse() == 7 || info.getSku().equals(FINAL_SKU)) {

                                    // Didn't fail; didn't fail because we're already purchased; or purchase went through
                                    saveCheapPurchaseStatus(activity.getApplicationContext(), mHelper);

                                    navigationDrawerFragment.removeAdsItem();

                                    Intent mainIntent = new Intent(activity, MainActivity.class);
                                    activity.startActivity(mainIntent);
                                    activity.finish();
                                }

                            } catch (Exception e) {

                                Log.e(TAG, e.getMessage());
                            }

                        }
                    }, TOKEN);
        }
    }

    /**
     * Saves the ads purchase status in shared preferences.
     *
     * @param context Context from which the purchase was invoked.
     * @param mHelper A reference to an initialised IabHelper.
     */
    public static void saveCheapPurchaseStatus (final Context context, IabHelper mHelper) {

        final SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();

        // SKUs to look up in the inventory
        List<String> additionalSkuList = new ArrayList<String>();
        additionalSkuList.add(SKU_NO_ADS_CHEAP);
        additionalSkuList.add(SKU_NO_ADS_SM);
        additionalSkuList.add(SKU_NO_ADS_MD);
        additionalSkuList.add(SKU_NO_ADS_LG);

        try {

            // Called when a query on the inventory has finished.
            IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

                public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                    Log.d("PurchaseHandler", "gotinventory");

                    if (result.isSuccess()) {
                        // We've successfully looked up the inventory, now we know what's been purchased. Disable ads if appropriate.

                        if (inv.hasPurchase(SKU_NO_ADS_CHEAP)) {
                            editor.putBoolean("adsRemoved", true);
                        } else if (inv.hasPurchase(SKU_NO_ADS_SM)) {
                            editor.putBoolean("adsRemoved", true);
                        } else if (inv.hasPurchase(SKU_NO_ADS_MD)) {
                            editor.putBoolean("adsRemoved", true);
                        } else if (inv.hasPurchase(SKU_NO_ADS_LG)) {
                            editor.putBoolean("adsRemoved", true);
                        } else {
                            editor.putBoolean("adsRemoved", false);
                        }

                    } else {
                        // We failed to fetch the inventiry and we can not verify that ads were removed.
                        editor.putBoolean("adsRemoved", false);
                    }

                    editor.apply();
                }
            };
            mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
