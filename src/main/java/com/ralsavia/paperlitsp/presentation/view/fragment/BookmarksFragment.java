/*
 * Lists the saved bookmarks as text rows and opens a tapped one through a read action built from
 * its publication, issue and page; a text shows when there are none.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.ReadIssueAction;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.PageIndex;
import com.ralsavia.reader.model.bookmark.Bookmarks.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarked pages, of the publication given or of all; a tap reads the issue at that page as
 * the READ link does.
 */
public class BookmarksFragment extends Fragment {

    /**
     * The publication id goes into the fragment arguments, so it is still there after the fragment
     * is recreated.
     */
    public static BookmarksFragment newInstance(String publicationId) {
        Bundle arguments = new Bundle();
        arguments.putString("publicationId", publicationId);
        BookmarksFragment fragment = new BookmarksFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmarks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Row positions follow this list's order, which lets the tap handler look a bookmark up by
        // position.
        List<Bookmark> bookmarks = DependencyInjector.getBookmarks().list(requireArguments().getString("publicationId"));
        List<String> rows = new ArrayList<>();
        for (Bookmark bookmark : bookmarks) {
            rows.add(getString(R.string.bookmark_row, bookmark.issueName, bookmark.page));
        }
        ListView list = view.findViewById(R.id.bookmarks_list);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, row, position, id) -> {
            Bookmark bookmark = bookmarks.get(position);
            // Bookmarks keep one-based pages while the read path wants zero-based, so page 5
            // becomes 4 in "/publication/issue/4".
            int page = new PageIndex(bookmark.page, PageIndex.IndexBase.ONE_BASED).convertTo(PageIndex.IndexBase.ZERO_BASED);
            new ReadIssueAction(requireActivity(), "/" + bookmark.publicationId + "/" + bookmark.issueId + "/" + page).execute();
        });
        // The empty text shows only for no bookmarks; otherwise the list alone is visible.
        view.findViewById(R.id.bookmarks_empty).setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
