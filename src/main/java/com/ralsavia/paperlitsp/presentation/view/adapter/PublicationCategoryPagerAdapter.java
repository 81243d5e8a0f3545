/*
 * Shows one ViewPager2 page per publication category. Each page holds a
 * PublicationSelectionFragment listing only the publications tagged with that page's category. All
 * pages share the same category kind, title and click listener.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PublicationCategoryPagerAdapter extends FragmentStateAdapter {

    private final List<PublicationCategory> categories;
    private final PublicationList publications;
    private final int categoryKind;
    private final String categoryTitle;
    private final PublicationListAdapter.OnPublicationClickListener onPublicationClick;


    public PublicationCategoryPagerAdapter(FragmentActivity fa,
                                           List<PublicationCategory> categories,
                                           PublicationList publications,
                                           int categoryKind,
                                           String categoryTitle,
                                           PublicationListAdapter.OnPublicationClickListener onPublicationClick) {
        super(fa);

        this.categories = categories;
        this.publications = publications;
        this.categoryKind = categoryKind;
        this.categoryTitle = categoryTitle;
        this.onPublicationClick = onPublicationClick;
    }

    @Override
    public int getItemCount() {
        // The page count follows the category list passed in, which is stored by reference.
        return categories.size();
    }

    @Override
    public Fragment createFragment(int position) {
        // keep only the publications that belong to the category shown on this page
        PublicationList filteredPublications = new PublicationList();
        // Null entries are dropped before filtering, and a publication with no category list never
        // matches.
        Iterable source = CollectionsKt.filterNotNull(publications);
        Collection matchingItems = new ArrayList();
        for (Object element : source) {
            PublicationModel publication = (PublicationModel) element;
            boolean matches = false;
            // This local list shadows the field, so the page's own category is read through
            // this.categories.
            List<PublicationCategory> categories = publication.getCategories();
            if (categories != null) {
                // Collects this publication's category ids, sized to its category count, and keeps
                // the publication when the page's category id is among them, so a publication in
                // categories A and B shows on both page A and page B.
                Collection categoryIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(categories, 10));
                for (PublicationCategory category : categories) {
                    categoryIds.add(category.getCategoryId());
                }
                matches = categoryIds.contains(this.categories.get(position).getCategoryId());
            }
            if (matches) {
                matchingItems.add(element);
            }
        }
        filteredPublications.addAll(matchingItems);

        // A new fragment is built each time the pager asks for this position, and it carries the
        // filtered list rather than the whole catalog.
        PublicationSelectionFragment fragment = PublicationSelectionFragment.newInstance(
                categoryKind,
                categoryTitle);

        fragment.setOnPublicationClickListener(onPublicationClick);
        fragment.setPublications(filteredPublications, "", null);

        return fragment;
    }
}
