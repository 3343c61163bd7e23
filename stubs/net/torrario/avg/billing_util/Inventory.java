// Stand-in for in-app billing, not the billing service: the SKUs owned on this device.
package net.torrario.avg.billing_util;

import java.util.Set;

public class Inventory {
    final Set<String> mOwnedSkus;

    Inventory(Set<String> ownedSkus) {
        mOwnedSkus = ownedSkus;
    }

    public Purchase getPurchase(String sku) {
        return mOwnedSkus.contains(sku) ? new Purchase(sku) : null;
    }
}
