package com.syrorex.webapp.javascript;

/**
 * The billing module that the page's subscribe, buy and restorePurchases calls go to.
 */
public interface InAppModuleInterface {
    void subscribe(String productId);

    void buy(String productId, String productType);

    void restorePurchases(String payload);
}
