/*
 * Wraps a Play Billing client for one subscription product and reports purchase outcomes to one
 * registered listener. The constructor builds the client with this object as its purchase
 * listener, enables pending purchases and starts connecting with this object as the state
 * listener. Once setup finishes and the client is ready, the subscription's SKU details are
 * fetched asynchronously into a list that callers read directly. Before the connection completes,
 * attachListener returns null, isSubscribed returns false and the SKU list stays empty.
 */
package com.eldevan.simtask.model.firebase;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {

    private BillingClient billingClient;
    /**
     * Product IDs queried as subscriptions after setup; there is only this one entry.
     */
    private final List<String> skuList = CollectionsKt.listOf("monthly");
    private final ArrayList<SkuDetails> skuDetails = new ArrayList<>();
    private PurchaseListener listener;

    /**
     * Stores the listener and returns the client for launching a purchase flow, but only while the
     * client is connected. Otherwise it returns null and leaves any earlier listener in place.
     */
    public final BillingClient attachListener(PurchaseListener purchaseListener) {
        Intrinsics.checkParameterIsNotNull(purchaseListener, "listener");
        if (isReady()) {
            this.listener = purchaseListener;
            return billingClient;
        }
        return null;
    }

    public BillingManager(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        BillingClient.Builder billingBuilder = BillingClient.newBuilder(context);
        billingBuilder.setListener(this);
        billingBuilder.enablePendingPurchases();
        BillingClient buildClient = billingBuilder.build();
        Intrinsics.checkExpressionValueIsNotNull(buildClient, "BillingClient\n          \u2026es()\n            .build()");
        billingClient = buildClient;
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Whether to query is decided by the client's readiness, not by the code in billingResult.
        if (isReady()) {
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(skuList);
            builder.setType("subs");
            SkuDetailsParams params = builder.build();
            Intrinsics.checkExpressionValueIsNotNull(params, "SkuDetailsParams\n       \u2026                 .build()");
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {

                @Override
                public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    Intrinsics.checkExpressionValueIsNotNull(billingResult, "billingResult");
                    // On OK the list contents are replaced as a whole; on any other code the
                    // previous contents stay.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        skuDetails.clear();
                        skuDetails.addAll(list);
                    }
                }
            });
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        PurchaseListener purchaseListener = listener;
        if (purchaseListener != null) {
            // A null result or any code other than OK is reported as failure; nothing happens if
            // no listener was ever attached.
            boolean success = billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            purchaseListener.onPurchaseResult(success);
        }
    }

    public final boolean isReady() {
        return billingClient.isReady();
    }

    /**
     * True only when the client is ready and reports at least one subscription purchase.
     */
    public final boolean isSubscribed() {
        boolean flag = false;
        boolean ready = isReady();
        if (ready) {
            Purchase.PurchasesResult purchasesResult = billingClient
                    .queryPurchases("subs");
            Intrinsics.checkExpressionValueIsNotNull(purchasesResult, "billingClient.queryPurch\u2026llingClient.SkuType.SUBS)");
            flag = purchasesResult.getPurchasesList().size() > 0;
        }
        return flag;
    }

    /**
     * Returns the field itself, so holders of the list see it refilled by later SKU responses.
     */
    public final ArrayList<SkuDetails> getSkuDetails() {
        return this.skuDetails;
    }

    public interface PurchaseListener {

        void onPurchaseResult(boolean success);
    }
}
