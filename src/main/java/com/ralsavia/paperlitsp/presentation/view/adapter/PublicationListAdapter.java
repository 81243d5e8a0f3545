/*
 * Shows each publication of a list as one line of text with its display name, and reports the one
 * tapped to the listener.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;

/** The publications by name; a tap chooses one. */
public class PublicationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnPublicationClickListener {
        void onPublicationClick(PublicationModel publication);
    }

    private final PublicationList publications;
    private final OnPublicationClickListener listener;

    public PublicationListAdapter(PublicationList publications, OnPublicationClickListener listener) {
        this.publications = publications;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The platform's simple_list_item_1 row is a single TextView, which is why the item view
        // is cast to one.
        PublicationModel publication = publications.get(position);
        ((TextView) holder.itemView).setText(publication.displayName());
        // The lambda keeps this row's publication, so a recycled holder reports whatever it was
        // last bound to.
        holder.itemView.setOnClickListener(v -> listener.onPublicationClick(publication));
    }

    @Override
    public int getItemCount() {
        return publications.size();
    }
}
