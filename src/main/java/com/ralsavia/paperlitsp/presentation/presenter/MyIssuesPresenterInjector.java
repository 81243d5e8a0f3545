/*
 * Static setters that store the issues use case and the status updater in the matching public
 * fields of a MyIssuesPresenter, overwriting any earlier value.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.data.IssueStatusUpdater;
import com.ralsavia.paperlitsp.domain.interactors.GetMyIssuesListUseCase;

public final class MyIssuesPresenterInjector {
	public static void setIssueStatusUpdater(MyIssuesPresenter instance, IssueStatusUpdater issueStatusUpdater) {
		instance.issueStatusUpdater = issueStatusUpdater;
	}
	public static void setMyIssuesListUseCase(MyIssuesPresenter instance, GetMyIssuesListUseCase getMyIssuesListUseCase) {
		instance.getMyIssuesListUseCase = getMyIssuesListUseCase;
	}
}
