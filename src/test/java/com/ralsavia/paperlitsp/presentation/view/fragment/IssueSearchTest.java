/*
 * Tests the newsstand search in two ways. One test goes end to end from the splash through the
 * home, against BackendStandIn. The others test IssueSearchPresenter alone with a recording
 * IssueSearchUseCase. The presenter helper injects that use case and an IssueModel over
 * publications 101 and 102 and categories 1 and 2. It also injects a dynamic proxy that serves as
 * both SearchView and ResultsView. Each search appends its ids, categories and words to sent and
 * its callback to answers. The presenter needs its views set and loadModel called before onSearch,
 * which is the order the helper follows.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.SearchType;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.interactors.IssueSearchUseCase;
import com.ralsavia.paperlitsp.presentation.presenter.IssueSearchPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueSearchPresenterInjector;
import com.ralsavia.paperlitsp.presentation.presenter.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.SearchView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.results.ResultsView;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStandIn;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The newsstand's search: from the home to the issues found, and the filters a search sends. */
@RunWith(RobolectricTestRunner.class)
public class IssueSearchTest {

    /**
     * One entry per search call: publication ids, category ids and query words, in that order.
     */
    private final List<String[]> sent = new ArrayList<>();
    /**
     * Callbacks the presenter passed with each search, kept so a test can check that a search was
     * still made.
     */
    private final List<IssueSearchUseCase.SearchCallback> answers = new ArrayList<>();
    /**
     * The proxy from the latest presenter call, reused when a test sets the views again.
     */
    private Object views;

    @Before
    public void registerBilling() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the binder of a created BillingSPService under its component name, so the
        // activities' bind to that service connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class),
                Robolectric.buildService(BillingSPService.class).create().get().onBind(null));
    }

    @Test
    public void searchOnTheHomeShowsTheIssuesFoundAndTheirCount() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        try {
            Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
            // The home is built from the intent the splash started, so it receives whatever the
            // splash passes on.
            Activity home = Robolectric.buildActivity(PPNativeHomeActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            DependencyInjector.getNavigator().openNewsstandSearch(home);
            // Waits until the search screen's categories view exists and is shown, meaning the
            // search screen is ready for input.
            StandInSession.idleUntil(() -> home.findViewById(R.id.search_categories) != null
                    && home.findViewById(R.id.search_categories).isShown());
            ((TextView) home.findViewById(R.id.search_query)).setText("7 March");
            home.findViewById(R.id.search_button).performClick();
            TextView total = home.findViewById(R.id.search_total);
            // The total is filled only when results arrive, so the test polls its length.
            StandInSession.idleUntil(() -> total.length() > 0);
            assertEquals("2 issues found", total.getText().toString());
            assertEquals(2, ((ListView) home.findViewById(R.id.search_results)).getCount());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void categoryZeroIsNoneAndWithNeitherFilterTheWholeListIsSearched() {
        IssueSearchPresenter presenter = presenter("bridge");
        presenter.onSearch();
        presenter.selectCategory(2);
        presenter.onSearch();
        presenter.selectCategory(0);
        presenter.onSearch();
        // With no category chosen, the presenter sends both publication ids joined as "101,102"
        // and no category. After selectCategory(2) it sends category "2" and no ids. Index 0 means
        // no category, so the third call matches the first.
        assertArrayEquals(new String[] {"101,102", null, "bridge"}, sent.get(0));
        assertArrayEquals(new String[] {null, "2", "bridge"}, sent.get(1));
        assertArrayEquals(new String[] {"101,102", null, "bridge"}, sent.get(2));
    }

    @Test
    public void offlineOrWithNoQueryNothingIsSent() {
        // An empty query sends nothing. With no active network, a non-empty query sends nothing
        // either, so sent stays empty.
        presenter("").onSearch();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        presenter("bridge").onSearch();
        assertTrue(sent.isEmpty());
    }

    @Test
    public void aSearchAfterStopAndNewViewsIsStillAnswered() {
        IssueSearchPresenter presenter = presenter("bridge");
        // After stop and a fresh setViews, onSearch still reaches the use case, which records a
        // callback.
        presenter.stop();
        presenter.setViews((SearchView) views, (ResultsView) views);
        presenter.onSearch();
        assertNotNull(answers.get(0));
    }

    /** A presenter over two publications and two categories, its search recorded, its views the query's. */
    private IssueSearchPresenter presenter(String query) {
        IssueSearchPresenter presenter = new IssueSearchPresenter();
        // Records each search instead of running it; run does nothing here.
        IssueSearchPresenterInjector.injectSearchUseCase(presenter, new IssueSearchUseCase() {
            @Override
            public void search(SearchType type, String ids, String categories, String words, SearchCallback callback) {
                sent.add(new String[] {ids, categories, words});
                answers.add(callback);
            }

            @Override
            public void run() {
            }
        });
        IssueSearchPresenterInjector.injectIssueModel(presenter, new IssueModel(
                new IssueList().setData("{\"items\":[{\"id\":\"101\"},{\"id\":\"102\"}]}"),
                new PublicationCategoryList().setData("{\"items\":[{\"categoryId\":\"1\"},{\"categoryId\":\"2\"}]}"),
                null));
        // The proxy answers getQuery with the query, getContext with the application and getCount
        // with 0. Every other method returns null, so void view calls do nothing.
        views = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SearchView.class, ResultsView.class}, (proxy, method, args) ->
                        method.getName().equals("getQuery") ? query
                                : method.getName().equals("getContext") ? RuntimeEnvironment.getApplication()
                                : method.getName().equals("getCount") ? 0 : null);
        presenter.setViews((SearchView) views, (ResultsView) views);
        // Called after setViews, matching the order the presenter needs before onSearch.
        presenter.loadModel();
        return presenter;
    }
}
