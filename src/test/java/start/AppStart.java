/*
 * Boots the app under Robolectric the way a launcher would and records the screen it reaches.
 * start resolves the manifest's launcher activity and grants notification permission. It then
 * follows up to four started activities, polling up to 40 rounds for each hand-off. Finally it
 * writes the last activity's view tree to view-tree.txt and a screenshot to screen.png under
 * target/start. launch builds each activity from its intent's component and runs ten seconds of
 * main-looper time, dump prints one indented line per view, and the class rule keeps one local API
 * server for the whole run.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.List;

import server.LocalApiServerRule;

/**
 * The README's start command (not part of the test suite: its name matches no Surefire pattern):
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 * Starts the app in Robolectric from the launcher activity that the manifest declares, follows the
 * activities it starts, and writes the view tree and a PNG screenshot of the screen it reaches to
 * target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart {
    /** The local API server, started (and `sticker.api.host`/`sticker.tenor.url` set) before the app. */
    @ClassRule
    public static final LocalApiServerRule api = new LocalApiServerRule();

    @Test
    public void start() throws Exception {
        File out = new File("target/start");
        out.mkdirs();
        android.content.Context context = ApplicationProvider.getApplicationContext();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The query is limited to the app's own package, so only launcher activities it declares
        // can match, and the first match is used.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new AssertionError("the manifest declares no launcher activity yet");
        }
        // An explicit class name gives the intent a component, which launch needs to load the
        // class.
        launcher.setClassName(context, found.get(0).activityInfo.name);
        // As a user who has allowed notifications: the launch screen then skips its explainer.
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity activity = launch(launcher);
        // The loop stops after four hops, when no activity starts within the wait, or when the
        // started intent has no component, since launch could not load a class for an implicit
        // intent.
        for (int hop = 0; hop < 4; hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The start-up work runs on background threads: give it time to hand on.
            for (int wait = 0; next == null && wait < 40; wait++) {
                Thread.sleep(250);
                // Each round sleeps 250 ms of real time and advances the main looper by one
                // second. Over 40 rounds that is about 10 s of wall time and 40 s of looper time
                // per hop.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next);
        }
        View root = activity.getWindow().getDecorView();
        try (PrintWriter w = new PrintWriter(new File(out, "view-tree.txt"), "UTF-8")) {
            w.println(activity.getClass().getName());
            dump(root, "", w);
        }
        // Math.max(1, …) keeps both sizes at least 1, because createBitmap rejects a zero width or
        // height, which a root without layout would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream f = new FileOutputStream(new File(out, "screen.png"))) {
            // For PNG the quality argument of 100 has no effect, since the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("AppStart: reached " + activity.getClass().getName()
                + "; wrote target/start/view-tree.txt and target/start/screen.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Ten seconds of looper time lets work posted during onCreate and onResume run before the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return controller.get();
    }

    private static void dump(View v, String indent, PrintWriter w) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // Only views with an id get a name. getResourceEntryName throws for an id with no resource
        // entry, and then the raw number is printed instead.
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(v.getId());
            }
        }
        // Appends position and size, so a line reads like "TextView #title [0,24 360x48]",
        // followed by a visibility marker and the quoted text when present.
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) {
            // Any visibility other than VISIBLE or GONE is reported as invisible.
            line.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        w.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each nesting level adds two spaces of indent, so the file shows the tree shape.
                dump(g.getChildAt(i), indent + "  ", w);
            }
        }
    }
}
