/*
 * Deep-link action that fetches the content list and, on a detailed result, opens the home screen
 * and then a list built from the returned publications' ids. execute starts the use case with this
 * object as its callback, so the work ends in onSuccessWithDetail or onError.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.interactors.ContentListUseCase;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import java.util.ArrayList;

public final class ArchiveAction extends DeepLinkAction implements ContentListUseCase.ContentListCallback {

  public DigiContentNavigator navigator;

  public ContentListUseCase publicationListUseCase;

  public ArchiveAction(FragmentActivity activity) {
    // The uri is null; nothing in this action reads it.
    super(activity, null);
    DependencyInjector.inject(this);
  }

  @Override
  public void execute() {
    publicationListUseCase.execute(this);
  }

  @Override
  public void onSuccess(PublicationList publicationList) {
  }

  @Override
  public void onSuccessWithDetail(PublicationList publicationList, PublicationCategoryList categoryList) {
    if (publicationList == null) return;
    // Only a PPNativeHomeActivity host goes on; from any other activity the callback does nothing.
    if (!(activity instanceof PPNativeHomeActivity)) return;

    ArrayList<String> publicationIdList = new ArrayList<>();
    ArrayList<Publication> publicationsList = publicationList.getPublications();
    int total = publicationsList.size();
    for (int index = 0; index < total; index++) {
      Publication publication = publicationsList.get(index);
      publicationIdList.add(publication.getId());
    }
    // Home opens first, then the publication list, with ids in the order the PublicationList
    // returned them.
    navigator.openHome(activity);
    navigator.openPublicationList(activity, publicationIdList);
  }

  @Override
  public void onError(ErrorBundle error) {
    // Any use case error shows a long toast with the R.string.error text.
    Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
  }

}
