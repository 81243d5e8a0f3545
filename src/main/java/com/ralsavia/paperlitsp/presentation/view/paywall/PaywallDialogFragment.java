/*
 * A dialog fragment that hosts the paywall: a presenter fills it with SectionViews through
 * addElement and drives purchase verification. In onAttach, injection supplies the presenter and
 * theme tinter and the presenter binds its service. onCreate restores the model and type from the
 * saved state or the arguments and attaches the view. The presenter then follows the lifecycle:
 * refresh when the activity is created, start on resume, release on pause, stop on destroy, and
 * detachView on detach. During verification a shared waiting dialog is shown in the activity's
 * fragment manager, and hideProgress dismisses it.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.paperlitcore.configuration.ThemeTinter;
import com.ralsavia.paperlitcore.reporting.ErrorReporter;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.colors.ColorResolver;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.PaywallPresenter;
import com.ralsavia.paperlitsp.presentation.view.SectionView;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseDialogFragment;
import com.ralsavia.reader.ui.dialogs.ErrorReport;
import com.ralsavia.reader.ui.dialogs.ProgressDialogFragment;

import java.util.ArrayList;

/**
 * Implements the paywall dialog fragment.
 */

public class PaywallDialogFragment extends BaseDialogFragment implements PaywallView {

   /**
    * Progress dialog shown during purchase verification, with the localized please-wait text as
    * its message.
    */
   public static class WaitingDialogFragment extends ProgressDialogFragment {
      @Override
      protected String getLoadingMessage() {
         return getString(R.string.sp_please_wait);
      }
   }

   /**
    * The activity's fragment manager holds the waiting dialog under this tag, so an existing one
    * can be found again, for example after the fragment is recreated.
    */
   private static final String DIALOG_TAG_WAITING = "PAYWALL_DIALOG_FRAGMENT_WAITING_DIALOG";

   /**
    * Factory.
    * 
    * @param model
    *       the model
    * @return a new instance
    */
   public static PaywallDialogFragment newInstance(PaywallModel model, int equivalentContent) {

      final Bundle arguments = new Bundle();
      arguments.putParcelable("PaywallDialogFragment.model", model);
      arguments.putInt("PaywallDialogFragment.type", equivalentContent);

      final PaywallDialogFragment fragment = new PaywallDialogFragment();
      fragment.setArguments(arguments);
      return fragment;
   }

   /**
    * the model
    */
   private PaywallModel model;

   /**
    * The type
    */
   private int type;

   /**
    * the bound views
    */
   @BindView(R.id.sections_container)
   LinearLayout sectionContainer;
   /**
    * The close button gets the primary tint and dismisses the dialog when clicked.
    */
   @BindView(R.id.close)
   ImageView close;
   @BindView(R.id.fragment_issue_paywall_loading_spinner)
   View loadingSpinner;

   /**
    * the presenter
    */
   PaywallPresenter presenter;

   /**
    * the theme tinter
    */
   ThemeTinter themeTinter;

   /**
    * the butterknife unbinder
    */
   private Unbinder unbinder;

   /**
    * the waiting dialog
    */
   private WaitingDialogFragment waitingDialog;

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      final Bundle source;
      // Saved state wins over the arguments, so values saved before a recreation replace the ones
      // from newInstance.
      if (savedInstanceState == null) {
         source = getArguments();
      } else {
         source = savedInstanceState;
      }
      restoreState(source);
   }

   /**
    * Restores the state and attaches this view to the presenter.
    * 
    * @param source
    *       the saved state
    */
   private void restoreState(final Bundle source) {
      // With no source, model stays null and type stays 0, but the view is still attached.
      if (source != null) {
         model = source.getParcelable("PaywallDialogFragment.model");
         type = source.getInt("PaywallDialogFragment.type");
      }

      // This uses the presenter that onAttach injected; the fragment lifecycle runs onAttach
      // before onCreate, so the presenter is set by now.
      presenter.attachView(this);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Injection must come before bindService, because the presenter field is empty until it
      // runs.
      DependencyInjector.inject(this);
      presenter.bindService(context);
   }

   @Override
   public void onDetach() {
      presenter.detachView();
      super.onDetach();
   }

   @Override
   public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      final View viewContent = inflater.inflate(R.layout.fragment_issue_paywall, container, false);

      // The unbinder is kept so onDestroyView can release the views.
      unbinder = ButterKnife.bind(this, viewContent);

      setupTintedButton(close, R.color.primary_tint_color_1, this::onCloseClicked);

      // The tint is applied after binding, because applyTint uses the bound close button.
      applyTint(viewContent);
      return viewContent;
   }

   private void onCloseClicked(final View view) {
      dismiss();
   }

   /**
    * Applies the tint to views.
    */
   private void applyTint(final View viewContent) {
      // The root view gets the primary background color and the close button the primary tint
      // color; onDestroyView unregisters these same two views from the tinter.
      final ColorResolver colorResolver = new ColorResolver();
      themeTinter.applyColor(colorResolver.resolve(R.color.primary_background_color_1),
            viewContent);

      themeTinter.applyColor(colorResolver.resolve(R.color
            .primary_tint_color_1), close);
   }

   @Override
   public void addElement(final SectionView content) {
      // When the view is not bound, sectionContainer is null and the section is silently dropped.
      if (sectionContainer != null) {
         sectionContainer.addView(content);
      }
   }

   @Override
   public ArrayList<SectionView> getElements() {
      final ArrayList<SectionView> sections;
      if (sectionContainer != null) {
         // A new list is built on every call, one entry per child of the container; when the view
         // is not bound, the list is empty.
         sections = new ArrayList<SectionView>(sectionContainer.getChildCount());
         for (int i = 0; i < sectionContainer.getChildCount(); ++i) {
            final View child = sectionContainer.getChildAt(i);
            // Each child is cast to SectionView, so the container is expected to hold only views
            // added through addElement.
            sections.add((SectionView) child);
         }
      } else {
         sections = new ArrayList<SectionView>(0);
      }
      return sections;
   }

   @Override
   public void onDestroyView() {
      // The tinter lets go of the root view and the close button while they are still there.
      themeTinter.unregister(getView());
      themeTinter.unregister(close);
      // Unbinding comes after the tinter has released the views and the superclass has run.
      super.onDestroyView();
      /*
       * Release the butterknife bindings.
       */
      unbinder.unbind();
   }

   @Override
   public Dialog onCreateDialog(final Bundle savedInstanceState) {
      final Dialog dialog = super.onCreateDialog(savedInstanceState);
      final Window window = dialog.getWindow();
      if (window != null) {
         // The title feature is requested before the dialog gets any content, as
         // Window.requestFeature requires, so the dialog has no title bar.
         window.requestFeature(Window.FEATURE_NO_TITLE);
      }
      return dialog;
   }

   @Override
   public void onActivityCreated(final Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The presenter refreshes its data once the host activity exists.
      presenter.refresh();
   }

   @Override
   public void onResume() {
      super.onResume();
      // The presenter receives the application context from the getContext override below, or null
      // when the fragment is detached.
      presenter.start(getContext());
   }

   @Override
   public void onPause() {
      super.onPause();
      // Work the presenter started in onResume is released on every pause.
      presenter.release();
   }

   @Override
   public void onDestroy() {
      // The presenter is stopped before the superclass tears down the fragment.
      presenter.stop();

      super.onDestroy();
   }

   /**
    * Saves the UI state.
    */
   @Override
   public void onSaveInstanceState(final Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putParcelable("PaywallDialogFragment.model", model);
      outState.putInt("PaywallDialogFragment.type", type);
   }

   @Override
   public Context getContext() {
      final FragmentActivity activity = getActivity();
      // Returns the application context rather than the activity, and null once the fragment has
      // no activity.
      return activity != null ? activity.getApplicationContext() : null;
   }

   @Override
   public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      // The presenter sees the result before the superclass handles it.
      presenter.onActivityResult(requestCode, resultCode, data);
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onVerificationStarted() {
      final FragmentActivity activity = getActivity();
      // While detached there is no fragment manager, so verification shows no waiting dialog.
      if (activity == null) {
         return;
      }

      final FragmentManager fragmentManager = activity.getSupportFragmentManager();

      Fragment fragment = fragmentManager.findFragmentByTag(DIALOG_TAG_WAITING);
      // The waiting dialog is chosen in order: the one held in the field, else one already in the
      // fragment manager under the tag, else a new one.
      if (waitingDialog == null) {
         if (fragment != null) {
            waitingDialog = (WaitingDialogFragment) fragment;
         } else {
            waitingDialog = new WaitingDialogFragment();
         }
      }
      // Shows only if not already added, which avoids adding the same fragment twice. It is added
      // at once, so a purchase that ends right after can hide it.
      if ((!waitingDialog.isAdded()) && (!waitingDialog.isHidden())) {
         waitingDialog.showNow(fragmentManager, DIALOG_TAG_WAITING);
      }
   }

   @Override
   public void hideProgress() {
      // Does nothing when no waiting dialog was ever created.
      if (waitingDialog != null) {
         try {
            if (waitingDialog.isAdded()) {
               // dismissAllowingStateLoss also works after the activity has saved its state; if it
               // still throws IllegalStateException, the error is reported instead of crashing.
               waitingDialog.dismissAllowingStateLoss();
            }
         } catch (IllegalStateException e) { // NOSONAR
            final ErrorReporter reporter = new ErrorReporter();
            reporter.report(new ErrorReport(waitingDialog));
         }
      }
   }

   @Override
   public PaywallModel getModel() {
      return model;
   }

   @Override
   public int getStatus() {
      // Returns the type, which is the equivalentContent passed to newInstance or the value
      // restored from saved state.
      return type;
   }
}
