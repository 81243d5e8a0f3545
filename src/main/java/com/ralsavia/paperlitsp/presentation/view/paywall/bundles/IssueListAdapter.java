/*
 * Lists a bundle's StoreProducts as rows that show only each product's title, inflated from
 * paywall_bundle_issue_list_element. BundleAdapter builds one on every bind and gives it the
 * bundle's product list. IssueViewHolder looks up the title view once per inflated row, and
 * onBindViewHolder then sets its text from the product at that position.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall.bundles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.domain.StoreProduct;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPTextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class IssueListAdapter extends RecyclerView.Adapter<IssueListAdapter.IssueViewHolder> {
    /**
     * Kept by reference and never replaced; a different list needs a new adapter.
     */
    private List<StoreProduct> issues;

    public IssueListAdapter(List<StoreProduct> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.issues = data;
    }

    @NonNull
    @Override
    public IssueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false so RecyclerView attaches the row while parent still supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paywall_bundle_issue_list_element, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new IssueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IssueViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // position must be within issues, matching the size getItemCount reports from the same
        // list.
        StoreProduct issue = issues.get(position);
        holder.getTitleView().setText(issue.getTitle());
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    public static final class IssueViewHolder extends RecyclerView.ViewHolder {
        private final PPTextView titleView;

        public final PPTextView getTitleView() {
            return titleView;
        }

        public IssueViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            // Throws if titleTextView is missing from the row layout, and the cast fails if that
            // view is not a PPTextView.
            View titleRaw = view.findViewById(R.id.titleTextView);
            Intrinsics.checkExpressionValueIsNotNull(titleRaw, "view.findViewById(R.id.titleTextView)");
            titleView = ((PPTextView) titleRaw);
        }
    }
}
