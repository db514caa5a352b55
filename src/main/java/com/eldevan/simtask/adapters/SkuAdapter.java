/*
 * Lists Play Billing subscription offers as cards and reports a tap on a card to a
 * SkuClickListener with that card's SkuDetails. onCreateViewHolder inflates the bill layout and
 * hands the adapter's Context to each SkuViewHolder, which finds its views through ResourceIds and
 * uses the Context for colors and strings when bind fills a row. bind chooses one of two layouts
 * by the subscription period: a highlighted trial offer for periods containing M, or a plain price
 * and period for the rest.
 */
package com.eldevan.simtask.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.eldevan.simtask.R;
import com.eldevan.simtask.ResourceIds;
import com.eldevan.simtask.executor.AppUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.SkuViewHolder> {
    /**
     * reacts when the user clicks one item of bills
     * @param skuDetail object to represent subscription details
     */
    public interface SkuClickListener {
        void onSkuClick(SkuDetails skuDetail);
    }

    /**
     * Held by reference; the adapter never changes it, so rows follow the list the caller passed
     * in.
     */
    private ArrayList<SkuDetails> items;
    private final Context context;
    private final SkuClickListener listener;

    public SkuAdapter(
            ArrayList<SkuDetails> items, Context context, SkuClickListener listener) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * will insert items in RecyclerView of bills
     * @param holder object of {@param SkuViewHolder}
     * @param position is item position
     */
    @Override
    public void onBindViewHolder(SkuViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        SkuDetails skuDetail = items.get(position);
        Intrinsics.checkExpressionValueIsNotNull(skuDetail, "items[position]");
        // The listener is passed down on every bind so each row's click handler reports the
        // SkuDetails bound to that row.
        holder.bind(skuDetail, listener);
    }

    /**
     * will insert items in RecyclerView of bills
     * @param parent is parent ViewGroup
     * @param viewType is RecyclerView type
     * @return a instance of {@param SkuViewHolder}
     */
    @Override
    public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_bill, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026item_bill, parent, false)");
        return new SkuViewHolder(view, context);
    }

    /**
     * will return how many items have in list
     * @return a integer number containing the list size
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class SkuViewHolder extends RecyclerView.ViewHolder {
        private final TextView valueView;
        private final TextView periodView;
        private final CardView cardView;
        private final TextView observationsView;
        /**
         * Used by bind to resolve strings, colors and period labels.
         */
        private final Context context;

        public SkuViewHolder(View view, Context context) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.context = context;
            TextView value = view.findViewById(ResourceIds.text_value);
            if(value == null){
                // If the bill layout lacks this view, throwNpe throws a NullPointerException;
                // throw null only ends the branch for the compiler so the final field stays
                // definitely assigned. Each of the four lookups follows this pattern.
                Intrinsics.throwNpe();
                throw null;
            } else
                this.valueView = value;
            TextView period = view.findViewById(ResourceIds.text_period);
            if(period == null){
                Intrinsics.throwNpe();
                throw null;
            } else
                this.periodView = period;
            CardView card = view.findViewById(ResourceIds.card_bill);
            if( card == null){
                Intrinsics.throwNpe();
                throw null;
            } else
                this.cardView = card;
            TextView observations = view.findViewById(ResourceIds.text_observations);
            if(observations == null){
                Intrinsics.throwNpe();
                throw null;
            } else
                this.observationsView = observations;
        }

        /**
         * will insert items in RecyclerView of bills
         * @param skuDetail object to represent subscription details
         * @param listener object implemented to react the user clicked in one item
         */
        public final void bind(final SkuDetails skuDetail, SkuClickListener listener) {
            Intrinsics.checkParameterIsNotNull(skuDetail, "skuDetail");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            String period = skuDetail.getSubscriptionPeriod();
            Intrinsics.checkExpressionValueIsNotNull(period, "skuDetail.subscriptionPeriod");
            // Case-sensitive match on the period string: Play Billing periods are ISO 8601 values,
            // so P1M or P3M take this branch and P1Y or P1W do not.
            if (StringsKt.contains(period, "M", false)) {
                this.cardView.setCardBackgroundColor(ContextCompat.getColor(this.context, R.color.gold_partneer));
                // This branch shows the trial text in the value view and moves the price, prefixed
                // by the discount text and followed by the period label, into the observations
                // view, which it makes visible.
                this.valueView.setText(this.context.getString( R.string.seven_days_for_free));
                String discount = this.context.getString(R.string.fifty_discount);
                this.observationsView.setText(discount + " " + skuDetail.getPrice() + AppUtils.Companion.getPeriodLabel(this.context, period));
                this.observationsView.setVisibility(View.VISIBLE);
            } else {
                // Plain price and period label; observations is hidden so a recycled row from the
                // trial branch does not keep its text showing.
                this.valueView.setText(skuDetail.getPrice());
                this.periodView.setText(AppUtils.Companion.getPeriodLabel(this.context, period));
                this.observationsView.setVisibility(View.GONE);
            }
            // A new click listener replaces the previous one on each bind; skuDetail is final so
            // the anonymous class can capture it.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    listener.onSkuClick(skuDetail);
                }
            });
        }
    }
}
