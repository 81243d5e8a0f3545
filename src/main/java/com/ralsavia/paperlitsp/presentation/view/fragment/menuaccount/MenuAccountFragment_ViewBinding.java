/*
 * Binds the views of an inflated menu account layout to the fields of a MenuAccountFragment by
 * resource id, and clears them again on unbind. The constructor does all the lookups at once. Each
 * lookup goes through ButterKnife's findRequiredView helpers, which throw when the id is absent
 * from the source view, so the layout must contain every listed id. The binding keeps the target
 * until unbind, which nulls every bound field and can run only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public final class MenuAccountFragment_ViewBinding implements Unbinder {
  private MenuAccountFragment target;

  /**
   * The constructor is the only place views are looked up; the source is expected to be the root
   * of the fragment's inflated layout.
   */
  public MenuAccountFragment_ViewBinding(MenuAccountFragment target, View source) {
    this.target = target;

    // The two layouts are taken as plain Views with no type check, while the later fields are cast
    // to the given class, so a view of the wrong type there fails at bind time.
    target.loggedOutLayout = Utils.findRequiredView(source, R.id.loggedOutLayout, "field 'loggedOutLayout'");
    target.loggedInLayout = Utils.findRequiredView(source, R.id.loggedInLayout, "field 'loggedInLayout'");
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginButton, "field 'loginButton'", PPButton.class);
    target.logoutButton = Utils.findRequiredViewAsType(source, R.id.logoutButton, "field 'logoutButton'", PPButton.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.usernameTextView, "field 'usernameTextView'", PPTextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.emailTextView, "field 'emailTextView'", PPTextView.class);
    target.settingsTextView = Utils.findRequiredViewAsType(source, R.id.settingsTextView, "field 'settingsTextView'", PPTextView.class);
    target.settingsRecyclerView = Utils.findRequiredViewAsType(source, R.id.settingsRecyclerView, "field 'settingsRecyclerView'", RecyclerView.class);
    target.supportTextView = Utils.findRequiredViewAsType(source, R.id.supportTextView, "field 'supportTextView'", PPTextView.class);
    target.supportRecyclerView = Utils.findRequiredViewAsType(source, R.id.supportRecyclerView, "field 'supportRecyclerView'", RecyclerView.class);
    target.chevronImageView = Utils.findRequiredViewAsType(source, R.id.chevronImageView, "field 'chevronImageView'", ImageView.class);
    target.deleteAccountTextView = Utils.findRequiredViewAsType(source, R.id.deleteAccountTextView, "field 'deleteAccountTextView'", PPTextView.class);
    target.subscriptionsLayout = Utils.findRequiredViewAsType(source, R.id.subscriptionsLayout, "field 'subscriptionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MenuAccountFragment target = this.target;
    // A second unbind finds target already null and throws, which keeps the fields from being
    // cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding no longer holds the
    // fragment.
    this.target = null;

    // Nulling every view field lets the fragment outlive its view hierarchy without keeping the
    // views alive.
    target.loggedOutLayout = null;
    target.loggedInLayout = null;
    target.loginButton = null;
    target.logoutButton = null;
    target.avatarImageView = null;
    target.usernameTextView = null;
    target.emailTextView = null;
    target.settingsTextView = null;
    target.settingsRecyclerView = null;
    target.supportTextView = null;
    target.supportRecyclerView = null;
    target.chevronImageView = null;
    target.deleteAccountTextView = null;
    target.subscriptionsLayout = null;
  }
}
