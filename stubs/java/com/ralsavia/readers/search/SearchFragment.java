/*
 * Stands in for the reader library's search screen: searches the issue through the app's
 * SearchActions and lists the highlights, each with the label of its page and where it starts there.
 */
package com.ralsavia.readers.search;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsavia.highlights.SearchHighlight;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

import java.util.List;

public class SearchFragment extends Fragment {

    private final SearchActions actions = DependencyInjector.getSearchActions();
    private TextView results;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        results = new TextView(inflater.getContext());
        actions.attachFragment(this);
        return results;
    }

    public void search(int issueDbId, String query) {
        results.setText(R.string.reader_searching);
        actions.search(issueDbId, query);
    }

    public void showResults(List<SearchHighlight> highlights) {
        StringBuilder lines = new StringBuilder();
        for (SearchHighlight highlight : highlights) {
            Rect at = highlight.getRects().length > 0 ? highlight.getRects()[0] : new Rect();
            lines.append(lines.length() == 0 ? "" : "\n").append(getString(R.string.reader_match,
                    highlight.getText(), highlight.getPageLabel(), at.left, at.top));
        }
        results.setText(lines.length() > 0 ? lines : getString(R.string.reader_no_match));
    }

    public void showError(String message) {
        results.setText(message);
    }
}
