/*
 * Starts the app the way Android does, from the launcher activity that the manifest names, on a
 * landscape screen run under Robolectric, and checks what it shows. launch() builds and resumes
 * that activity, then idle() runs the main looper so posted work can finish. screenshot() draws
 * the window into a PNG file. Each test first prepares the app's storage, then calls launch(),
 * then screenshot(), and then checks which views are visible. resumesTheSavedGame must save its
 * game before launch(), because the app reads the save only when it starts.
 */
package com.brinotro.pinochleclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does, from the manifest's launcher activity on a landscape screen.
 * startsToTheMainMenu is the README's start command: it leaves what the screen shows in
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertNotNull(intent);
        // The class comes from the intent's component, so the test follows whatever activity the
        // manifest declares; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // its views are laid out before idling.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        idle(2000);
        return activity;
    }

    /** Lets the app's posted work, animations and background threads run for about ms. */
    static void idle(long ms) throws InterruptedException {
        // Advances the main looper in 50 ms steps and sleeps 5 ms of real time after each, so
        // background threads also get to run; 2000 gives 40 steps, and 2010 rounds up to 41.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the width or height is zero, so this relies on the layout that
        // launch() produced.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // This must run before draw, so that the picture shows animations at their end.
        finishAnimations(root, root.getDrawingTime());
        root.draw(new Canvas(bitmap));
        File folder = new File("target/screenshots");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Shows each view as its animation leaves it, as the screen is once they have run. */
    private static void finishAnimations(View view, long drawingTime) {
        if (view.getAnimation() != null) {
            // With its start set a minute before drawingTime, any animation shorter than a minute
            // counts as ended at the next draw.
            view.getAnimation().setStartTime(drawingTime - 60000);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishAnimations(((ViewGroup) view).getChildAt(i), drawingTime);
            }
        }
    }

    @Test
    public void startsToTheMainMenu() throws Exception {
        Activity activity = launch();
        screenshot(activity, "start.png");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_main).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.launch_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menu_main_close_button).getVisibility());
    }

    @Test
    public void resumesTheSavedGame() throws Exception {
        // This deals 12 rounds of one card to each player while the game is in the bidding stage,
        // then saves it so that launch() resumes it instead of opening the menu.
        Game saved = new Game(Skill.Standard, 150, false);
        saved.stage = Stage.ChoosingBid;
        for (int i = 0; i < 12; i++) {
            for (Player p : saved.players) {
                p.cards.add(saved.cardDeck.DrawCard());
            }
        }
        saved.SaveGame(RuntimeEnvironment.getApplication());

        Activity activity = launch();
        screenshot(activity, "resume.png");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_button).getVisibility());
        // This checks for "not VISIBLE" rather than GONE, so the test passes whether the menu is
        // hidden or removed.
        assertTrue(activity.findViewById(R.id.menu_main).getVisibility() != View.VISIBLE);
    }
}
