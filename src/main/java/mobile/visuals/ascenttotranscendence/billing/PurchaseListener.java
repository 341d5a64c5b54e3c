package mobile.visuals.ascenttotranscendence.billing;

/**
 * Receives the results of InappHandler's talks with the store.
 */
public interface PurchaseListener {
    void onPurchasesUpdated(boolean par_value);

    void simulatePurchase();

    void onBillingClientSetupFinished();
}
