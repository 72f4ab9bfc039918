// Part of the billing stand-in (see IabHelper): a purchase of one SKU.
package android.trivialdrivesample.util;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
