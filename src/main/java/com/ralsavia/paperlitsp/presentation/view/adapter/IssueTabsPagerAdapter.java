/*
 * Builds the pages of a tabbed publication screen and hosts them in a parent fragment's child
 * FragmentManager. loadPublications rebuilds the page list from scratch: a main issue-selection
 * page when there is at least one publication id, then a publication page and a publication-list
 * page when the visibility policy enables them for the display mode. The policy field must be set
 * through PagerViewBinder before loading, because the tab checks read it. instantiateItem attaches
 * each page under a tag made from its page id, and the selected issue and the selection presenter
 * are pushed into pages as they are fetched.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.presenter.selection.SelectionPresenter;
import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PageFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationListFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class IssueTabsPagerAdapter extends FragmentPagerAdapter {

    private List<PageFragment> fragments = new ArrayList<>();
    /**
     * Set from outside the class by PagerViewBinder and nulled by release; for each display mode
     * it decides which tabs exist and how the category name is chosen.
     */
    VisibilityPolicy loadMoreListener;
    private int selectedPosition;
    private IssueModel selectedIssue;
    private int displayMode;
    private final FragmentManager fragmentManager;
    private final SelectionPresenter selectionPresenter;

    Context context;

    public IssueTabsPagerAdapter(NewstandTabbedContainerFragment fragment, SelectionPresenter selectionPresenter) {
        super(fragment.getChildFragmentManager());
        DependencyInjector.inject(this);
        fragmentManager = fragment.getChildFragmentManager();
        this.context = fragment.getContext();
        this.displayMode = fragment.getDisplayMode();
        this.selectionPresenter = selectionPresenter;
    }

    public void loadPublications(PublicationList publications, String categoryName) {
        List<String> pubIds = publications.getPublicationIds();
        loadFragments(pubIds, categoryName);
    }

    private void loadFragments(List<String> pubIds, String categoryName) {
        // This order fixes the tab positions: main first, then publication, then list. A disabled
        // or absent page shifts the later ones down, so with no publication tab the list page sits
        // at position 1.
        addMainFragments(context, this.displayMode, pubIds, categoryName);
        addPublicationFragment(context, this.displayMode, pubIds);
        addListFragment(context, this.displayMode, pubIds);
    }

    private void addMainFragments(final Context context, final int displayMode, final List<String> pubIds, String categoryName) {
        // The old pages go; only a non-empty id list adds the main page again.
        this.fragments.clear();
        if (pubIds.size() > 0) {
            Logger.info("Adding new MainPublicationsIssueSelectionFragment");
            addMainIssueSelectionFragment(context, displayMode, pubIds, categoryName);
        }
    }

    /**
     * Only called with a non-empty list, so it is true exactly when there is one publication id.
     */
    private boolean isSingleItem(List<String> pubIds) {
        return pubIds.size() <= 1;
    }

    private void addMainIssueSelectionFragment(final Context context, final int displayMode, final List<String> pubIds, String categoryName) {
        // A null name becomes the first publication id when the policy defaults to it, so ids [p1,
        // p2] give "p1". A given name is dropped to null when the policy clears the selection for
        // this mode, and in every other case it is kept as passed.
        if (categoryName == null && loadMoreListener.shouldDefaultToFirstPublication(displayMode)) {
            categoryName = pubIds.get(0);
        } else if (categoryName != null && loadMoreListener.shouldClearSelection(displayMode)) {
            categoryName = null;
        }

        // reuse an already attached selection fragment if there is one
        MainPublicationIssueSelectionFragment foundFragment = this.findExistingSelectionFragment();
        // A reused fragment keeps the category, mode and single-item flag it was created with; the
        // values worked out above reach only a newly created fragment.
        if (foundFragment == null) {
            foundFragment = MainPublicationIssueSelectionFragment.newInstance(context, categoryName, displayMode, isSingleItem(pubIds));
        }

        this.fragments.add(foundFragment);
    }

    private MainPublicationIssueSelectionFragment findExistingSelectionFragment() {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (!fragmentList.isEmpty()) {
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment frag = fragmentList.get(i);
                if (frag instanceof MainPublicationIssueSelectionFragment) {
                    return ((MainPublicationIssueSelectionFragment) frag);
                }
            }
        }
        return null;
    }

    private void addPublicationFragment(final Context context, final int displayMode, final List<String> pubIds) {
        if (loadMoreListener.isPublicationTabEnabled(displayMode)) {
            PublicationFragment pubFrg = PublicationFragment.newInstance(context, pubIds);
            this.fragments.add(pubFrg);
        }
    }

    private void addListFragment(final Context context, final int displayMode, final List<String> pubIds) {
        if (loadMoreListener.isPublicationListTabEnabled(displayMode)) {
            PublicationListFragment listFrg = PublicationListFragment.newInstance(context, pubIds, displayMode);
            this.fragments.add(listFrg);
        }
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end return null instead of throwing: with 2 pages, position 2 gives 2
        // < 3 and returns null.
        if (this.fragments.size() < position + 1) {
            return null;
        }
        PageFragment frag = this.fragments.get(position);
        // Each fetch applies the last non-null selected issue again, so pages built after
        // setSelectedIssue still receive it.
        if (this.selectedIssue != null) {
            frag.setSelectedIssue(this.selectedIssue);
        }
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.fragments.get(position).getTitle();
    }

    public String getFragmentTag(int position) {
        return this.fragments.get(position).getPageTag(this.loadMoreListener, this.displayMode);
    }

    @Override
    public long getItemId(int position) {
        // The page id also serves as the fragment tag in instantiateItem, so pages need different
        // ids for each to get its own fragment.
        return this.fragments.get(position).getPageId();
    }

    public long getFragmentId(int position) {
        return this.fragments.get(position).getPageId();
    }

    /**
     * Pages are matched by identity: the given fragment is marked selected and its index recorded,
     * and every other non-null page is told it was deselected.
     */
    public void selectFragment(PageFragment fragment) {
        for (int i = 0; i < this.fragments.size(); i++) {
            PageFragment currentFrag = this.fragments.get(i);
            if (currentFrag != null) {
                if (currentFrag == fragment) {
                    selectedPosition = i;
                    currentFrag.onPageSelected();
                } else {
                    currentFrag.onPageDeselected();
                }
            }
        }
    }

    /**
     * A null issue is stored, so getItem stops applying one, but pages that were already given an
     * issue are not told to clear it.
     */
    public void setSelectedIssue(IssueModel issue) {
        this.selectedIssue = issue;
        if (issue != null) {
            for (int i = 0; i < this.fragments.size(); i++) {
                PageFragment frag = this.fragments.get(i);
                if (frag != null) {
                    frag.setSelectedIssue(this.selectedIssue);
                }
            }
        }
    }

    /**
     * After release the page list is empty and the policy is null, so loadPublications must not
     * run again until PagerViewBinder sets a policy.
     */
    public void release() {
        this.loadMoreListener = null;
        this.fragments.clear();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        try {
            PageFragment pageFragment = (PageFragment) fragment;
            pageFragment.setSelectionPresenter(this.selectionPresenter);
            // The tag is the page id as text, so findFragment sees a fragment added under the same
            // id on an earlier call, including one that has since been detached.
            String tagName = String.valueOf(getItemId(position));
            Fragment existingFragment = findFragment(tagName);
            if (existingFragment == null) {
                fragmentManager.beginTransaction().add(container.getId(), fragment, tagName).commitNow();
            } else if (existingFragment.isDetached()) {
                // A page the pager destroyed (detached) earlier is attached again.
                fragmentManager.beginTransaction().attach(existingFragment).commitNow();
            } else {
                // When an attached fragment with the tag already exists, phones commit nothing.
                // Other devices re-add the fragment, or replace it while keeping its saved state.
                if (context != null && !context.getResources().getBoolean(R.bool.is_phone)) {
                    // A fragment already in the manager is replaced rather than added a second
                    // time, and saving its instance state first brings it back with the same
                    // state.
                    if (fragment.isAdded()) {
                        fragment.setInitialSavedState(fragmentManager.saveFragmentInstanceState(fragment));
                        fragmentManager.beginTransaction().replace(container.getId(), fragment, tagName).commitNow();
                    } else {
                        fragmentManager.beginTransaction().add(container.getId(), fragment, tagName).commitNow();
                    }
                }
            }
        } catch(IllegalStateException ex) {
            // An IllegalStateException from any of these transactions is printed and ignored, and
            // the fragment is still returned to the pager.
            ex.printStackTrace();
        }
       return fragment;
    }

    private Fragment findFragment(String tag) {
        return this.fragmentManager.findFragmentByTag(tag);
    }

}
