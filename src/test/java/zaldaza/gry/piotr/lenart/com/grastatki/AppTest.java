package zaldaza.gry.piotr.lenart.com.grastatki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import scoreserver.ScoreServer;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Game;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects.Asteroid;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects.Player;

/**
 * Starts the screens as the app does and steps their frame loops, which repost themselves with no
 * delay, one task at a time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static ScoreServer server;

    /** The score-server stand-in on the address that query.url gives, started once a run. */
    protected static ScoreServer Server() throws IOException {
        // Made once per run, because a second server on the same port could not bind. Every test
        // shares this server and its maps.
        if (server == null)
            server = new ScoreServer(URI.create(System.getProperty("query.url")).getPort(), "YOUR_API_PASSWORD");
        return server;
    }

    /** The launcher's menu, with the database made anew for this test. */
    protected static MainActivity StartMenu() {
        // Without this reset, a later create keeps the earlier database, as MainActivityTest
        // checks.
        MainActivity.onlyOne = false;
        return Start(MainActivity.class, null);
    }

    /** Opens the screen that a click on the given button of that activity starts. */
    protected static <T extends Activity> T Open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        // This is null when the click started nothing, which then fails on the next line with a
        // NullPointerException, not an assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Start(type, intent);
    }

    private static <T extends Activity> T Start(Class<T> type, Intent intent) {
        return Resumed(type, intent).get();
    }

    /** The screen brought up to resumed as the system does, with its controller for what follows. */
    protected static <T extends Activity> ActivityController<T> Resumed(Class<T> type, Intent intent) {
        // This follows the lifecycle order of a real launch. postCreate gets no saved state, so
        // every screen starts fresh.
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
    }

    /** Moves the clock on by ms and runs what is due: a frame of each running timer. */
    protected static void Frame(long ms) {
        // The clock moves first, so a loop that measures elapsed time sees ms pass. Each running
        // loop reposts one task, so four tasks step up to four loops. Anything else queued takes a
        // slot from them.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        for (int i = 0; i < 4; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** Runs the main looper until done holds, for answers that come from other threads. */
    protected static void WaitFor(BooleanSupplier done) throws InterruptedException {
        // A ten-second real-time limit, checked before each round.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round gives 5 ms of looper time, then 2 ms of real sleep, so other threads can
            // deliver their answers.
            Frame(5);
            Thread.sleep(2);
        }
    }

    /** Drops an asteroid onto the ship and runs frames until the game-over panel shows. */
    protected static void GameOver(Game game) throws InterruptedException {
        // Needs at least one asteroid in the field; an empty one makes get(0) throw.
        Vector<Asteroid> asteroids = ReflectionHelpers.getField(game, "asteroids");
        Player player = ReflectionHelpers.getField(game, "player");
        // The first asteroid is moved onto the ship itself, so a following frame's collision ends
        // the game.
        ReflectionHelpers.setField(asteroids.get(0), "pos", player.GetPos());
        View panel = game.findViewById(R.id.panel);
        WaitFor(() -> panel.getVisibility() == View.VISIBLE);
    }
}
