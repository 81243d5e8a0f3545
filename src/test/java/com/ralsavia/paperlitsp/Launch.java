package com.ralsavia.paperlitsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitcore.identity.DeviceIdProvider;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stubs.server.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, playing the host's part: starts the backend stand-in (unless
 * -Dbackend=off), registers BillingSPService for binding, launches the splash screen, follows the activities it opens, hands the app a deep link
 * (-Dlink=ralsavia://...), taps the views named by text or id (-Dtap=Name,id_name,...; an item
 * id_name=text types the text into that field, ~Name long-presses, "\," is a comma in a name), then
 * prints the texts on screen, dialogs included, and writes a screenshot (-Dshot=file.png, target/screen.png by default).
 * -Duser=email:password signs that user in at the backend before the app starts (the first
 * start), as the app's login does;
 * -Dstarts=N starts the app N times in one run, keeping its stored preferences and files; the
 * taps are done on the last start, those of -DtapK=A,B (as -Dtap) on start K before it.
 * -Dpreviewer=true starts a previewer build (its saved settings enable the platform): the app is
 * chosen at sign-in first.
 * -Dlog=true also prints the app's log (and the device id at each start).
 * -Dopen=METHOD opens a screen on the home, before the taps, by the navigator's METHOD(activity).
 * -Dproject=NAME has the stand-in serve that project's configuration (stubs/server/data/projects.json);
 * -Dmodal=ID has it offer that startup modal (stubs/server/data/modals.json).
 * -Dwait=S lets S seconds of the app's time pass before the texts are printed; a web view in sight
 * (a pager's current page) is printed as its URL.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dlink=...] [-Dtap=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private Activity current;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        BackendStandIn backend = "off".equals(System.getProperty("backend")) ? null : BackendStandIn.start();
        if (backend != null) {
            backend.useProject(System.getProperty("project", "default"));
            backend.offerModal(System.getProperty("modal"));
        }
        try {
            run();
        } finally {
            if (backend != null) backend.stop();
        }
        if (Boolean.getBoolean("log")) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ralsavia")) {
                System.out.println("log " + item.type + " " + item.msg);
            }
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService to BillingSPService gets this binder, from a service created here rather
        // than by the app.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class),
                Robolectric.buildService(BillingSPService.class).create().get().onBind(null));
        Intent start = new Intent(Intent.ACTION_MAIN);
        String link = System.getProperty("link", "");
        // A deep link replaces the MAIN intent, and the same intent starts the splash on every
        // start.
        if (!link.isEmpty()) start = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (Boolean.getBoolean("previewer")) { // a previewer build: its saved settings enable the platform
            // The saved version must equal the installed versionCode or the start drops the saved
            // configuration; onCreate then reloads it.
            app.getSharedPreferences("Ralsavia", 0).edit().putString("SPConfiguration.savedConfiguration", "{\"platform\":{\"enabled\":true}}")
                    .putInt("SPConfiguration.appVersion", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode).commit();
            app.onCreate();
        }
        int starts = Integer.getInteger("starts", 1);
        for (int i = 1; i <= starts; i++) {
            if (i > 1) {
                // A new start of the app: its stored preferences and files stay, the object graph is rebuilt.
                for (ActivityController<? extends Activity> activity : started) activity.pause().stop().destroy();
                started.clear();
                app.onCreate();
                System.out.println("start " + i);
            }
            // A password with a colon gives more than two parts and so no sign-in.
            String[] user = System.getProperty("user", "").split(":");
            if (i == 1 && user.length == 2) logIn(app, user[0], user[1]);
            current = open(Robolectric.buildActivity(SPSplashScreenActivity.class, start));
            follow();
            if (Boolean.getBoolean("log")) System.out.println("device id " + DeviceIdProvider.getInstance().getDeviceId());
            // The taps of start K are done before the app restarts; the last start's taps come
            // after -Dopen.
            if (i < starts) tap(System.getProperty("tap" + i, ""));
        }
        String open = System.getProperty("open", "");
        if (!open.isEmpty()) {
            // METHOD must be public and take one Activity; otherwise the reflective lookup throws
            // and the run fails.
            DigiContentNavigator.class.getMethod(open, Activity.class).invoke(DependencyInjector.getNavigator(), current);
            follow();
        }
        tap(System.getProperty("tap", ""));
        int wait = Integer.getInteger("wait", 0);
        if (wait > 0) {
            // Advances the main looper's clock by S seconds, running what falls due, then follows
            // what that started.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(wait));
            follow();
        }
        System.out.println("screen: " + current.getClass().getSimpleName());
        for (View root : roots()) print(root);
        shoot(new File(System.getProperty("shot", "target/screen.png")));
    }

    /** Types into, taps or long-presses the views the list names, in order. */
    private void tap(String names) throws InterruptedException {
        // Splits on commas with no backslash before them: A\,B,c gives A\,B and c, and the next
        // line turns the first into A,B.
        for (String name : names.split("(?<!\\\\),")) {
            name = name.replace("\\,", ",");
            boolean longPress = name.startsWith("~");
            if (longPress) name = name.substring(1);
            // Checked after the ~ is stripped, so a lone ~ or an empty item is skipped.
            if (name.isEmpty()) continue;
            // Only the first = splits, so q=a=b types a=b into q; a name holding = is always
            // typed, never tapped.
            String[] typed = name.split("=", 2);
            if (typed.length == 2) {
                View field = find(typed[0]);
                System.out.println("type " + name + (field instanceof TextView ? "" : ": no such field"));
                if (field instanceof TextView) ((TextView) field).setText(typed[1]);
                continue;
            }
            View view = find(name);
            System.out.println("tap " + name + (view == null ? ": not on screen" : ""));
            // A list item is clicked through its list, even with ~, and not by the climb below.
            if (view != null && view.getParent() instanceof AdapterView) { // an item of a list, e.g. a dialog's
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                view = null;
            }
            // Climbs to the nearest clickable ancestor, such as the button around a matched label;
            // if none is found, nothing is tapped.
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null && longPress) view.performLongClick();
            else if (view != null) view.performClick();
            follow();
        }
    }

    /** Signs a user in at the backend, as the app's login does. */
    private static void logIn(Application app, String email, String password) throws Exception {
        JSONObject login = new JSONObject().put("loginType", "email")
                .put("credentials", new JSONObject().put("username", email).put("password", password));
        DependencyInjector.getApiService().getPublications(0); // opens the anonymous session the login binds
        DependencyInjector.getApiService().authenticate(app, login, new ApiService.AccountCallback() {
            @Override
            public void onSuccess(AccountDomain account) {
                System.out.println("logged in: " + account.getAccount().getEmail());
            }

            @Override
            public void onError(Exception e) {
                System.out.println("login failed: " + e.getMessage());
            }
        });
    }

    /** Runs what is posted, and moves to each activity that was started meanwhile. */
    private void follow() throws InterruptedException {
        // Always runs 30 rounds, even after the last activity; the idle rounds sleep 50 ms each,
        // so this can take about 1.5 s.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(current.getApplication()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50); // lets background work post its results
                continue;
            }
            try {
                // An intent with no component, or one naming a class not on the classpath, is
                // printed and not followed.
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type =
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = open(Robolectric.buildActivity(type, next));
            } catch (ClassNotFoundException | NullPointerException e) {
                System.out.println("started elsewhere: " + next);
            }
        }
    }

    private Activity open(ActivityController<? extends Activity> activity) {
        // Kept so roots() can order the windows and a new start can destroy them.
        started.add(activity);
        return activity.setup().get();
    }

    private View find(String name) {
        // Returns 0 when the name is not an id, and then only the text is matched.
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        List<View> roots = roots();
        // Searches from the last window down, so a dialog's match wins over the activity's.
        for (int r = roots.size() - 1; r >= 0; r--) {
            View found = id != 0 ? roots.get(r).findViewById(id) : null;
            if (found == null) found = byText(roots.get(r), name);
            if (found != null) return found;
        }
        return null;
    }

    private static View byText(View view, String text) {
        // Matches a shown view whose whole text equals the name, case-sensitive; the first match
        // in depth-first order wins.
        if (view instanceof TextView && view.isShown()
                && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The windows on screen, the activity's first, then dialogs and pop-ups. */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        try {
            // WindowManagerGlobal is a hidden framework class; its mViews lists the root view of
            // every window, in the order added.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // Copied, so the reordering below leaves the framework's list alone.
            List<View> all = new ArrayList<>((List<View>) views.get(instance));
            // The activities' windows first, in the order they opened: a dialog shown in onCreate
            // is added before its activity's window, yet stands above it.
            List<View> activities = new ArrayList<>();
            for (ActivityController<? extends Activity> activity : started) {
                View decor = activity.get().getWindow().getDecorView();
                if (all.remove(decor)) activities.add(decor);
            }
            all.addAll(0, activities);
            return all;
        } catch (ReflectiveOperationException e) {
            // Without reflective access, only the current activity's window is searched and
            // printed.
            List<View> one = new ArrayList<>();
            one.add(current.getWindow().getDecorView());
            return one;
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        // A web view on a pager's other page is laid out but not in sight, so its URL is not
        // printed.
        if (view instanceof WebView && isCurrentPage(view)) {
            System.out.println("  [web " + ((WebView) view).getUrl() + "]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    /** Whether a view is in sight in its parent: for a ViewPager's page, whether it is the current one. */
    private static boolean isCurrentPage(View view) {
        if (!(view.getParent() instanceof ViewPager)) return true;
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            // position is a hidden field of ViewPager's LayoutParams; if it cannot be read, the
            // page counts as in sight.
            return position.getInt(view.getLayoutParams()) == ((ViewPager) view.getParent()).getCurrentItem();
        } catch (ReflectiveOperationException e) {
            return true;
        }
    }

    private void shoot(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        // At least 1 x 1, because createBitmap rejects a zero size, which the decor has before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View view : roots()) {
            if (!view.isShown()) continue;
            // A dialog's window is drawn where its default gravity puts it: centred.
            int dx = view == root ? 0 : (root.getWidth() - view.getWidth()) / 2;
            int dy = view == root ? 0 : (root.getHeight() - view.getHeight()) / 2;
            canvas.save();
            canvas.translate(dx, dy);
            view.draw(canvas);
            canvas.restore();
        }
        // getAbsoluteFile, so a bare name such as screen.png still has a parent directory.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
