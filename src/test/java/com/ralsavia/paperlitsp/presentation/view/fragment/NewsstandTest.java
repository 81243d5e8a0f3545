/*
 * Robolectric tests of the newsstand over BackendStandIn. They cover the tab's issue list and its
 * paging, the pager's pages on phone and tablet, load errors, IssuesAdapter's load-more trigger,
 * and a purchase through the paywall. A fresh home is built before each test. screen finds the
 * fragment in home_container but returns null while the home's own channel page is there; pager,
 * list and issues reach through screen, so tests poll them with idleUntil. Counting requests on
 * the issues path shows when a scroll or a purchase triggered a reload. The SINGLE purchase is
 * reset in PlayStore after each test.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.ChannelAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueTabsPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssuesAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.LoadMoreAdapter;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.stubs.store.PlayStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.BackendStandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** The newsstand (tab "newsstand") over the backend stand-in: pages, issue lists, load more. */
@RunWith(RobolectricTestRunner.class)
public class NewsstandTest {

    /**
     * Request path whose count in the backend shows that publication 101's issues were fetched
     * again.
     */
    private static final String ISSUES = "/api/publications/101/issues";
    /**
     * Product id of the single-issue purchase used in the purchase test.
     */
    private static final String SINGLE = "ralsavia.issue.single";
    private BackendStandIn backend;
    private PPNativeHomeActivity home;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        StandInSession.bindBillingService();
        home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
    }

    @After
    public void stopBackend() {
        // Reset so that a purchase made in one test does not carry over into later tests.
        PlayStore.setPurchase(SINGLE, false);
        // backend may be null, because aLoadFailureShowsTheError stops it itself and clears the
        // field.
        if (backend != null) backend.stop();
    }

    @Test
    public void newsstandTabListsIssuesAndScrollingLoadsTheNextPage() throws Exception {
        home.findViewById(R.id.bottom_navigation).findViewById(1).performClick();
        // The first load fills the list with 10 issues.
        StandInSession.idleUntil(() -> list() != null && list().getAdapter().getItemCount() == 10);
        assertEquals("The Morning Ledger, 1 March 2025", text(0, R.id.issue_name));
        assertEquals("The Morning Ledger", text(0, R.id.issue_publication));

        // Request count before the scroll. Scrolling far past the end must trigger exactly one
        // more request, giving 13 issues with 13 March last.
        int loaded = backend.requestCount(ISSUES);
        list().scrollBy(0, 10_000);
        // The count can reach 13 while the last item is still null, so the test also waits for
        // item 12 to be present.
        StandInSession.idleUntil(() -> issues().getItemCount() == 13 && issues().getItem(12) != null);
        assertEquals(loaded + 1, backend.requestCount(ISSUES));
        assertEquals("The Morning Ledger, 13 March 2025", ((IssueModel) issues().getItem(12)).getIssueName());
    }

    @Test
    public void phoneShowsTheIssuesPageOnly() throws Exception {
        assertEquals(Arrays.asList("Issues"), pages(false));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletAddsTheSelectedIssueAndThePublicationsPages() throws Exception {
        // The sw600dp qualifier gives a tablet layout, which adds the Issue and Publications pages
        // to Issues.
        assertEquals(Arrays.asList("Issues", "Issue", "Publications"), pages(false));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aListOfPublicationsOnATabletHasNoPublicationsPage() throws Exception {
        // Opening from a list of publications leaves out the Publications page, even on a tablet.
        assertEquals(Arrays.asList("Issues", "Issue"), pages(true));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aPageThePagerDroppedComesBackAndAnEmptyReloadKeepsNoOldPage() throws Exception {
        pages(false);
        ViewPager pager = pager();
        // With three pages and an offscreen limit of 1, moving to page 2 lets the pager drop page
        // 0's view. Going back to page 0 must attach that view under the pager again.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        IssueTabsPagerAdapter tabs = (IssueTabsPagerAdapter) pager.getAdapter();
        assertEquals(pager, tabs.getItem(0).getView().getParent());

        // Reloading with an empty PublicationList leaves two pages, with "Issue" first, so the
        // earlier first page is not kept at index 0.
        tabs.loadPublications(new PublicationList(), null);
        assertEquals(2, tabs.getCount());
        assertEquals("Issue", tabs.getPageTitle(0).toString());
    }

    @Test
    public void aLoadFailureShowsTheError() throws Exception {
        MainPublicationIssueSelectionFragment page = openNewsstand();
        // Stopping the backend makes the next load fail. The field is cleared so stopBackend does
        // not stop it twice.
        backend.stop();
        backend = null;
        // Reloads publication 101's issues, which now fails and shows issues_error.
        page.showPublication("101");
        TextView error = home.findViewById(R.id.issues_error);
        StandInSession.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.sp_issues_load_error), error.getText().toString());
    }

    @Test
    public void loadMoreFiresOnceNearTheEndAndNotAgainWhileLoading() {
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        IssuesAdapter adapter = new IssuesAdapter(home, list, DependencyInjector.getCoverUrlRetriever(), null);
        // A one-element array lets the listener lambda count its calls.
        int[] loads = {0};
        adapter.setLoadMoreListener(() -> loads[0]++);
        list.setAdapter(adapter);
        home.setContentView(list);
        ArrayList<IssueModel> issues = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            issues.add(new IssueModel(new Issue().setData("{\"id\":\"" + (1000 + i) + "\",\"publicationId\":\"101\"}"), "P"));
        }
        adapter.setIssues(issues);
        shadowOf(Looper.getMainLooper()).idle();

        // A 100 pixel scroll is not near the end, so nothing loads. Scrolling to the end and then
        // back and forth fires the listener exactly once, because it stays blocked while loading.
        list.scrollBy(0, 100);
        assertEquals(0, loads[0]);
        list.scrollBy(0, 10_000);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(1, loads[0]);
        // onLoadFinished re-arms the trigger, so the next scroll near the end fires a second time.
        adapter.onLoadFinished();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(2, loads[0]);
    }

    @Test
    public void aPagerHolderOfALoadedIssueIsAnIssueRow() throws Exception {
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        IssuesAdapter adapter = new IssuesAdapter(home, list, DependencyInjector.getCoverUrlRetriever(), null);
        // Reads the adapter's private loadMore field by reflection to create a holder of view type
        // 1, which must be an issue row with issue_name.
        Field loadMore = IssuesAdapter.class.getDeclaredField("loadMore");
        loadMore.setAccessible(true);
        View row = ((LoadMoreAdapter) loadMore.get(adapter)).createItemViewHolder(list, 1).itemView;
        assertNotNull(row.findViewById(R.id.issue_name));
    }

    @Test
    public void aPurchaseTheBackendValidatesRefreshesTheListOfTheIssueBought() throws Exception {
        // Logs in first so the purchase is checked for this user's account.
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        openNewsstand();
        // The store reports SINGLE as owned, and the backend holds the same token recorded for
        // this user.
        PlayStore.setPurchase(SINGLE, true);
        backend.recordPurchase("anna@example.com", PlayStore.getPurchaseToken(SINGLE), SINGLE);
        // Tapping the first issue opens the paywall; the test waits until its first element's
        // price button is shown.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        StandInSession.idleUntil(() -> paywall() != null && !paywall().getElements().isEmpty()
                && paywall().getElements().get(0).findViewById(R.id.priceButton).getVisibility() == View.VISIBLE);
        PaywallDialogFragment paywall = paywall();
        // Request count before the price click. A further issues request shows the list was
        // refreshed after the backend accepted the purchase, and the paywall is then expected to
        // be removed.
        int loaded = backend.requestCount(ISSUES);
        paywall.getElements().get(0).findViewById(R.id.priceButton).performClick();
        StandInSession.idleUntil(() -> backend.requestCount(ISSUES) > loaded);
        assertFalse(paywall.isAdded());
    }

    private PaywallDialogFragment paywall() {
        return (PaywallDialogFragment) home.getSupportFragmentManager().findFragmentByTag("PaywallDialogFragment");
    }

    /** The newsstand's page titles, for the tab or a list of two publications. */
    private ArrayList<String> pages(boolean list) throws Exception {
        // A new DigiContentNavigator is used rather than the injected one.
        DigiContentNavigator navigator = new DigiContentNavigator();
        if (list) {
            navigator.openPublicationList(home, new ArrayList<>(Arrays.asList("101", "102")));
        } else {
            navigator.openNewsstand(home);
        }
        StandInSession.idleUntil(() -> pager() != null && pager().getAdapter() != null);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < pager().getAdapter().getCount(); i++) {
            titles.add(pager().getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    private MainPublicationIssueSelectionFragment openNewsstand() throws Exception {
        new DigiContentNavigator().openNewsstand(home);
        StandInSession.idleUntil(() -> list() != null && list().getAdapter().getItemCount() == 10);
        Fragment container = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // The issue selection page is the child fragment tagged "1" of the newsstand fragment in
        // home_container.
        return (MainPublicationIssueSelectionFragment) container.getChildFragmentManager().findFragmentByTag("1");
    }

    /** The screen opened in the container, once it replaced the home's own page. */
    private View screen() {
        Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // ChannelAdapter.PAGE_TAG marks the home's own page, which is not counted as an opened
        // screen.
        return screen == null || ChannelAdapter.PAGE_TAG.equals(screen.getTag()) ? null : screen.getView();
    }

    private ViewPager pager() {
        return screen() == null ? null : screen().findViewById(R.id.newsstand_pager);
    }

    private RecyclerView list() {
        return screen() == null ? null : screen().findViewById(R.id.issues_list);
    }

    private IssuesAdapter issues() {
        return (IssuesAdapter) list().getAdapter();
    }

    private String text(int position, int id) {
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
