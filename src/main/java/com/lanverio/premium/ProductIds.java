/*
 * Holds the SKU that PremiumInfoActivity buys and then matches when the purchase completes.
 */
package com.lanverio.premium;

public class ProductIds {
    public static final String SKU_PREMIUM = "lanverio_test_00001";
}
