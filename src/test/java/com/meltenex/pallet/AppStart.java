/*
 * Boots the whole app under Robolectric with native graphics. It starts TestServer by reflection
 * and resolves the package's launcher activity. It then follows the chain of started activities,
 * building each one and letting it run for a configured time. runFor both advances the main looper
 * and reports the next started intent, so the loop in start ends when an activity starts nothing
 * further, when a class is missing, or after ten hops. The last activity built is then printed as
 * its visible text and drawn into a PNG.
 */
package com.meltenex.pallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (README), not a test: runs the app in Robolectric from the manifest's launcher
 * activity against the stand-in server, follows the activities it starts, then prints the visible text
 * of the screen it reaches and saves that screen as target/app-start.png.
 * Run: mvn -B test -Dtest=AppStart   (surefire leaves this class out of the normal test run)
 * Options: -Dpallet.start.seconds=N (how long the app may run, default 8),
 *          -Dpallet.start.png=FILE (where the picture goes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is started by reflection so the class still runs when the server module is
        // not on the class path.
        System.out.println("stand-in server: " + startServer());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The query is limited to this app's package and the ACTION_MAIN/CATEGORY_LAUNCHER pair.
        // When several activities match, the first one wins.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            System.out.println("the manifest declares no launcher activity; nothing to start");
            return;
        }
        // Setting the class makes the intent explicit, which the loop relies on when it reads
        // getComponent.
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        // The intent is started from the application context rather than an activity, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Long.getLong falls back to 8 both when the property is absent and when it is not a
        // number.
        long seconds = Long.getLong("pallet.start.seconds", 8);
        Activity screen = null;
        Intent next = launch;
        // The hop limit bounds activities that keep starting each other. For example, a splash,
        // login and main screen take three hops.
        for (int hop = 0; next != null && hop < 10; hop++) {
            System.out.println("starting " + next.getComponent().getClassName());
            Class<? extends Activity> type;
            try {
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                // A missing class ends the chain; the previously built screen, if any, is still
                // printed and saved.
                System.out.println(next.getComponent().getClassName() + " is not in the build (build-excludes.txt)");
                break;
            }
            // setup runs the activity through create, start, resume and making it visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            screen = controller.get();
            next = runFor(seconds);
        }
        if (screen != null) {
            print(screen);
            save(screen);
        }
    }

    /** Lets the main looper and the app's background threads run; returns the next activity started. */
    private static Intent runFor(long seconds) throws InterruptedException {
        // Each step advances the main looper's clock by 100 ms and then sleeps 100 ms of real time
        // so background threads can progress. An 8-second budget gives 80 steps and at least 8 s
        // of wall time. Started intents without a component are taken off the queue and dropped.
        // Null means nothing explicit was started within the budget.
        Application app = RuntimeEnvironment.getApplication();
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Starts the stand-in server (stubs/server) in this JVM when it is on the class path. */
    private static String startServer() {
        try {
            // TestServer.start is static, so it is invoked with a null receiver, and its result is
            // used as the printed description.
            return (String) Class.forName("com.meltenex.stubserver.TestServer").getMethod("start").invoke(null);
        } catch (ClassNotFoundException e) {
            return "not in the build";
        } catch (ReflectiveOperationException e) {
            // Other reflective failures, such as an exception thrown inside start, are reported
            // with their cause rather than stopping the run.
            return "did not start: " + e.getCause();
        }
    }

    private static void print(Activity screen) {
        // The title is appended in quotes only when the activity has one.
        System.out.println("=== screen reached: " + screen.getClass().getName()
                + (screen.getTitle() != null ? " \"" + screen.getTitle() + "\"" : ""));
        printTexts(screen.getWindow().getDecorView());
        System.out.println("===");
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text is printed as is; an empty EditText shows its hint in brackets
            // instead.
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (text instanceof EditText && text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(Activity screen) {
        View root = screen.getWindow().getDecorView();
        File png = new File(System.getProperty("pallet.start.png", "target/app-start.png"));
        try {
            // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid
            // out still yields a 1×1 picture.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The white fill keeps transparent areas of the window from coming out transparent in
            // the PNG.
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved: " + png.getAbsolutePath());
        } catch (Exception | LinkageError e) {
            System.out.println("no picture (" + e + "); text only");
        }
    }
}
