/*
 * Binds a list of product bundles to paywall rows. Each row shows the bundle title, a buy line
 * quoting that title, a nested list of the bundle's issues, a colored ribbon when an active best
 * offer has one, a divider and a price button. onCreateViewHolder inflates a row, and
 * BundleViewHolder looks up its subviews once. onBindViewHolder then fills them from the item at
 * the given position. A tap on the price button passes that row's bundle, through
 * BundleClickListener, to the onCtaClick function given at construction, and setItems swaps the
 * whole list and redraws every row.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall.bundles;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.domain.BestOffer;
import com.ralsavia.paperlitcore.domain.Ribbon;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.presenter.ProductBundleWithPrice;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.List;

public final class BundleAdapter extends RecyclerView.Adapter<BundleAdapter.BundleViewHolder> {
    /**
     * Receives the tapped bundle; the Unit it returns is ignored by the click path.
     */
    private final Function1<ProductBundleWithPrice, Unit> onCtaClick;
    /**
     * The adapter keeps the list by reference and only reads it by position; setItems replaces it
     * as a whole.
     */
    private List<ProductBundleWithPrice> items;

    /**
     * Static accessor so BundleClickListener, a separate class, can reach the private callback.
     */
    public static final Function1<ProductBundleWithPrice, Unit> getOnCtaClick(BundleAdapter adapter) {
        return adapter.onCtaClick;
    }

    /**
     * The unchecked cast is sound because a function that accepts a supertype of
     * ProductBundleWithPrice also accepts ProductBundleWithPrice itself; both arguments throw if
     * null.
     */
    @SuppressWarnings("unchecked")
    public BundleAdapter(List<ProductBundleWithPrice> data, Function1<? super ProductBundleWithPrice, Unit> onCtaClick) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(onCtaClick, "onCtaClick");
        this.items = data;
        this.onCtaClick = (Function1<ProductBundleWithPrice, Unit>) onCtaClick;
    }

    @NonNull
    @Override
    public BundleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false so RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paywall_bundle_element, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new BundleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BundleViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // position must lie within items, which holds as long as getItemCount reports the same
        // list.
        ProductBundleWithPrice bundleWithPrice = items.get(position);
        holder.getNameView().setText(bundleWithPrice.getProductBundle().getTitle());
        PPTextView buyText = holder.getDescriptionView();
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Object[] formatArgs = new Object[2];
        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        // The localized sp_buy text and the title fill the pattern word-space-quoted-title, so
        // sp_buy text X and title Weekly give X "Weekly".
        formatArgs[0] = itemView.getContext().getString(R.string.sp_buy);
        formatArgs[1] = bundleWithPrice.getProductBundle().getTitle();
        String buyTextString = String.format("%s \"%s\"", Arrays.copyOf(formatArgs, 2));
        Intrinsics.checkExpressionValueIsNotNull(buyTextString, "java.lang.String.format(format, *args)");
        buyText.setText(buyTextString);
        // A new IssueListAdapter is built on every bind, so a recycled row lists only the current
        // bundle's products.
        holder.getIssuesList().setAdapter(new IssueListAdapter(bundleWithPrice.getProductBundle().getProducts()));
        BestOffer bestOffer = bundleWithPrice.getProductBundle().getBestOfferData();
        // A missing or inactive best offer hides the ribbon; the ribbon is shown only when the
        // active offer carries one.
        if (bestOffer != null && bestOffer.isActive()) {
            Ribbon ribbon;
            BestOffer bestOfferNonNull = bundleWithPrice.getProductBundle().getBestOfferData();
            if (bestOfferNonNull != null) {
                ribbon = bestOfferNonNull.getRibbon();
            } else {
                ribbon = null;
            }
            if (ribbon != null) {
                holder.getRibbonView().setVisibility(View.VISIBLE);
                holder.getRibbonView().setText(ribbon.getText());
                // From Lollipop the existing background drawable is tinted, keeping its shape;
                // earlier versions replace the background with a flat color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException for anything it cannot parse.
                    holder.getRibbonView().getBackground().setTint(Color.parseColor(ribbon.getBackgroundColor()));
                } else {
                    holder.getRibbonView().setBackgroundColor(Color.parseColor(ribbon.getBackgroundColor()));
                }
                holder.getRibbonView().setTextColor(Color.parseColor(ribbon.getTextColor()));
            }
        } else {
            holder.getRibbonView().setVisibility(View.GONE);
        }
        // Only the last row loses its divider; with 3 items, position 2 hides it and positions 0
        // and 1 show it. Both branches set visibility because holders are recycled.
        if (position == items.size() - 1) {
            holder.getDividerView().setVisibility(View.GONE);
        } else {
            holder.getDividerView().setVisibility(View.VISIBLE);
        }
        // The price button's load and purchase callbacks are not used here, so a listener that
        // ignores them is passed.
        ProductPriceListener noOpListener = new NoOpPriceListener();
        String price = bundleWithPrice.getProductBundle().getPrice();
        // A missing price is treated as "0" before being parsed to an int.
        if (price == null) {
            price = "0";
        }
        holder.getCtaButton().setProduct(Integer.parseInt(price),
                bundleWithPrice.getProductBundle().getProductId(), noOpListener);
        // A fresh listener on each bind ties the click to this row's bundle and replaces any
        // listener left from an earlier bind of the recycled button.
        holder.getCtaButton().setOnClickListener(new BundleClickListener(bundleWithPrice, this, holder, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, as no per-item difference is computed.
     */
    public final void setItems(List<ProductBundleWithPrice> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's subviews so lookups happen once per inflated row, not on every bind.
     */
    public static final class BundleViewHolder extends RecyclerView.ViewHolder {
        private final PPTextView nameView;
        private final PPTextView descriptionView;
        private final RecyclerView issuesList;
        private final ProductPriceTextView ctaButton;
        private final PPTextView ribbonView;
        private final ImageView dividerView;

        public final PPTextView getNameView() {
            return nameView;
        }

        public final PPTextView getDescriptionView() {
            return descriptionView;
        }

        public final RecyclerView getIssuesList() {
            return issuesList;
        }

        public final ProductPriceTextView getCtaButton() {
            return ctaButton;
        }

        public final PPTextView getRibbonView() {
            return ribbonView;
        }

        public final ImageView getDividerView() {
            return dividerView;
        }

        public BundleViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            // Each lookup throws if the id is missing from paywall_bundle_element, and each cast
            // fails if the view there has another type.
            View nameRaw = view.findViewById(R.id.bundleNameTextView);
            Intrinsics.checkExpressionValueIsNotNull(nameRaw, "view.findViewById(R.id.bundleNameTextView)");
            nameView = ((PPTextView) nameRaw);
            View descriptionRaw = view.findViewById(R.id.bundleDescriptionTextView);
            Intrinsics.checkExpressionValueIsNotNull(descriptionRaw, "view.findViewById(R.id.bundleDescriptionTextView)");
            descriptionView = ((PPTextView) descriptionRaw);
            View issuesRaw = view.findViewById(R.id.bundleIssuesRecyclerView);
            Intrinsics.checkExpressionValueIsNotNull(issuesRaw, "view.findViewById(R.id.bundleIssuesRecyclerView)");
            issuesList = ((RecyclerView) issuesRaw);
            View ctaRaw = view.findViewById(R.id.ctaButton);
            Intrinsics.checkExpressionValueIsNotNull(ctaRaw, "view.findViewById(R.id.ctaButton)");
            ctaButton = ((ProductPriceTextView) ctaRaw);
            View ribbonRaw = view.findViewById(R.id.ribbonTextView);
            Intrinsics.checkExpressionValueIsNotNull(ribbonRaw, "view.findViewById(R.id.ribbonTextView)");
            ribbonView = ((PPTextView) ribbonRaw);
            View dividerRaw = view.findViewById(R.id.bottomDivider);
            Intrinsics.checkExpressionValueIsNotNull(dividerRaw, "view.findViewById(R.id.bottomDivider)");
            dividerView = ((ImageView) dividerRaw);
        }
    }
}
