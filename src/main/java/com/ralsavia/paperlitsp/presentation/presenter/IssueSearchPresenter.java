/*
 * Drives an issue search screen. loadModel reads the issue model and sets up either a category
 * picker or an issue picker, the select methods record the user's choice, and onSearch sends the
 * query with that choice to the search use case. Results come back through one shared callback,
 * are mapped by the search provider and written to the results view, and then the search view is
 * refreshed. stop clears searchView but leaves resultsView set, so late results still reach the
 * results view but skip the search view.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.view.View;

import com.ralsavia.billing.services.BillingServiceProvider;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.SearchResults;
import com.ralsavia.paperlitcore.domain.SearchType;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.interactors.IssueSearchUseCase;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.paperlitsp.presentation.mapper.SearchProvider;
import com.ralsavia.paperlitsp.presentation.presenter.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.SearchView;
import com.ralsavia.paperlitsp.presentation.view.results.ResultsView;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.util.NetworkChecker;
import com.ralsavia.reader.util.settings.ReaderSettings;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IssueSearchPresenter implements Presenter {

  /**
   * Package-private so that IssueSearchPresenterInjector can fill these six fields; the
   * constructor triggers injection.
   */
  SearchProvider searchProvider;
  IssueSearchUseCase searchUseCase;
  BillingServiceProvider billingServices;
  ReaderSettings readerSettings;
  RalsaviaAnalytics analytics;
  IssueModel issueModel;

  private SearchView searchView;
  private ResultsView resultsView;

  private IssueList issueList;
  private Publication publication;
  private PublicationCategoryList categoryList;
  private PublicationCategory category;
  /**
   * Set by loadModel once a picker source is found; it stays false if the model has neither
   * categories nor an issue list.
   */
  private boolean ready;

  private SearchType searchMode = SearchType.CONTENT;

  public IssueSearchPresenter() {
    DependencyInjector.inject(this);
  }

  @Override
  public void release() {
  }

  @Override
  public void stop() {
    this.searchView = null;
  }

  @Override
  public void start(Context context) {
    // resultsView must be set through setViews before start; with earlier results the view is
    // refreshed, and otherwise nothing happens.
    if (resultsView.getCount() > 0) {
      refreshView();
    }
  }

  public void setViews(SearchView searchView, ResultsView resultsView) {
    this.searchView = searchView;
    this.resultsView = resultsView;
  }

  public void onSearch() {
    String query = searchView.getQuery();
    // An empty query does nothing; a non-empty one is tracked in analytics whether or not the
    // device is online.
    if (!StringUtils.isEmpty(query)) {
      NetworkChecker networkChecker = new NetworkChecker();
      if (networkChecker.isOnline(searchView.getContext())) {
        searchView.clearResults();
        searchView.showLoading();
        loadIssues(query);
      } else {
        // Being offline shows an empty result list with a total of zero rather than an error.
        showEmptyResult();
      }
      analytics.trackSearch(query);
    }
  }

  private void showEmptyResult() {
    showResults(Collections.emptyList());
    refreshView();
  }

  private void loadIssues(String filter) {
    String publicationId = null;
    if (publication != null) {
      publicationId = publication.getId();
    }

    String categoryId = null;
    if (category != null) {
      categoryId = category.getCategoryId();
    }

    // With neither a publication nor a category chosen, all issue ids are joined into the
    // publication argument: ids 12, 34 and 56 build "12,34,56," and the trailing comma is cut to
    // give "12,34,56". An empty id list leaves an empty string, not null, and issueList must
    // already be loaded.
    if (categoryId == null && publicationId == null) {
      String issueIds = "";
      Iterator<String> iterator = issueList.getIds().iterator();
      while (iterator.hasNext()) {
        issueIds = String.format("%s%s,", issueIds, iterator.next());
      }
      if (!issueIds.isEmpty()) {
        issueIds = issueIds.substring(0, issueIds.length() - 1);
      }
      publicationId = issueIds;
    }

    searchUseCase.search(searchMode, publicationId, categoryId, filter, searchCallback);
  }

  private IssueSearchUseCase.SearchCallback searchCallback = new IssueSearchUseCase.SearchCallback() {
    // Maps the results, fills the results view, then refreshes the search view if it is still
    // attached.
    @Override
    public void onSuccess(SearchResults searchResults) {
      List<SearchIssueModel> results = searchProvider.search("", searchResults, null);
      showResults(results);
      refreshView();
    }

    @Override
    public void onError(ErrorBundle errorBundle) {
      // Errors reach only the search view; the results view keeps its earlier content.
      showError(errorBundle);
    }
  };

  private void showResults(List<SearchIssueModel> results) {
    resultsView.setResults(results);
    int count = countIssues(results);
    resultsView.setTotal(count);
  }

  private void refreshView() {
    if (searchView != null) {
      searchView.hideLoading();
      searchView.updateResults();
    }
  }

  private void showError(ErrorBundle errorBundle) {
    if (searchView != null) {
      String errorMessage = errorBundle.getMessage();
      searchView.showError(errorMessage);
    }
  }

  /**
   * Totals the per-item counts, not the number of items: two items with counts 3 and 4 give 7.
   */
  private int countIssues(List<SearchIssueModel> results) {
    int count = 0;
    for (SearchIssueModel item : results) {
      count += item.getCount();
    }
    return count;
  }

  public void loadModel() {
    issueList = issueModel.getIssueList();

    categoryList = issueModel.getCategoryList();
    // Categories take priority: when present, publication is not read from the model and the issue
    // picker is not shown.
    if (categoryList != null && categoryList.getSize() > 0) {
      // Position zero of the picker is no category, as in selectCategory.
      category = null;

      searchView.setCategoryIndex(0);
      searchView.showCategories(categoryList);
      searchView.showCategoryPicker();

      ready = true;
    } else if (issueList != null) {
      publication = issueModel.getPublication();

      // A single issue hides the whole search view; with more than one, the picker starts on the
      // current publication, which must then be non-null.
      boolean showIssues = hasMultipleIssues();
      searchView.setVisibility(showIssues ? View.VISIBLE : View.GONE);
      if (showIssues) {
        searchView.showIssues(issueList, publication);
        int issueIndex = issueList.indexOf(publication.getId());
        searchView.selectIssue(issueIndex);
        searchView.showIssuePicker();
      }

      ready = true;
    }
  }

  private boolean hasMultipleIssues() {
    return issueList.size() > 1;
  }

  /**
   * position indexes issueList in the same order the issue picker shows it.
   */
  public void selectIssue(int position) {
    publication = issueList.getIssue(position);
  }

  /**
   * Picker position 3 selects category index 2; position 0 or any negative value clears the
   * filter.
   */
  public void selectCategory(int position) {
    if (position > 0) {
      // Position zero selects no category filter, so the list is shifted by one
      category = categoryList.getCategory(position - 1);
    } else {
      category = null;
    }
  }

  public void setSearchMode(SearchType searchMode) {
    this.searchMode = searchMode;
  }

  public boolean isReady() {
    return ready;
  }
}
