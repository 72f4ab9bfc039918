// Part of the billing stand-in (see IabHelper): the SKUs that the user owns.
package android.trivialdrivesample.util;

import java.util.Arrays;
import java.util.List;

public class Inventory {

    private final List<String> owned;

    public Inventory(String... owned) {
        this.owned = Arrays.asList(owned);
    }

    public boolean hasPurchase(String sku) {
        return owned.contains(sku);
    }
}
