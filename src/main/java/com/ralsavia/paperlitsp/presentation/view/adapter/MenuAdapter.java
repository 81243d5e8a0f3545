/*
 * Shows menu entries in a RecyclerView, each row with an icon, a title and a divider, and passes
 * tapped entries to a function supplied by the caller. Rows are inflated in onCreateViewHolder,
 * the holder caches the three views, and onBindViewHolder fills them for each position.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.presenter.MenuItemData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuItemViewHolder> {

    private final Function1<MenuItemData, Unit> onItemClick;
    private List<MenuItemData> items;


    public MenuAdapter(List<MenuItemData> items, Function1<? super MenuItemData, Unit> onItemClick) {
        this.items = items;
        // The cast narrows a function that accepts any supertype of MenuItemData to one typed on
        // MenuItemData, which still accepts a MenuItemData.
        this.onItemClick = (Function1<MenuItemData, Unit>) onItemClick;
    }


    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.fragment_account_menu_item, parent, false);

        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuItemViewHolder holder, int position) {
        if (items == null) return;

        final MenuItemData menuItem = items.get(position);
        if (menuItem == null) return;

        Integer imageRes = menuItem.getIconResId();
        // A resource id other than null or -1 is used, and otherwise the settings drawable. A
        // non-null icon URL then replaces either one, so an id of -1 with no URL shows the
        // settings icon.
        if (imageRes != null && imageRes != -1) {
            holder.getImageView().setImageDrawable(AppCompatResources.getDrawable(holder.itemView.getContext(), imageRes));
        } else {
            holder.getImageView().setImageDrawable(AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.settings));
        }
        if (menuItem.getIconUrl() != null) {
            holder.getImageView().setImageURI(Uri.parse(menuItem.getIconUrl()));
        }

        holder.getTitleView().setText(menuItem.getTitle());

        // The last row hides its divider, so with 4 items only position 3 does. Both branches set
        // the visibility because holders are recycled, and a former last row may now sit mid-list.
        if (position == items.size() - 1) {
            holder.getDividerView().setVisibility(View.GONE);
        } else {
            holder.getDividerView().setVisibility(View.VISIBLE);
        }

        // Set again on every bind so a recycled row reports the entry it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onItemClick.invoke(menuItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    public static final class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView titleView;
        private final ImageView dividerView;

        public MenuItemViewHolder(View view) {
            super(view);

            this.imageView = view.findViewById(R.id.imageView);

            this.titleView = view.findViewById(R.id.textView);

            this.dividerView = view.findViewById(R.id.divider);
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final ImageView getDividerView() {
            return dividerView;
        }
    }

}
