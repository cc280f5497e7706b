/*
 * Tests the launcher menu: its background of drifting asteroids drawn into a bitmap, the static
 * database it creates only once, the two buttons that open the game and best-results screens, and
 * its frame loop, which stops while another screen covers it.
 */
package zaldaza.gry.piotr.lenart.com.grastatki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Vector;

import zaldaza.gry.piotr.lenart.com.grastatki.Game.Game;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.GameTimer;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects.Asteroid;
import zaldaza.gry.piotr.lenart.com.grastatki.Net.DatabaseManager;
import zaldaza.gry.piotr.lenart.com.grastatki.Top10.BestResults;

public class MainActivityTest extends AppTest {

    /**
     * Counts non-black pixels on every other row and column, a quarter sample that is enough to
     * see more asteroids being drawn.
     */
    private static int Lit(Bitmap bmp) {
        int lit = 0;
        for (int x = 0; x < bmp.getWidth(); x += 2)
            for (int y = 0; y < bmp.getHeight(); y += 2)
                if (bmp.getPixel(x, y) != Color.BLACK) lit++;
        return lit;
    }

    @Test
    public void menuDrawsDriftingAsteroidsAndOpensBothScreens() {
        MainActivity menu = StartMenu();
        assertNotNull(MainActivity.db);
        Vector<Asteroid> asteroids = ReflectionHelpers.getField(menu, "asteroids");
        assertEquals(24, asteroids.size());
        PointF first = new PointF();
        // The start position is copied, so the later comparison is against the value before any
        // frames.
        first.set(ReflectionHelpers.<PointF>getField(asteroids.get(0), "pos"));

        ImageView background = menu.findViewById(R.id.background);
        // One 10 ms frame draws the first picture into the background view's bitmap.
        Frame(10);
        Bitmap field = ((BitmapDrawable) background.getDrawable()).getBitmap();
        int litAtStart = Lit(field);
        // Thirty 100 ms frames (3 s) must move the first asteroid and light more pixels as
        // asteroids drift into view.
        for (int i = 0; i < 30; i++) Frame(100);
        assertNotEquals(first, ReflectionHelpers.getField(asteroids.get(0), "pos"));
        assertTrue("asteroids drift into view", Lit(field) > litAtStart);

        // A minute on, every asteroid that left has come back at an edge.
        for (int i = 0; i < 600; i++) Frame(100);
        assertEquals(24, asteroids.size());
        for (Asteroid a : asteroids) {
            PointF pos = ReflectionHelpers.getField(a, "pos");
            // Each asteroid must lie less than 100 px beyond the bitmap's edges.
            assertTrue(pos.x > -100 && pos.x < field.getWidth() + 100 && pos.y > -100 && pos.y < field.getHeight() + 100);
        }

        DatabaseManager db = MainActivity.db;
        // A second menu created without resetting onlyOne must keep the same static database.
        Robolectric.buildActivity(MainActivity.class).create();
        assertSame("the database is made once", db, MainActivity.db);

        Open(menu, R.id.menuButton1, Game.class);
        Open(menu, R.id.menuButton2, BestResults.class);
    }

    @Test
    public void menuLoopRestsWhileTheMenuIsHidden() {
        ActivityController<MainActivity> menu = Resumed(MainActivity.class, null);
        GameTimer timer = ReflectionHelpers.getField(menu.get(), "timer");
        // Pausing and stopping the menu, as when another screen opens over it, must stop its
        // timer, and restart must resume it.
        menu.pause().stop();
        assertFalse("another screen covers the menu", timer.IsWorking());
        menu.restart();
        assertTrue(timer.IsWorking());
    }
}
