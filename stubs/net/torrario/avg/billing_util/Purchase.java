// Stand-in for in-app billing, not the billing service: one bought SKU.
package net.torrario.avg.billing_util;

public class Purchase {
    final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
