/*
 * Acts as both the search view and the results view of an IssueSearchPresenter, which drives the
 * search and pushes categories, issues, results and totals back through these methods. On creation
 * the fragment shows loading and asks the content-list use case for the newsstand's publications
 * and categories; the first detailed answer builds the presenter's model and calls loadModel.
 * Until then the search button does nothing, because it checks presenter.isReady first. Pickers
 * are radio groups rebuilt from names and reported to the presenter by child index.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.SearchType;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.interactors.ContentListUseCase;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueSearchPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueSearchPresenterInjector;
import com.ralsavia.paperlitsp.presentation.presenter.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.SearchView;
import com.ralsavia.paperlitsp.presentation.view.results.ResultsView;

import java.util.ArrayList;
import java.util.List;

/**
 * The newsstand's search: a query, titles or content, a category or one of the newsstand's
 * publications to search in, and the issues found with their count. The search runs over the
 * publications and categories the data repository loads.
 */
public class IssueSearchFragment extends Fragment implements SearchView, ResultsView {

    private IssueSearchPresenter presenter;
    private TextView query;
    private TextView error;
    private TextView total;
    private View loading;
    private View filters;
    private RadioGroup categoryPicker;
    private RadioGroup issuePicker;
    private ArrayAdapter<String> rows;
    /**
     * The presenter hands this list over through setResults, while count holds the total it
     * reports separately; the two need not match.
     */
    private List<SearchIssueModel> results = new ArrayList<>();
    private int count;
    /**
     * Kept between calls so showCategories can check the right row after rebuilding the picker.
     */
    private int categoryIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_issue_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        query = view.findViewById(R.id.search_query);
        error = view.findViewById(R.id.search_error);
        total = view.findViewById(R.id.search_total);
        loading = view.findViewById(R.id.search_loading);
        filters = view.findViewById(R.id.search_filters);
        categoryPicker = view.findViewById(R.id.search_categories);
        issuePicker = view.findViewById(R.id.search_issues);
        rows = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.search_results)).setAdapter(rows);

        presenter = new IssueSearchPresenter();
        presenter.setViews(this, this);
        // Before the model is injected the presenter is not ready, so a tap is ignored.
        view.findViewById(R.id.search_button).setOnClickListener(v -> {
            if (presenter.isReady()) {
                presenter.onSearch();
            }
        });
        ((RadioGroup) view.findViewById(R.id.search_mode)).setOnCheckedChangeListener((group, id) ->
                presenter.setSearchMode(id == R.id.search_mode_title ? SearchType.TITLE : SearchType.CONTENT));
        // Radio groups report a view id; the presenter works with positions, so the id is turned
        // back into an index.
        categoryPicker.setOnCheckedChangeListener((group, id) -> presenter.selectCategory(checkedIndex(group, id)));
        issuePicker.setOnCheckedChangeListener((group, id) -> presenter.selectIssue(checkedIndex(group, id)));

        showLoading();
        DependencyInjector.getContentListUseCase().execute(new ContentListUseCase.ContentListCallback() {
            @Override
            public void onSuccess(PublicationList publications) {
            }

            @Override
            public void onError(ErrorBundle result) {
                // The answer may come after the view is gone, when its fields would point at
                // discarded views.
                if (getView() != null) {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onSuccessWithDetail(PublicationList publications, PublicationCategoryList categories) {
                // Returns if the view is gone or a model was already injected, so a later answer
                // does not rebuild it.
                if (getView() == null || presenter.isReady()) {
                    return;
                }
                // The newsstand's publications stand as the list searched within.
                IssueSearchPresenterInjector.injectIssueModel(presenter, new IssueModel(
                        new IssueList().setData(publications.toString()), categories,
                        DependencyInjector.getDataRepository().getPublication()));
                hideLoading();
                // Runs after injection, since loading the model needs the issue model in place.
                presenter.loadModel();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter gets a context from onStart on; it is stopped again with the view.
        presenter.start(getContext());
    }

    @Override
    public void onDestroyView() {
        presenter.stop();
        super.onDestroyView();
    }

    /**
     * A cleared group reports no id, findViewById then finds nothing, and the index comes out as
     * -1.
     */
    private static int checkedIndex(RadioGroup group, int id) {
        return group.indexOfChild(group.findViewById(id));
    }

    /**
     * Old buttons go first so a refill does not add to them; each new button gets a fresh
     * generated id because the group checks buttons by id.
     */
    private void fill(RadioGroup group, List<String> names) {
        group.removeAllViews();
        for (String name : names) {
            RadioButton button = new RadioButton(group.getContext());
            button.setId(View.generateViewId());
            button.setText(name);
            group.addView(button);
        }
    }

    /**
     * An index outside the buttons is ignored rather than clearing or failing.
     */
    private void check(RadioGroup group, int index) {
        if (index >= 0 && index < group.getChildCount()) {
            group.check(group.getChildAt(index).getId());
        }
    }

    @Override
    public String getQuery() {
        return query.getText().toString().trim();
    }

    /**
     * A new list is made instead of clearing the current one, which may be the list the presenter
     * passed to setResults.
     */
    @Override
    public void clearResults() {
        results = new ArrayList<>();
        count = 0;
        rows.clear();
        total.setText("");
        error.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Rebuilds every row from the current results and shows the total from setTotal, so it must
     * follow setResults and setTotal.
     */
    @Override
    public void updateResults() {
        rows.clear();
        for (SearchIssueModel result : results) {
            rows.add(getString(R.string.search_result_row, result.getIssue().getName(), result.getCount()));
        }
        // The plural form follows count, so a total of 1 uses the singular text.
        total.setText(getResources().getQuantityString(R.plurals.search_total, count, count));
    }

    @Override
    public void showError(String message) {
        hideLoading();
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCategoryIndex(int index) {
        categoryIndex = index;
    }

    /**
     * The first button means all categories, so category i sits at index i + 1, and a
     * categoryIndex of 0 checks the all row.
     */
    @Override
    public void showCategories(PublicationCategoryList categories) {
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.search_all_categories));
        for (int i = 0; i < categories.getSize(); i++) {
            names.add(categories.getCategory(i).getName());
        }
        fill(categoryPicker, names);
        check(categoryPicker, categoryIndex);
    }

    @Override
    public void showCategoryPicker() {
        categoryPicker.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the filters panel only, not the whole fragment.
     */
    @Override
    public void setVisibility(int visibility) {
        filters.setVisibility(visibility);
    }

    @Override
    public void showIssues(IssueList issues, Publication publication) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < issues.size(); i++) {
            names.add(issues.getIssue(i).getName());
        }
        fill(issuePicker, names);
    }

    @Override
    public void selectIssue(int index) {
        check(issuePicker, index);
    }

    @Override
    public void showIssuePicker() {
        issuePicker.setVisibility(View.VISIBLE);
    }

    /**
     * Counts the results held, not the total passed to setTotal.
     */
    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public void setResults(List<SearchIssueModel> results) {
        this.results = results;
    }

    @Override
    public void setTotal(int total) {
        count = total;
    }
}
