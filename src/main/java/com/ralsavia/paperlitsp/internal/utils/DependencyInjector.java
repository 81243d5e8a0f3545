/*
 * Keeps the app's shared objects in static fields that init fills once from the given context and
 * settings. It hands them out through getters, factory-built presenters and inject overloads,
 * which push them into a class through its Injector helper or its setters. init has to run before
 * the getters and inject methods, because they read these fields, and the providers passed to
 * factories read them again whenever they are called. The navigator, repository, analytics,
 * archive and billing binding are single shared instances. Most presenters, use cases and
 * controllers are built anew on each call.
 */
package com.ralsavia.paperlitsp.internal.utils;

import com.ralsavia.paperlitsp.interactors.IssueLoadInteractorImplFactory;
import com.ralsavia.paperlitsp.presentation.presenter.ApplicationSelectPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.ApplicationSelectPresenterFactory;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingServiceBinding;

import com.ralsavia.paperlitcore.WebJsInterface;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.api.ApiServiceImpl;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.configuration.ReaderConfiguration;
import com.ralsavia.paperlitcore.configuration.ThemeTinter;
import com.ralsavia.paperlitcore.core.RalsaviaCore;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitcore.domain.AuthStore;
import com.ralsavia.paperlitcore.domain.DomainCache;
import com.ralsavia.paperlitcore.interactor.IssuesInteractor;
import com.ralsavia.paperlitcore.interactor.IssuesInteractorImpl;
import com.ralsavia.paperlitcore.loader.IssueListLoader;
import com.ralsavia.paperlitcore.loader.PublicationLoader;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.SPApplicationInjector;
import com.ralsavia.paperlitsp.interactors.IssueInteractorFactory;
import com.ralsavia.paperlitsp.interactors.ListSubscriptionsUseCaseFactory;
import com.ralsavia.paperlitsp.interactors.BundlesUseCaseImpl;
import com.ralsavia.paperlitsp.data.IssueStatusUpdater;
import com.ralsavia.paperlitsp.presentation.presenter.MyIssuesPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.MyIssuesPresenterInjector;
import com.ralsavia.paperlitsp.interactors.ContentRequestInteractor;
import com.ralsavia.paperlitsp.interactors.ContentRequestInteractorImplFactory;
import com.ralsavia.paperlitsp.data.DataManager;
import com.ralsavia.paperlitsp.interactors.LogoutInteractorFactory;
import com.ralsavia.paperlitsp.interactors.DeleteAccountInteractorFactory;
import com.ralsavia.paperlitsp.internal.utils.cache.BitmapCache;
import com.ralsavia.paperlitsp.interactors.ContentListUseCase;
import com.ralsavia.paperlitsp.interactors.ContentListUseCaseImplFactory;
import com.ralsavia.paperlitsp.internal.navigation.AccountAction;
import com.ralsavia.paperlitsp.internal.navigation.AccountActionInjector;
import com.ralsavia.paperlitsp.internal.navigation.ArchiveAction;
import com.ralsavia.paperlitsp.internal.navigation.ArchiveInjector;
import com.ralsavia.paperlitsp.internal.navigation.BaseLoginCommand;
import com.ralsavia.paperlitsp.internal.navigation.LastIssueAction;
import com.ralsavia.paperlitsp.internal.navigation.LastIssueInjector;
import com.ralsavia.paperlitsp.internal.navigation.LatestIssueAction;
import com.ralsavia.paperlitsp.internal.navigation.LatestIssueInjector;
import com.ralsavia.paperlitsp.internal.navigation.OpenFeaturedArticleCommand;
import com.ralsavia.paperlitsp.internal.navigation.OpenRalsaviaFeedCommand;
import com.ralsavia.paperlitsp.internal.navigation.RestorePurchaseCommand;
import com.ralsavia.paperlitsp.presentation.presenter.AccountActionsPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.AccountActionsPresenterInjector;
import com.ralsavia.paperlitsp.presentation.presenter.AccountCheckPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.AccountCheckPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.SearchPresenter;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragmentInjector;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy;
import com.ralsavia.paperlitsp.presentation.view.component.MessageBanner;
import com.ralsavia.reader.util.settings.ReaderSettings;
import com.ralsavia.paperlitsp.presentation.presenter.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueListPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.IssueListPresenterInjector;
import com.ralsavia.paperlitsp.presentation.presenter.IssueNavigator;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueTabsPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.PagerViewBinder;
import com.ralsavia.paperlitsp.presentation.presenter.TabBarPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.TabBarPresenterFactory;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.TemplateManager;
import com.ralsavia.paperlitsp.presentation.view.dialogs.DialogManager;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialogInjector;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialogProviderInjector;
import com.ralsavia.paperlitsp.repository.SPDataRepository;
import com.ralsavia.paperlitsp.repository.SPDataRepositoryFactory;
import com.ralsavia.paperlitsp.presentation.presenter.RestoreController;
import com.ralsavia.paperlitsp.presentation.presenter.RestoreControllerFactory;
import com.ralsavia.paperlitsp.presentation.presenter.payment.PaymentController;
import com.ralsavia.paperlitsp.presentation.presenter.PaywallPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.ProductBundlesPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.ProductBundlesPresenterInjector;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragmentInjector;
import com.ralsavia.paperlitsp.session.SessionHandler;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.reader.ReaderContext;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.domain.executor.DownloadManager;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.model.archive.IssuesArchive;
import com.ralsavia.reader.model.bookmark.Bookmarks;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.reader.model.archivemodel.impl.ArchiveModel;
import com.ralsavia.reader.model.issue.IssueLoader;
import com.ralsavia.reader.model.issue.IssueLoaderFactory;
import com.ralsavia.reader.model.issue.IssueStore;
import com.ralsavia.reader.model.issuemodel.impl.IssueModel;
import com.ralsavia.reader.model.pagemodel.impl.PageModel;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.CoverUrlRetriever;
import com.ralsavia.reader.util.PaywallView;
import com.ralsavia.reader.util.cache.CacheStore;
import com.ralsavia.reader.util.files.FileManager;
import com.ralsavia.reader.util.tools.ReaderUtilities;
import com.ralsavia.readers.search.SearchActions;
import com.ralsavia.paperlitsp.interactors.FeedbackInteractorImpl;
import com.ralsavia.paperlitsp.presentation.presenter.InAppRatingBadPathPresenter;
import com.ralsavia.paperlitsp.presentation.view.fragment.inapprating.InAppRatingBadPathDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.inapprating.InAppRatingBadPathDialogInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.inapprating.InAppRatingBadPathEndDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.inapprating.InAppRatingBadPathEndDialogInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.inapprating.InAppRatingDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.inapprating.InAppRatingDialogInjector;
import com.ralsavia.reader.util.cache.DataCache;
import com.ralsavia.paperlitsp.interactors.IssueSearchUseCaseImplFactory;
import com.ralsavia.paperlitsp.presentation.mapper.SearchProvider;
import com.ralsavia.paperlitsp.presentation.presenter.IssueSearchPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueSearchPresenterInjector;
import com.ralsavia.paperlitcore.configuration.ConfigurationUpdateManager;
import com.ralsavia.paperlitcore.configuration.ConfigurationUpdateManagerFactory;
import com.ralsavia.paperlitcore.core.RalsaviaDomain;
import com.ralsavia.paperlitsp.interactors.ModalEventInteractorImplFactory;
import com.ralsavia.paperlitsp.interactors.LoadUserInteractorFactory;
import com.ralsavia.paperlitsp.presentation.presenter.StartupHandler;
import com.ralsavia.paperlitsp.presentation.presenter.StartupHandlerFactory;
import com.ralsavia.paperlitsp.presentation.presenter.StartupPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.StartupPresenterFactory;
import com.ralsavia.reader.domain.executor.EventsRegistry;
import com.ralsavia.paperlitsp.presentation.presenter.digicontent.DigiContentPresenter;
import com.ralsavia.paperlitsp.presentation.view.fragment.digicontent.DigiContentFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.digicontent.DigiContentFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannerWebView;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannerWebViewInjector;

/**
 * The app's component: holds the object graph, built once at start, and fills each class that
 * asks through that class's own Injector or Factory.
 */
public final class DependencyInjector {

    /**
     * Every field is assigned only in init and stays null until init runs. The lambdas handed to
     * factories read the fields at the moment the provider is called, not when the lambda is
     * created.
     */
    private static RalsaviaConfiguration configuration;
    private static AccountDomain accountDomain;
    private static AuthStore authStore;
    private static ApiService apiService;
    private static ThreadExecutor threadExecutor;
    private static PostExecutionThread postExecutionThread;
    private static RalsaviaAnalytics analytics;
    private static IssuesArchive archive;
    private static Bookmarks bookmarks;
    private static SPDataRepository dataRepository;
    private static BillingServiceBinding billingServiceBinding;
    /**
     * These two fields keep factories, not what they produce. getRestoreController,
     * getPaymentController and inject(AccountActionsPresenter) call get on them for each request.
     */
    private static RestoreControllerFactory restoreControllerFactory;
    private static ListSubscriptionsUseCaseFactory listSubscriptionsUseCaseFactory;
    /**
     * The context passed to init, stored as given. The broadcast manager, the resources read for
     * is_phone and every ReaderSettings built later all use it.
     */
    private static Context applicationContext;
    private static DigiContentNavigator navigator;
    private static BitmapCache bitmapCache;
    private static AccountCheckPresenterFactory accountCheckPresenterFactory;
    private static ThemeTinter themeTinter;
    private static DownloadManager downloadManager;
    private static IssueListLoader issueListLoader;

    /**
     * Only static members are used, so the constructor is private and never called.
     */
    private DependencyInjector() {
    }

    /** Builds the graph around the app's settings. */
    public static void init(Context context, RalsaviaConfiguration settings) {
        ContentLauncher.init(context);
        // Stored before anything else reads it, because inject methods and provider lambdas reach
        // for applicationContext whenever they are later called.
        applicationContext = context;
        navigator = new DigiContentNavigator();
        bitmapCache = new BitmapCache();
        themeTinter = new ThemeTinter();
        configuration = settings;
        accountDomain = AccountDomain.getInstance(context);
        authStore = new AuthStore();
        downloadManager = new DownloadManager();
        // ApiServiceImpl receives accountDomain, authStore, configuration and downloadManager
        // directly, not through providers, so those four are assigned on the lines above; moving
        // this line earlier would pass nulls.
        apiService = new ApiServiceImpl(accountDomain, authStore, configuration, new CacheStore(),
                new ReaderContext(context), downloadManager);
        threadExecutor = new ThreadExecutor();
        postExecutionThread = new PostExecutionThread();
        analytics = new RalsaviaAnalytics();
        archive = new IssuesArchive(context.getFilesDir());
        bookmarks = new Bookmarks(context.getFilesDir());
        // The providers let the repository read apiService and archive lazily, and both are
        // already set by now. get builds the repository once, and this one instance is what every
        // getter and inject method then hands out.
        dataRepository = SPDataRepositoryFactory.create(() -> apiService, () -> archive).get();
        // The repository's session is the same AuthStore instance that ApiServiceImpl received, so
        // both share one login state object.
        dataRepository.setSession(authStore);
        // A single binding for the app: inject methods add listeners to it rather than creating
        // new bindings.
        billingServiceBinding = new BillingServiceBinding(context);
        // The LocalBroadcastManager is fetched through the provider each time the factory asks, so
        // each restore controller gets it at its own creation.
        restoreControllerFactory = RestoreControllerFactory.create(() -> LocalBroadcastManager.getInstance(context));
        issueListLoader = new IssueListLoader(dataRepository, archive);
        // Only the factory is stored here; each get, such as in getPaymentController, builds over
        // the executors and this issueListLoader.
        listSubscriptionsUseCaseFactory = ListSubscriptionsUseCaseFactory.create(() -> threadExecutor,
                () -> postExecutionThread, () -> issueListLoader);
        // Analytics, executors and apiService are already assigned, and the providers would read
        // them later anyway; the factory is kept so getAccountCheckPresenter can call get per
        // request.
        accountCheckPresenterFactory = AccountCheckPresenterFactory.create(() -> context, () -> accountDomain,
                () -> apiService, () -> analytics, () -> threadExecutor, () -> postExecutionThread);
    }

    /**
     * Gives the application the shared configuration, analytics, archive and bitmap cache, plus
     * new reader models, utilities and stores created on every call. The reader configuration is
     * built from the configuration's string under the key "reader".
     */
    public static void inject(SPApplication application) {
        SPApplicationInjector.setConfiguration(application, configuration);
        SPApplicationInjector.setAnalytics(application, analytics);
        SPApplicationInjector.setReader(application,
                new ReaderConfiguration().setData(configuration.getStringForKey("reader")));
        SPApplicationInjector.setReaderUtil(application, new ReaderUtilities());
        SPApplicationInjector.setIssueModel(application, new IssueModel());
        SPApplicationInjector.setPageModel(application, new PageModel());
        SPApplicationInjector.setArchiveModel(application, new ArchiveModel());
        SPApplicationInjector.setArchive(application, archive);
        SPApplicationInjector.setUtils(application, new AppUtils());
        SPApplicationInjector.setIssueStore(application, new IssueStore());
        SPApplicationInjector.setPaywall(application, new PaywallView());
        SPApplicationInjector.setBitmapCache(application, bitmapCache);
        SPApplicationInjector.setDomainCache(application, new DomainCache());
        SPApplicationInjector.setCore(application, new RalsaviaCore());
        SPApplicationInjector.setSessionHandler(application, new SessionHandler());
    }

    /**
     * Fills the account menu with the shared configuration, account domain, navigator and bitmap
     * cache, and with objects obtained on this call: a new AccountActionsPresenter and
     * DialogManager, a tab bar presenter and a new PaymentController.
     */
    public static void inject(MenuAccountFragment fragment) {
        MenuAccountFragmentInjector.setConfiguration(fragment, configuration);
        MenuAccountFragmentInjector.setDomainService(fragment, accountDomain);
        MenuAccountFragmentInjector.setDigiContentNavigator(fragment, navigator);
        MenuAccountFragmentInjector.setBitmapCache(fragment, bitmapCache);
        // Taken from the stored application context, so the menu receives the app-wide local
        // broadcast manager rather than one tied to its own context.
        MenuAccountFragmentInjector.setBroadcastManager(fragment,
                LocalBroadcastManager.getInstance(applicationContext));
        MenuAccountFragmentInjector.setAccountActionsPresenter(fragment, new AccountActionsPresenter());
        MenuAccountFragmentInjector.setTabBarPresenter(fragment, getTabBarPresenter());
        MenuAccountFragmentInjector.setPaymentController(fragment, getPaymentController());
        MenuAccountFragmentInjector.setDialogManager(fragment, new DialogManager());
    }

    /**
     * Each call builds a new subscriptions use case from the stored factory, plus new logout and
     * delete-account interactors from fresh factories.
     */
    public static void inject(AccountActionsPresenter presenter) {
        AccountActionsPresenterInjector.setApplicationContext(presenter, applicationContext);
        AccountActionsPresenterInjector.setAccountUseCase(presenter, listSubscriptionsUseCaseFactory.get());
        AccountActionsPresenterInjector.setDataManager(presenter, new DataManager());
        AccountActionsPresenterInjector.setConfiguration(presenter, configuration);
        AccountActionsPresenterInjector.setLogoutUseCase(presenter, LogoutInteractorFactory.create(
                () -> threadExecutor, () -> postExecutionThread, () -> apiService, () -> accountDomain,
                () -> applicationContext, () -> analytics).get());
        AccountActionsPresenterInjector.setDeleteAccountUseCase(presenter, DeleteAccountInteractorFactory
                .newInstance(() -> threadExecutor, () -> postExecutionThread, () -> apiService).get());
        // The billing service arrives only when the shared binding calls this listener, which can
        // be after this method returns, so until then the presenter has none; every call adds one
        // more listener that holds the presenter.
        billingServiceBinding.addListener(service -> AccountActionsPresenterInjector.setBillingService(presenter, service));
    }

    /**
     * Each dialog gets its own new DialogManager as its provider.
     */
    public static void inject(PPDialog dialog) {
        PPDialogInjector.setProvider(dialog, new DialogManager());
    }

    public static void inject(DialogManager dialogManager) {
        PPDialogProviderInjector.setConfiguration(dialogManager, configuration);
        // The TemplateManager is built over the same shared configuration that the manager
        // receives on the line above.
        PPDialogProviderInjector.setTemplateManager(dialogManager, new TemplateManager(configuration));
    }

    /** The home's tab bar, over the app's one navigator and data repository. */
    public static TabBarPresenter getTabBarPresenter() {
        return TabBarPresenterFactory.create(() -> configuration, () -> navigator, () -> dataRepository).get();
    }

    public static ApiService getApiService() {
        return apiService;
    }

    /** The app's one data repository: its caches are the app's. */
    public static SPDataRepository getDataRepository() {
        return dataRepository;
    }

    /** The app's one billing service binding, shared among its listeners. */
    public static BillingServiceBinding getBillingServiceBinding() {
        return billingServiceBinding;
    }

    /**
     * Goes to the factory made in init on every call, so the broadcast manager provider is
     * evaluated for each controller.
     */
    public static RestoreController getRestoreController() {
        return restoreControllerFactory.get();
    }

    /** A controller that shows the user's subscriptions, loaded through the app's one repository. */
    public static PaymentController getPaymentController() {
        // A new controller on each call; only its use case comes from the factory stored in init.
        return new PaymentController(listSubscriptionsUseCaseFactory.get());
    }

    /** An account check over the app's one account list. */
    public static AccountCheckPresenter getAccountCheckPresenter() {
        return accountCheckPresenterFactory.get();
    }

    /**
     * The visibility policy is built from the is_phone boolean resource of the stored context. The
     * session and the result handler come from getAccountCheckPresenter and getSsoLoginPresenter,
     * built on this call.
     */
    public static void inject(SSOFragment fragment) {
        SSOFragmentInjector.injectVisibilityPolicy(fragment,
                new VisibilityPolicy(applicationContext.getResources().getBoolean(R.bool.is_phone)));
        SSOFragmentInjector.injectSession(fragment, getAccountCheckPresenter());
        SSOFragmentInjector.injectResultHandler(fragment, getSsoLoginPresenter());
        SSOFragmentInjector.injectAnalytics(fragment, analytics);
    }

    /** The SSO login over the app's backend client, account and billing. */
    public static SsoLoginPresenter getSsoLoginPresenter() {
        // The logout and delete-account factories are created on each call and passed on as method
        // references, so an interactor is made only when the presenter's factory calls that
        // provider.
        LogoutInteractorFactory logout = LogoutInteractorFactory.create(() -> threadExecutor,
                () -> postExecutionThread, () -> apiService, () -> accountDomain, () -> applicationContext,
                () -> analytics);
        // As with the IssueMapper provider below, which builds a new mapper over the shared
        // repository each time it is called.
        DeleteAccountInteractorFactory deleteAccount = DeleteAccountInteractorFactory.newInstance(
                () -> threadExecutor, () -> postExecutionThread, () -> apiService);
        // The billing service provider is not used by the presenter: it binds the service itself.
        return SsoLoginPresenterFactory.create(() -> applicationContext,
                () -> apiService, () -> threadExecutor, () -> postExecutionThread, () -> configuration,
                () -> navigator, () -> new IssueMapper(dataRepository), () -> null, () -> analytics,
                MessageBanner::getInstance, logout::get, deleteAccount::get).get();
    }

    /**
     * The profile screen uses the shared bitmap cache as its image loader and the shared
     * configuration. The ReaderSettings, PaymentController and DialogManager are new on every
     * call.
     */
    public static void inject(SSOProfileFragment fragment) {
        SSOProfileFragmentInjector.injectImageLoader(fragment, bitmapCache);
        SSOProfileFragmentInjector.injectConfiguration(fragment, configuration);
        SSOProfileFragmentInjector.injectPreferences(fragment, new ReaderSettings(applicationContext));
        SSOProfileFragmentInjector.injectBillingPresenter(fragment, getPaymentController());
        SSOProfileFragmentInjector.injectDialogBuilder(fragment, new DialogManager());
    }

    /**
     * The fragment and its presenter share the one ThemeTinter from init. The presenter factory
     * gets method references, so the account check, SSO login and payment controller are built
     * through their getters only when it calls them, and ProductBundlesPresenter::new makes a
     * fresh bundles presenter on each call.
     */
    public static void inject(PaywallDialogFragment fragment) {
        PaywallDialogFragmentInjector.setThemeTinter(fragment, themeTinter);
        PaywallDialogFragmentInjector.setPresenter(fragment, PaywallPresenterFactory.create(() -> configuration,
                () -> themeTinter, () -> analytics, () -> navigator, DependencyInjector::getAccountCheckPresenter,
                DependencyInjector::getSsoLoginPresenter, DependencyInjector::getPaymentController,
                ProductBundlesPresenter::new).get());
    }

    /**
     * The bundles use case is constructed directly, without a factory, over the shared executors
     * and API service.
     */
    public static void inject(ProductBundlesPresenter presenter) {
        ProductBundlesPresenterInjector.injectUseCase(presenter,
                new BundlesUseCaseImpl(threadExecutor, postExecutionThread, apiService));
    }

    /** A loader of an issue to read, over the app's backend client, executors and downloads. */
    public static IssueLoader getIssueLoader() {
        // FileManager::getInstance is passed as the provider, so the file manager is fetched when
        // the loader factory asks for it, not here.
        return IssueLoaderFactory.newInstance(() -> apiService, FileManager::getInstance,
                () -> threadExecutor, () -> postExecutionThread, () -> downloadManager).get();
    }

    /** The reader's search in an issue, answered by the backend. */
    public static SearchActions getSearchActions() {
        // Each call wraps a new issue interactor, from a new factory, in a new SearchPresenter.
        return new SearchPresenter(IssueInteractorFactory.create(() -> threadExecutor,
                () -> postExecutionThread, () -> apiService).get());
    }

    /** The presenter's self-injection: the same parts as getIssueListPresenter's. */
    public static void inject(IssueListPresenter presenter) {
        // injectDependency is called with six argument types, so Java chooses an overload by each
        // argument's static type. The mapper and the IssueNavigator are new on each call; the
        // others are the shared fields.
        IssueListPresenterInjector.injectDependency(presenter, new IssueMapper(dataRepository));
        IssueListPresenterInjector.injectDependency(presenter, new IssueNavigator(navigator));
        IssueListPresenterInjector.injectDependency(presenter, dataRepository);
        IssueListPresenterInjector.injectDependency(presenter, configuration);
        IssueListPresenterInjector.injectDependency(presenter, apiService);
        IssueListPresenterInjector.injectDependency(presenter, threadExecutor);
    }

    /** The policy of the newsstand's pages, for this device (R.bool.is_phone). */
    public static void inject(IssueTabsPagerAdapter adapter) {
        // The adapter's load-more listener is a new VisibilityPolicy, built on each call from the
        // is_phone resource.
        PagerViewBinder.setLoadMoreListener(adapter,
                new VisibilityPolicy(applicationContext.getResources().getBoolean(R.bool.is_phone)));
    }

    /** A list of issues' presenter; its purchase receiver refreshes the list without the billing service. */
    public static IssueListPresenter getIssueListPresenter() {
        // The mapper and navigator providers build new instances each time they are called; the
        // other non-null providers return the shared fields.
        return IssueListPresenterFactory.create(() -> dataRepository,
                () -> new IssueMapper(dataRepository), () -> new IssueNavigator(navigator),
                () -> configuration, () -> null, () -> apiService, () -> threadExecutor).get();
    }

    public static CoverUrlRetriever getCoverUrlRetriever() {
        // A new retriever on every call, over the shared configuration.
        return new CoverUrlRetriever(configuration);
    }

    public static BitmapCache getBitmapCache() {
        return bitmapCache;
    }

    public static void inject(InAppRatingDialog dialog) {
        InAppRatingDialogInjector.setConfiguration(dialog, configuration);
    }

    public static void inject(InAppRatingBadPathDialog dialog) {
        InAppRatingBadPathDialogInjector.setConfiguration(dialog, configuration);
        // The feedback interactor gets a DataCache created just for it, not a cache shared with
        // other objects.
        InAppRatingBadPathDialogInjector.setPresenter(dialog, new InAppRatingBadPathPresenter(
                new FeedbackInteractorImpl(threadExecutor, postExecutionThread, new DataCache(), apiService)));
    }

    public static void inject(InAppRatingBadPathEndDialog dialog) {
        InAppRatingBadPathEndDialogInjector.setNavigator(dialog, navigator);
    }

    /** The app's settings, as the app's start built them. */
    public static RalsaviaConfiguration getConfiguration() {
        return configuration;
    }

    public static ThreadExecutor getThreadExecutor() {
        return threadExecutor;
    }

    public static IssueListLoader getIssueListLoader() {
        return issueListLoader;
    }

    /** The archive and the user's issues, with the app's session. */
    public static IssuesInteractor getIssuesInteractor() {
        // A new interactor on each call; inject(MyIssuesPresenter) builds the same type from the
        // same three shared objects.
        return new IssuesInteractorImpl(dataRepository, archive, authStore);
    }

    public static ContentRequestInteractor getContentRequestInteractor() {
        // Both the factory and its interactor are created on each call.
        return ContentRequestInteractorImplFactory.newInstance(() -> threadExecutor,
                () -> postExecutionThread, () -> apiService).get();
    }

    /** The web pages' JS bridge tracks through the app's analytics. */
    public static void inject(WebJsInterface bridge) {
        bridge.setPpAnalytics(analytics);
    }

    public static void inject(MyIssuesPresenter presenter) {
        // The status updater below is given the same IssuesArchive instance as this interactor.
        MyIssuesPresenterInjector.setMyIssuesListUseCase(presenter, new IssuesInteractorImpl(dataRepository, archive, authStore));
        MyIssuesPresenterInjector.setIssueStatusUpdater(presenter, new IssueStatusUpdater(archive));
    }

    /**
     * The one navigator built in init; callers of this getter and the inject methods all receive
     * that same instance.
     */
    public static DigiContentNavigator getNavigator() {
        return navigator;
    }

    public static AccountDomain getAccountDomain() {
        return accountDomain;
    }

    public static RalsaviaAnalytics getAnalytics() {
        return analytics;
    }

    public static void inject(AccountAction action) {
        AccountActionInjector.injectNavigator(action, navigator);
    }

    /**
     * Each action gets its own content list use case, because getContentListUseCase builds a new
     * one per call.
     */
    public static void inject(ArchiveAction action) {
        ArchiveInjector.injectNavigator(action, navigator);
        ArchiveInjector.injectPublicationListUseCase(action, getContentListUseCase());
    }

    public static void inject(LastIssueAction action) {
        LastIssueInjector.injectNavigator(action, navigator);
        LastIssueInjector.injectConfiguration(action, configuration);
        LastIssueInjector.injectPublicationListUseCase(action, getContentListUseCase());
        // The shared repository itself is passed as the issue list use case.
        LastIssueInjector.injectIssueListUseCase(action, dataRepository);
    }

    public static void inject(LatestIssueAction action) {
        LatestIssueInjector.injectNavigator(action, navigator);
        LatestIssueInjector.injectIssueListUseCase(action, dataRepository);
        // The PublicationLoader is new on each call, over the shared repository.
        LatestIssueInjector.injectPublicationLoader(action, new PublicationLoader(dataRepository));
    }

    /**
     * Commands are filled through their own setters rather than Injector helpers.
     */
    public static void inject(OpenFeaturedArticleCommand command) {
        command.setNavigator(navigator);
        command.setFeaturedArticleService(getContentListUseCase());
        command.setApi(apiService);
        command.setConfiguration(configuration);
    }

    public static void inject(OpenRalsaviaFeedCommand command) {
        command.setNavigator(navigator);
        command.setConfiguration(configuration);
        command.setApi(apiService);
    }

    public static void inject(RestorePurchaseCommand command) {
        // Each command gets a restore controller from the stored factory's get.
        command.setRestorePurchasePresenter(getRestoreController());
        command.setNavigator(navigator);
    }

    /**
     * The command's fields are assigned directly, so they have to be visible from this package.
     */
    public static void inject(BaseLoginCommand command) {
        command.configuration = configuration;
        command.navigator = navigator;
    }

    /** The sign-in's app choice, on an app search of its own. */
    public static ApplicationSelectPresenter getApplicationSelectPresenter() {
        // The inner interactor factory and its interactor are built only when the presenter
        // factory calls the outer provider.
        return ApplicationSelectPresenterFactory.create(() -> IssueLoadInteractorImplFactory.newInstance(
                () -> apiService, () -> threadExecutor, () -> postExecutionThread).get()).get();
    }

    /** The search's presenter; its model comes from the screen once the newsstand's data load. */
    public static void inject(IssueSearchPresenter presenter) {
        // A new search use case for each presenter, from a freshly created factory.
        IssueSearchPresenterInjector.injectSearchUseCase(presenter, IssueSearchUseCaseImplFactory.create(
                () -> threadExecutor, () -> postExecutionThread, () -> apiService).get());
        IssueSearchPresenterInjector.injectReaderSettings(presenter, new ReaderSettings(applicationContext));
        IssueSearchPresenterInjector.injectAnalytics(presenter, analytics);
        IssueSearchPresenterInjector.injectSearchProvider(presenter, new SearchProvider());
        // As in inject(AccountActionsPresenter), the billing service comes later through a
        // listener added to the shared binding, one per call.
        billingServiceBinding.addListener(service -> IssueSearchPresenterInjector.injectBillingServices(presenter, service));
    }

    /** The publications, then the categories, from the app's one data repository. */
    public static ContentListUseCase getContentListUseCase() {
        // A new factory and use case on each call, so inject(ArchiveAction),
        // inject(LastIssueAction) and inject(DigiContentFragment) do not share one.
        return ContentListUseCaseImplFactory.create(() -> dataRepository, () -> threadExecutor,
                () -> postExecutionThread).get();
    }

    /** The start's configuration load, on the app's one navigator. */
    public static StartupHandler getStartupHandler() {
        // A new handler on each call, over the shared context, configuration and navigator.
        return StartupHandlerFactory.newInstance(() -> applicationContext, () -> configuration, () -> navigator).get();
    }

    /** The project configuration's fetch and updates. */
    public static ConfigurationUpdateManager getConfigurationUpdateManager() {
        // The domain provider builds a new RalsaviaDomain each time it is called.
        // EventsRegistry::new and ThemeTinter::new also create fresh objects, so the tinter seen
        // here is not the shared themeTinter field.
        return ConfigurationUpdateManagerFactory.create(() -> configuration, () -> apiService,
                () -> new RalsaviaDomain(apiService, dataRepository), () -> threadExecutor, EventsRegistry::new,
                ThemeTinter::new).get();
    }

    /** The startup modal's presenter. */
    public static StartupPresenter getStartupPresenter() {
        // Both interactor providers build their factory and interactor anew each time the
        // presenter factory calls them.
        return StartupPresenterFactory.create(() -> applicationContext,
                () -> LoadUserInteractorFactory.create(() -> configuration, () -> apiService,
                        () -> threadExecutor, () -> postExecutionThread).get(),
                () -> ModalEventInteractorImplFactory.newInstance(() -> threadExecutor, () -> apiService).get()).get();
    }

    public static IssuesArchive getArchive() {
        return archive;
    }

    /** The reader's bookmarks, kept by the app. */
    public static Bookmarks getBookmarks() {
        return bookmarks;
    }

    public static void inject(DigiContentFragment fragment) {
        // The presenter is created here, around a new content list use case.
        DigiContentFragmentInjector.setPresenter(fragment, new DigiContentPresenter(getContentListUseCase()));
        DigiContentFragmentInjector.setNavigator(fragment, navigator);
        DigiContentFragmentInjector.setConfiguration(fragment, configuration);
    }

    /** The newsstand's ad banners track through the app's analytics. */
    public static void inject(NewsstandBannerWebView banner) {
        // The banner's analytics is the same instance that getAnalytics returns.
        NewsstandBannerWebViewInjector.setAnalytics(banner, analytics);
    }
}
