/*
 * Loads the user's issues through GetMyIssuesListUseCase, keeps a mutable copy, and sorts it by
 * title. It passes the list to IssueStatusUpdater and then hands it to MyIssuesFragment. The
 * callback built in the constructor sends a loaded list through handleIssuesLoaded into
 * applyIssues. On a load error, the fragment's no-argument showIssues is called instead.
 * setFragment must be called before loadIssues, because both paths use the fragment without a null
 * check.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.IssueStatusUpdater;
import com.ralsavia.paperlitsp.domain.interactors.GetMyIssuesListUseCase;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.MyIssuesFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class MyIssuesPresenter {

	public enum SortOrder {
		A_Z() {
			public int getTitleResId() {
				return R.string.sp_my_issues_sort_a_z;
			}
		},
		Z_A() {
			public int getTitleResId() {
				return R.string.sp_my_issues_sort_z_a;
			}
		};

		public abstract int getTitleResId();
	}

	/**
	 * Starts as A_Z and is remembered across loads, so each new list is sorted in the last chosen
	 * order.
	 */
	private SortOrder sortOrder = SortOrder.A_Z;
	private List<IssueModel> issues;

	public GetMyIssuesListUseCase getMyIssuesListUseCase;

	public IssueStatusUpdater issueStatusUpdater;
	private MyIssuesFragment myIssuesFragment;
	private final GetMyIssuesListUseCase.Callback issuesLoadCallback;

	public MyIssuesPresenter() {
		DependencyInjector.inject(this);
		this.issuesLoadCallback = new GetMyIssuesListUseCase.Callback() {
			public void onIssuesLoaded(List<? extends IssueModel> issues) {
				Logger.debug("MyIssuesPresenter - my issues list loaded - " + issues);
				handleIssuesLoaded(MyIssuesPresenter.this, issues);
			}

			public void onError(ErrorBundle error) {
				Logger.debug("MyIssuesPresenter - error");
				MyIssuesPresenter.this.applyIssues(null);
			}
		};
	}

	public final void setFragment(MyIssuesFragment fragment) {
		this.myIssuesFragment = fragment;
	}

	public final void loadIssues() {
		this.getMyIssuesListUseCase.getMyIssues(this.issuesLoadCallback);
	}

	private final void applyIssues(List<? extends IssueModel> list) {
		if (list != null) {
			// Copied into a mutable list because sortWith sorts in place; the list from the use
			// case is not reordered.
			this.issues = CollectionsKt.toMutableList(list);
			this.sortIssues(this.sortOrder);
		} else {// list == null means something went wrong
			this.myIssuesFragment.showIssues();
		}
	}

	/**
	 * Can run before any load: the order is stored, and since issues is still null the fragment
	 * receives null.
	 */
	public final void sortIssues(SortOrder issuesOrder) {
		this.sortOrder = issuesOrder;
		switch(issuesOrder) {
			case A_Z:
				List current = this.issues;
				if (current != null) {
					// Lists with zero or one element are left as they are.
					if (current.size() > 1) {
						CollectionsKt.sortWith(current, new AscendingComparator());
					}
				}
				break;
			case Z_A:
				current = this.issues;
				if (current != null) {
					if (current.size() > 1) {
						CollectionsKt.sortWith(current, new DescendingComparator());
					}
				}
		}

		List currentIssues = this.issues;
		if (currentIssues != null) {
            this.issueStatusUpdater.update(currentIssues, CollectionsKt.emptyList());
		}
		
		this.myIssuesFragment.showIssues(this.issues);
	}

	public static final class AscendingComparator<T> implements Comparator<T> {

		public final int compare(T a, T b) {
			// compareValues places a null title before any non-null title. DescendingComparator
			// swaps the arguments, so nulls come last there.
			return ComparisonsKt.compareValues(((IssueModel)a).getTitle(),
					((IssueModel)b).getTitle());
		}
	}

	public static final class DescendingComparator<T> implements Comparator<T> {
		public final int compare(T a, T b) {
			return ComparisonsKt.compareValues(((IssueModel)b).getTitle(),
					((IssueModel)a).getTitle());
		}
	}

	public static final void handleIssuesLoaded(MyIssuesPresenter presenter, List list) {
		presenter.applyIssues(list);
	}
}
