/*
 * Lists the subscription products, starts purchases for them and replaces the list with a message
 * once the user is subscribed. onCreate fills a RecyclerView from the billing manager's SKU list
 * and picks the initial view from isSubscribed(). Tapping an SKU registers this activity as the
 * manager's purchase listener and launches the billing flow. The manager's purchase callback later
 * drives onPurchaseResult, which applies the same visibility rule. The manager is fetched from
 * SimTaskApp.Companion.getBillingManager each time it is needed.
 */
package com.eldevan.simtask.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.eldevan.simtask.R;
import com.eldevan.simtask.SimTaskApp;
import com.eldevan.simtask.adapters.SkuAdapter;
import com.eldevan.simtask.model.firebase.BillingManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class BillActivity extends AppCompatActivity implements SkuAdapter.SkuClickListener, BillingManager.PurchaseListener {

    public RecyclerView listBill;
    public SkuAdapter billAdapter;

    @Override
    public void onSkuClick(SkuDetails model) {
        Intrinsics.checkParameterIsNotNull(model, "model");
        BillingFlowParams.Builder builder =
                BillingFlowParams.newBuilder();
        builder.setSkuDetails(model);
        BillingFlowParams billing = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(billing, "BillingFlowParams\n      \u2026\n                .build()");
        BillingManager billingManager = SimTaskApp.Companion.getBillingManager(this);
        if (billingManager != null) {
            BillingClient billingClient = billingManager.attachListener(this);
            if (billingClient != null) {
                billingClient.launchBillingFlow(this, billing);
            }
        }
    }

    @Override
    public void onPurchaseResult(boolean success) {
        TextView textView;
        if (success) {
            textView = findViewById(R.id.be);
            Intrinsics.checkExpressionValueIsNotNull(textView, "findViewById<TextView>(R.id.be)");
            textView.setText(getString(R.string.hello));
            listBill.setVisibility(View.GONE);
        } else {
            listBill.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        View view = findViewById(R.id.recycler_bill);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.recycler_bill)");
        listBill = (RecyclerView) view;

        // A missing billing manager throws a NullPointerException here, so this screen needs the
        // manager to exist when it opens.
        BillingManager billingManager = SimTaskApp.Companion.getBillingManager(this);
        if (billingManager == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        ArrayList<SkuDetails> skuDetails = billingManager.getSkuDetails();
        // The adapter receives the manager's own list, which is still empty if the SKU query has
        // not answered yet.
        SkuAdapter skuAdapter = new SkuAdapter(skuDetails, this, this);
        billAdapter = skuAdapter;
        RecyclerView recyclerView = listBill;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listBill");
            throw null;
        }
        SkuAdapter skuAdapter2 = billAdapter;
        if (skuAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billAdapter");
            throw null;
        }
        recyclerView.setAdapter(skuAdapter2);
        BillingManager billingManager2 = SimTaskApp.Companion.getBillingManager(this);
        if (billingManager2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        boolean subscribed = billingManager2.isSubscribed();
        if (subscribed) {
            TextView textView = findViewById(R.id.be);
            Intrinsics.checkExpressionValueIsNotNull(textView, "findViewById<TextView>(R.id.be)");
            textView.setText(getString(R.string.hello));
            listBill.setVisibility(View.GONE);
        } else {
            listBill.setVisibility(View.VISIBLE);
        }
        // Checks the subscription again and routes the answer through onPurchaseResult, which sets
        // the same views as the block above.
        BillingManager billingManager3 = SimTaskApp.Companion.getBillingManager(this);
        if (billingManager3 != null) {
            onPurchaseResult(billingManager3.isSubscribed());
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
