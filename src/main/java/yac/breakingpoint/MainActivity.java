/*
 * Hosts a drawer of sections beside a container and routes the drawer's choices. Position 0 puts a
 * new StatisticsFragment in the container, and any other position opens a dialog whose choice
 * starts a purchase through PurchaseHandler. onCreate builds one IabHelper and hands it to
 * PurchaseHandler along with the drawer layout and drawer fragment. When the helper's setup
 * succeeds, it saves the ad status read from the store.
 */
package yac.breakingpoint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.trivialdrivesample.util.IabHelper;
import android.trivialdrivesample.util.IabResult;
import android.view.Window;

/**
 * The launcher activity: a navigation drawer beside a container that shows the chosen section.
 */
public class MainActivity extends FragmentActivity
        implements StatisticsFragment.OnFragmentInteractionListener, NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Package-visible: the dialog's click listener calls it, and tests replace its mHelper after
     * setup.
     */
    PurchaseHandler purchaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // StatisticsFragment shows its refresh spinner in the action bar
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Must come after requestWindowFeature, because Android throws when a window feature is
        // requested once content has been set.
        setContentView(R.layout.activity_main);

        final IabHelper mHelper = new IabHelper();
        purchaseHandler = new PurchaseHandler(this, mHelper, findViewById(R.id.drawer_layout),
                (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer));

        // The ad status follows the store at each start
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    PurchaseHandler.saveCheapPurchaseStatus(getApplicationContext(), mHelper);
                }
            }
        });

        // Runs only on a fresh start; after recreation the fragment manager restores the
        // container's fragment itself.
        if (savedInstanceState == null) {
            onNavigationDrawerItemSelected(0);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();

        // The position is the drawer's row index, with 0 for statistics; each replace discards the
        // shown StatisticsFragment for a new one.
        if (position == 0) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, StatisticsFragment.newInstance())
                    .commit();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_section2)
                    .setItems(R.array.remove_ads_options, new DialogInterface.OnClickListener() {

                        // which is zero-based, so the third option (which 2) requests purchase 3.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choices 1 to 4 are PurchaseHandler's SKUs
                            purchaseHandler.purchase(which + 1, "");
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
