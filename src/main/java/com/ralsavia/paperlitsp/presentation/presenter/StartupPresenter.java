/*
 * Runs the startup modal step. attachView installs a callback on the user-loading use case. When
 * that callback reports a modal, the presenter signs into Firebase with the modal's token if it
 * has one, then either broadcasts an open-web-content action or completes at once. For web content
 * it waits for the dialog's dismiss broadcast, reports the dismissal with the modal id and then
 * completes. Sign-in is not awaited, so startup can complete before currentUser is set.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ralsavia.paperlitcore.domain.ModalInfo;
import com.ralsavia.paperlitcore.domain.StartupModal;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.interactors.ModalEventInteractor;
import com.ralsavia.paperlitsp.interactors.LoadUserUseCase;
import com.ralsavia.reader.util.log.Logger;

public final class StartupPresenter implements Presenter {

  /**
   * Set only when custom-token sign-in succeeds; it stays null otherwise.
   */
  private FirebaseUser currentUser;
  private final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
  private StartupView startupView;
  private ModalInfo modalInfo;
  /**
   * Stored from the callback; modalInfo supplies the id that dismissModal reports.
   */
  private StartupModal startupModal;
  private final Context context;
  private final LoadUserUseCase startupListUseCase;
  private final ModalEventInteractor dismissNotification;

  /**
   * Unregisters itself before dismissing, so a second dismiss broadcast cannot report or complete
   * twice.
   */
  private final BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
      StartupPresenter.this.dismissModal();
    }
  };

  private final LoadUserUseCase.LoadUserCallback startupListener = new LoadUserUseCase.LoadUserCallback() {
    @Override
    public void onModalReceived(StartupModal startupModal, ModalInfo modalInfo) {
      StartupPresenter.this.showStartupModal(startupModal, modalInfo);
    }

    @Override
    public void onError(ErrorBundle bundle) {
      StartupPresenter.this.onBundleReceived(bundle);
    }
  };

  public StartupPresenter(Context context, LoadUserUseCase startupListUseCase,
      ModalEventInteractor dismissNotification) {
    this.context = context;
    this.startupListUseCase = startupListUseCase;
    this.dismissNotification = dismissNotification;
  }

  /**
   * The view must be attached before the modal arrives, since showStartupModal and dismissModal
   * call it without a check.
   */
  public final void attachView(StartupView startupView) {
    this.startupView = startupView;
    this.loadStartupList();
  }

  private final void loadStartupList() {
    // Installing the callback starts the load.
    this.startupListUseCase.setCallback(this.startupListener);
  }

  /**
   * Load errors are dropped here, and the view gets no completion call on this path.
   */
  private void onBundleReceived(ErrorBundle bundle) {
  }

  private final void showStartupModal(StartupModal startupModal, ModalInfo modalInfo) {
    this.startupModal = startupModal;
    this.modalInfo = modalInfo;
    // A null modal or an empty token skips sign-in but not the rest of the flow; modalInfo must be
    // non-null either way, since it is read without a check.
    if (startupModal != null) {
      String token = startupModal.getToken();
      if (!StringUtils.isEmpty(token)) {
        // The listener runs when the sign-in task finishes, after this method has returned.
        this.firebaseAuth.signInWithCustomToken(token).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
          @Override
          public final void onComplete(Task<AuthResult> task) {
            if (task.isSuccessful()) {
              currentUser = firebaseAuth.getCurrentUser();
            } else {
              Logger.log("StartupPresenter signInWithCustomToken: failure");
            }
          }
        });
      }
    }

    if (this.isWebContentRequired(modalInfo)) {
      this.showWebContent(modalInfo);
    } else {
      this.startupView.onStartupComplete();
    }
  }

  private final void showWebContent(ModalInfo modalInfo) {
    Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
    intent.putExtra("PPNativeHomeActivity.webContentUrl", modalInfo.getWebContentUrl());
    boolean closeEnabled = modalInfo.isCloseEnabled();
    intent.putExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", closeEnabled);
    // Back closes the modal only when its close button may.
    intent.putExtra("PPNativeHomeActivity.webContentDisableBackButton", !closeEnabled);
    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    // The dismiss receiver is registered only on the web-content path, so dismissModal runs only
    // for modals that opened web content.
    LocalBroadcastManager.getInstance(this.context).registerReceiver(this.dismissReceiver, new IntentFilter("WebDialogFragment.onDismiss"));
  }

  private final boolean isWebContentRequired(ModalInfo modalInfo) {
    return modalInfo.isWebContent();
  }

  private final void dismissModal() {
    // Uses the modalInfo saved in showStartupModal.
    this.dismissNotification.execute(this.context, this.modalInfo.getId());
    this.startupView.onStartupComplete();
  }

  @Override
  public void stop() {
    // The load started in attachView; unregistering a receiver that was already removed on
    // dismiss is allowed by the broadcast manager.
    this.startupListUseCase.execute();
    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.dismissReceiver);
  }

  @Override
  public void release() {
  }

  @Override
  public void start(Context context) {
  }

  /**
   * Callback to the screen, made once the modal step is done, either directly or after the web
   * content is dismissed.
   */
  public interface StartupView {
    void onStartupComplete();
  }

}
