package mobile.visuals.ascenttotranscendence.billing;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.activities.InAppActivity;

/**
 * Talks to Google Play Billing for the one-time full version and reports every answer through
 * the PurchaseListener. Nothing counts as bought unless the store reports a purchased state.
 */
public class InappHandler implements PurchasesUpdatedListener, BillingClientStateListener {
    public static final String FULL_VERSION = "full_version";

    private final InAppActivity activity;
    private final BillingClient billingClient;
    private PurchaseListener purchaseListener;

    public InappHandler(InAppActivity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingClient.startConnection(this);
    }

    public void SetPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // A purchase made earlier, on this or another device, is restored from the store.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP).build(), this::onPurchasesUpdated);
        }
        activity.runOnUiThread(() -> {
            if (purchaseListener != null) purchaseListener.onBillingClientSetupFinished();
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Looks the full version up in the store and opens its purchase flow. When the store can't be
     * reached the user is told that nothing was bought.
     */
    public void purchaseRequest(Activity purchaseActivity) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(FULL_VERSION).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetails) -> {
            BillingResult flowResult = billingResult;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetails.isEmpty()) {
                flowResult = billingClient.launchBillingFlow(purchaseActivity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails.get(0)).build()))
                        .build());
            }
            if (flowResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                onPurchasesUpdated(flowResult, null);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        boolean bought = false;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(FULL_VERSION) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    bought = true;
                    if (!purchase.isAcknowledged())
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
                }
            }
        }
        final boolean paid = bought;
        activity.runOnUiThread(() -> {
            if (!paid && billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                Toast.makeText(activity, R.string.nothing_bought, Toast.LENGTH_LONG).show();
            if (purchaseListener != null) purchaseListener.onPurchasesUpdated(paid);
        });
    }

    /**
     * Play Billing delivers its results through onPurchasesUpdated, not through activity results,
     * so there is nothing to read here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
