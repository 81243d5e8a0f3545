/*
 * Runs a text search within one issue and shows the matches as highlights. search trims and
 * URL-encodes the query and hands it to ItemDetailUseCase. The callback turns each match into a
 * SearchHighlight, flips its rects vertically into page coordinates and labels it from the
 * ReaderActivity page index. The fragment comes from attachFragment and is dropped by stop, so
 * results arriving later are ignored; start and release do nothing.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.graphics.Rect;

import com.ralsavia.highlights.SearchHighlight;
import com.ralsavia.paperlitcore.domain.ItemDetail;
import com.ralsavia.paperlitcore.domain.MatchRect;
import com.ralsavia.paperlitcore.domain.SearchMatch;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.interactors.ItemDetailUseCase;
import com.ralsavia.reader.pages.PageIndex;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.readers.ReaderActivity;
import com.ralsavia.readers.search.SearchActions;
import com.ralsavia.readers.search.SearchFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchPresenter implements Presenter, SearchActions {

    private SearchFragment fragment;
    private ItemDetailUseCase searchUseCase;
    private ItemDetailUseCase.ItemDetailCallback searchCallback = new ItemDetailUseCase.ItemDetailCallback() {
        @Override
        public void onSuccess(ItemDetail itemDetail) {
            // After stop() there is no fragment to show the result.
            if (fragment == null) {
                return;
            }

            List<SearchHighlight> searchHighlights = new ArrayList<>();
            // Requires the fragment to be attached to a ReaderActivity.
            PageIndex pageIndex = ((ReaderActivity) fragment.getActivity()).getPageIndex();

            List<MatchRect> matchRects;
            for (SearchMatch searchMatch : itemDetail.getMatches()) {

                matchRects = searchMatch.getRects();
                // The array is sized to the match's rect count, so a match without rects gets an
                // empty array.
                Rect[] rectsT = new Rect[matchRects.size()];
                if (matchRects.isEmpty() == false) {
                    for (int i = 0; i < matchRects.size(); i++) {
                        // A copy of each rect is converted, so the rect held by the MatchRect is
                        // left unchanged.
                        rectsT[i] = convertRect(searchMatch, new Rect(matchRects.get(i).getRect()));
                    }
                }

                SearchHighlight searchHighlight = new SearchHighlight(searchMatch.getText(), null, "", rectsT);
                searchHighlight.setPageNumber(Integer.valueOf(searchMatch.getPageNumber()));
                // Page numbers are 1-based while the index is 0-based: page 3 reads label index 2.
                searchHighlight.setPageLabel(pageIndex.getPageLabel(searchMatch.getPageNumber() - 1));
                searchHighlights.add(searchHighlight);
            }

            fragment.showResults(searchHighlights);
        }

        private Rect convertRect(SearchMatch searchMatch, Rect originalRect) {

            // The page is looked up by its 0-based index, as the label above.
            PPPage currentPage = ((ReaderActivity) fragment.getActivity()).getIssueDocument().getPage(searchMatch.getPageNumber() - 1);

            // get rect height
            int rectHeight = originalRect.height();

            // invert the coordinate system: top is actually bottom, bottom is actually top
            originalRect.top = (currentPage.getBounds().height() - originalRect.top) - rectHeight;
            // Example: page height 1000, top 100 and height 20 give top 1000 - 100 - 20 = 880 and
            // bottom 900; left and right stay as they were.
            originalRect.bottom = originalRect.top + rectHeight;

            return originalRect;
        }

        @Override
        public void onError(ErrorBundle errorBundle) {
            if (fragment != null) {
                // Errors are shown only while a fragment is attached.
                fragment.showError(errorBundle.getMessage());
            }
        }
    };

    public SearchPresenter(ItemDetailUseCase useCase) {
        searchUseCase = useCase;
    }

    @Override
    public void attachFragment(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void search(int issueDbId, String sQuery) {
        // Spaces become plus signs after trimming, so " red car " is sent as red+car; the query
        // must not be null.
        searchUseCase.fetchItem(searchCallback, issueDbId, URLEncoder.encode(sQuery.trim()));
    }

    @Override
    public void start(Context context) {

    }

    @Override
    public void stop() {
        fragment = null;
    }

    @Override
    public void release() {

    }
}
