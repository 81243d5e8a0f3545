/*
 * Static setters that assign ArchiveAction's public navigator and publicationListUseCase fields,
 * one field per method, each overwriting any earlier value.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import com.ralsavia.paperlitsp.interactors.ContentListUseCase;
import com.ralsavia.reader.navigation.DigiContentNavigator;

public final class ArchiveInjector {

  public static void injectNavigator(ArchiveAction target, DigiContentNavigator navigator) {
    target.navigator = navigator;
  }

  public static void injectPublicationListUseCase(ArchiveAction target, ContentListUseCase publicationListUseCase) {
    target.publicationListUseCase = publicationListUseCase;
  }
}
