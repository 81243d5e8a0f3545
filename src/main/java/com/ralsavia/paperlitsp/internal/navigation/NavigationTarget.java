/*
 * Maps each deep-link target name to a factory that builds its DeepLinkAction from an activity and
 * a parsed URI. Most constants forward URI.getRawPath() as the action's parameter string, three
 * forward getRawQuery() instead, and several ignore the URI. The constant names match the
 * upper-case authorities in links this package builds, such as READ and OPENLATESTISSUE.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import java.net.URI;

/**
 * A new target needs a constant with its own create override; because create is abstract, the enum
 * does not compile if a constant lacks one.
 */
public enum NavigationTarget {

  OPENNEWSSTANDSEARCH {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new SearchNewsstandAction(activity, uri.getRawPath());
    }
  },
  OPENBOOKMARKS {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new BookmarksAction(activity, uri.getRawPath());
    }
  },
  OPENNEWSSTAND {
    @Override
    public com.ralsavia.paperlitsp.internal.navigation.DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.NewsstandAction(activity, uri.getRawPath());
    }
  },
  READ {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new ReadIssueAction(activity, uri.getRawPath());
    }
  },
  OPENISSUE {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new ReadIssueAction(activity, uri.getRawPath());
    }
  },
  OPENFEED {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new FeedAction(activity, uri.getRawPath());
    }
  },
  /**
   * OPENWEBCONTENT creates DeepLinkActionWithFlag, while the tab-bar variant below uses
   * TabBarWebContentAction; both receive the raw path.
   */
  OPENWEBCONTENT {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.DeepLinkActionWithFlag(activity, uri.getRawPath());
    }
  },
  OPENWEBCONTENTFROMTABBAR {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new TabBarWebContentAction(activity, uri.getRawPath());
    }
  },
  /**
   * OPENPAPERLITFEED builds OpenRalsaviaFeedCommand, which is separate from OPENFEED's FeedAction.
   */
  OPENPAPERLITFEED {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new OpenRalsaviaFeedCommand(activity, uri.getRawPath());
    }
  },
  OPENSETTINGS {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.SettingsAction(activity, uri.getRawPath());
    }
  },
  OPENACCOUNT {
    @Override
    public com.ralsavia.paperlitsp.internal.navigation.DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.AccountAction(activity, uri.getRawPath());
    }
  },
  /**
   * OPENLASTISSUE resumes a saved issue and page and can fall back to OPENLATESTISSUE, whereas
   * OPENLATESTISSUE always opens the first listed issue at page 0.
   */
  OPENLASTISSUE {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.LastIssueAction(activity, uri.getRawPath());
    }
  },
  /**
   * REDEEMCOUPON passes the path to CouponAction, whereas OPENREDEEMCOUPON builds
   * RedeemCouponAction from the activity alone.
   */
  REDEEMCOUPON {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new CouponAction(activity, uri.getRawPath());
    }
  },
  OPENREDEEMCOUPON {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new RedeemCouponAction(activity);
    }
  },
  OPENCONTACTUS {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.ContactUsAction(activity, uri.getRawPath());
    }
  },
  OPENCREDITS {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.CreditsAction(activity, uri.getRawPath());
    }
  },
  OPENLATESTISSUE {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.LatestIssueAction(activity, uri.getRawPath());
    }
  },
  OPENUI {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new UiAction(activity, uri.getRawPath());
    }
  },
  OPENSSO {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new SsoAction(activity, uri.getRawPath());
    }
  },
  OPENSUBSCRIPTIONS {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new SubscriptionsAction(activity, uri.getRawPath());
    }
  },
  CRASH {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.CrashAction(activity, uri.getRawPath());
    }
  },
  RATETHISAPP {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new RateAppAction(activity, uri.getRawPath());
    }
  },
  DISMISS {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.DismissAction(activity, uri.getRawPath());
    }
  },
  TRACKEVENT {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new TrackEventAction(activity, uri.getRawQuery());
    }
  },
  SSOLOGIN {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new SsoLoginCommand(activity, uri.getRawQuery());
    }
  },

  /**
   * SSOLOGOUT takes nothing from the URI, like the activity-only constants further down.
   */
  SSOLOGOUT {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new SsoLogoutAction(activity);
    }
  },
  UPDATEDPMTOKEN {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new UpdatePmTokenAction(activity, uri.getRawQuery());
    }
  },
  REQUIREBILLINGPROCESS {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.BillingProcessAction(activity, uri.getRawPath());
    }
  },
  OPENHEADERFEED {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.HeaderFeedAction(activity, uri.getRawPath());
    }
  },
  /**
   * From OPENARCHIVE through OPENMENUACCOUNT, each factory passes only the activity;
   * ArchiveAction, for instance, is built with a null uri.
   */
  OPENARCHIVE {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.ArchiveAction(activity);
    }
  },
  RESTOREPURCHASES {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new RestorePurchaseCommand(activity);
    }
  },
  OPENHOMEWEB {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.HomeWebAction(activity);
    }
  },
  OPENMAGAZINE {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.MagazineAction(activity);
    }
  },
  OPENDIALOGOFFLINE {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.OfflineDialogAction(activity);
    }
  },
  OPENMYISSUES {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.MyIssuesAction(activity);
    }
  },
  OPENMENUACCOUNT {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new com.ralsavia.paperlitsp.internal.navigation.MenuAccountAction(activity);
    }
  },
  OPENFEATUREDARTICLE {
    @Override
    public DeepLinkAction create(FragmentActivity activity, URI uri) {
      return new OpenFeaturedArticleCommand(activity, uri.getRawPath());
    }
  };

  /**
   * Every override returns a new object, so each call yields a separate action with its own state
   * and nothing is cached.
   */
  public abstract DeepLinkAction create(FragmentActivity activity, URI uri);

}
