/*
 * A paywall section that lists the product bundles that have a price. setup creates the adapter
 * with an empty list and the click callback, and attaches it to the recycler view. showBundles
 * later hides the spinner, filters the list and either fills the adapter or shows the empty
 * message. setup must run before showBundles, because showBundles fills bundlesAdapter, which
 * stays null until setup runs.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.presenter.ProductBundleWithPrice;
import com.ralsavia.paperlitsp.presentation.view.SectionView;
import com.ralsavia.paperlitsp.presentation.view.paywall.bundles.BundleAdapter;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.PPTextView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PaywallBundlesView extends SectionView {
   private BundleAdapter bundlesAdapter;

    /**
     * Kotlin-style default-arguments constructor: bit 2 of mask replaces attrs with null and bit 4
     * replaces defStyleAttr with 0.
     */
    public PaywallBundlesView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public int getTitleId() {
        return R.string.sp_product_bundles_title;
    }

   @Override
   public int getContentLayoutId() {
      return R.layout.paywall_element_bundles;
   }

   public final void setup(Function1<? super ProductBundleWithPrice, Unit> onBundleClick) {
      // The adapter starts empty; clicks reach the given callback through BundleClickHandler.
      this.bundlesAdapter = new BundleAdapter(CollectionsKt.emptyList(), new BundleClickHandler(onBundleClick));
      final RecyclerView bundlesRecyclerView = findViewById(R.id.bundlesRecyclerView);
      if (bundlesRecyclerView != null) {
         bundlesRecyclerView.setAdapter(this.bundlesAdapter);
      }
   }

   /**
    * Shows the bundles that have a price, or the empty message when there are none.
    *
    * @param bundlesList
    *       the bundles to show
    */
   public final void showBundles(List<ProductBundleWithPrice> bundlesList) {
      // The spinner is hidden whether or not any bundle is usable.
      ProgressBar spinner = findViewById(R.id.spinner);
      if (spinner != null) {
         spinner.setVisibility(View.GONE);
      }
      
      Collection<ProductBundleWithPrice> filteredBundles = new ArrayList();
      
      for (ProductBundleWithPrice bundle: bundlesList) {
         // A bundle whose price is null is dropped. For example, three bundles of which one has no
         // price leave two, and the log line reports "2 valid product bundles found".
         if (bundle.getPrice() != null) {
            filteredBundles.add(bundle);
         }
      }

      Logger.log(filteredBundles.size() + " valid product bundles found");

      // With at least one priced bundle, the adapter gets the filtered list and the recycler view
      // is made visible; otherwise only the empty message is shown.
      if (!filteredBundles.isEmpty()) {
         this.bundlesAdapter.setItems((List) filteredBundles);
         RecyclerView bundlesRecyclerView = findViewById(R.id.bundlesRecyclerView);
         if (bundlesRecyclerView != null) {
            // The adapter is set again here even though setup already set it.
            bundlesRecyclerView.setAdapter(this.bundlesAdapter);
            bundlesRecyclerView.setVisibility(View.VISIBLE);
         }
      } else {
         PPTextView noBundlesTextView = findViewById(R.id.noBundlesTextView);
         if (noBundlesTextView != null) {
            noBundlesTextView.setVisibility(View.VISIBLE);
         }
      }
   }

   public PaywallBundlesView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public PaywallBundlesView(Context context) {
      // Mask 6 sets bits 2 and 4, so this becomes this(context, null, 0).
      this(context, null, 0, 6, null);
   }
}
