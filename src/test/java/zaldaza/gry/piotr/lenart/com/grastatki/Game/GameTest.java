/*
 * Drives the game screen, opened from the menu, and uses ReflectionHelpers to reach its private
 * asteroids, shots, player, timer and counters. It sets up exact situations, steps frames and
 * checks what the screen shows. The tests cover shooting and scoring, wave top-ups, steering
 * towards a touch, and ship movement that is independent of frame rate. They also cover the
 * game-over panel with its again and menu buttons, shots that leave the field, and the rules for
 * asteroid collision, exit and break-up. Each start goes through StartMenu, which resets the
 * menu's database.
 */
package zaldaza.gry.piotr.lenart.com.grastatki.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;
import java.util.Vector;

import zaldaza.gry.piotr.lenart.com.grastatki.AppTest;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects.Asteroid;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects.Player;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects.PlayerShoot;
import zaldaza.gry.piotr.lenart.com.grastatki.MainActivity;
import zaldaza.gry.piotr.lenart.com.grastatki.R;

public class GameTest extends AppTest {

    private static Game StartGame() {
        return Open(StartMenu(), R.id.menuButton1, Game.class);
    }

    /**
     * Down time and event time are both the current uptime, and the event goes straight to the
     * game view, so the ship's own position can serve as the touch point.
     */
    private static void Touch(Game game, int action, PointF at) {
        long now = SystemClock.uptimeMillis();
        game.findViewById(R.id.game).dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.x, at.y, 0));
    }

    /** An asteroid of the given weight put at pos, heading right (angle 0). */
    private static Asteroid Rock(Vector<Asteroid> asteroids, int weight, PointF pos) {
        // The field size only seeds the random asteroid; its position and heading are then
        // overwritten so the test knows where it goes.
        Asteroid a = Asteroid.NewRandom(new Point(320, 470), weight);
        ReflectionHelpers.setField(a, "pos", pos);
        ReflectionHelpers.setField(a, "angle", 0.0);
        asteroids.add(a);
        return a;
    }

    private static void FramesUntil(TextView text, String shown) {
        // Steps 20 ms frames until the label shows the wanted text, giving up after 100 frames (2
        // s of game time). The assert then reports whatever text did show.
        for (int i = 0; i < 100 && !text.getText().toString().equals(shown); i++) Frame(20);
        assertEquals(shown, text.getText().toString());
    }

    @Test
    public void playShootsBreaksAsteroidsScoresAndSteers() {
        Game game = StartGame();
        Vector<Asteroid> asteroids = ReflectionHelpers.getField(game, "asteroids");
        Player player = ReflectionHelpers.getField(game, "player");
        TextView text = game.findViewById(R.id.text);
        PointF ship = player.GetPos();
        asteroids.clear();
        // The only asteroid sits 60 px right of the ship, where the test expects the first shots
        // to hit it.
        Asteroid target = Rock(asteroids, 2, new PointF(ship.x + 60, ship.y));

        // A finger held on the ship's own position starts the firing that the next check waits
        // for.
        Touch(game, MotionEvent.ACTION_DOWN, ship);
        FramesUntil(text, "Points: 1");
        assertFalse(asteroids.contains(target));
        assertTrue(asteroids.size() == 2 || asteroids.size() == 3);
        // The hit removes the weight-2 asteroid and leaves two or three parts, each with a sum of
        // 1.
        for (Asteroid part : asteroids) assertEquals(1, part.Sum());

        // The tenth point of a wave tops the field up to 1.2 times the next target, 20.
        asteroids.clear();
        Rock(asteroids, 2, new PointF(ship.x + 60, ship.y));
        // With one point left before the next respawn, this hit both scores and triggers the wave
        // top-up.
        ReflectionHelpers.setField(game, "pointsToNextRespawn", 1);
        FramesUntil(text, "Points: 2");
        assertEquals(24, game.SumAll());
        // An empty field means no asteroid can score or reach the ship during the steering checks
        // below.
        asteroids.clear();

        Touch(game, MotionEvent.ACTION_UP, ship);
        // The shot countdown is read after the finger lifts; ten 20 ms frames must leave it
        // unchanged.
        long nextShot = player.timeToNextShoot;
        for (int i = 0; i < 10; i++) Frame(20);
        assertEquals("no shots once the finger is up", nextShot, player.timeToNextShoot);

        // A target 150 px above the ship; after 30 frames of 20 ms (0.6 s) the ship must be within
        // 100 px of it.
        PointF finger = new PointF(ship.x, ship.y - 150);
        Touch(game, MotionEvent.ACTION_MOVE, finger);
        for (int i = 0; i < 30; i++) Frame(20);
        PointF now = player.GetPos();
        assertTrue("the ship heads for the finger", Math.hypot(now.x - finger.x, now.y - finger.y) < 100);
    }

    @Test
    public void shipCoversTheSameWayAtAnyFrameRate() {
        MainActivity menu = StartMenu();
        // Both ships start at the origin and aim far to the right. One takes 100 steps of 0.01 s
        // and the other 10 steps of 0.1 s, so each covers one second.
        Player often = new Player(0, 0, menu), seldom = new Player(0, 0, menu);
        often.Click(100000, 0);
        seldom.Click(100000, 0);
        for (int i = 0; i < 100; i++) often.Update(0.01);
        for (int i = 0; i < 10; i++) seldom.Update(0.1);
        float way = seldom.GetPos().x;
        assertTrue(way > 0);
        // A tolerance of 10% of the coarse ship's distance allows for the different step sizes.
        assertEquals("a second's way", way, often.GetPos().x, way * 0.1);
    }

    @Test
    public void gameOverThenAgainThenMenu() throws InterruptedException {
        Game game = StartGame();
        // Setting points directly gives the known score that the game-over panel must show.
        ReflectionHelpers.setField(game, "points", 4);
        GameOver(game);
        GameTimer timer = ReflectionHelpers.getField(game, "timer");
        assertFalse(timer.IsWorking());
        assertEquals("Score: 4", ((TextView) game.findViewById(R.id.h2)).getText().toString());
        Button share = game.findViewById(R.id.shareButton);
        assertTrue(share.isEnabled() && share.getVisibility() == View.VISIBLE);

        game.findViewById(R.id.buttonAgain).performClick();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.panel).getVisibility());
        assertEquals("Points: 0", ((TextView) game.findViewById(R.id.text)).getText().toString());
        GameTimer again = ReflectionHelpers.getField(game, "timer");
        // Again must create a fresh, running timer rather than restart the stopped one.
        assertNotSame(timer, again);
        assertTrue(again.IsWorking());

        game.findViewById(R.id.buttonMenu).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void shotThatLeavesDoesNotHoldBackTheNext() {
        Game game = StartGame();
        ReflectionHelpers.<Vector<Asteroid>>getField(game, "asteroids").clear();
        Vector<PlayerShoot> shots = ReflectionHelpers.getField(game, "playerShoots");
        // A shot at x = -5 heading left (180) has already left the field. The shot behind it in
        // the list must still be moved in the same update.
        shots.add(new PlayerShoot(-5, 100, 180, 0));
        PlayerShoot next = new PlayerShoot(100, 100, 0, 0);
        shots.add(next);
        // One 0.1 s step run directly on the timer must drop the leaving shot and move the other
        // from 100 to 130, 30 px in that step.
        ReflectionHelpers.<GameTimer>getField(game, "timer").UpdateTime(0.1, 100);
        assertEquals(1, shots.size());
        assertEquals(130, next.GetPoint().x, 0.01);
    }

    @Test
    public void wavesTopTheFieldUpWithTheLargestAsteroidsThatFit() {
        Game game = StartGame();
        Vector<Asteroid> asteroids = ReflectionHelpers.getField(game, "asteroids");
        asteroids.clear();
        // From an empty field the first wave fills the sum to 24, in the pieces named by the
        // assert message.
        game.NextRespawn();
        assertEquals(24, game.SumAll());
        assertEquals("15 + 7 + 1 + 1", 4, asteroids.size());
        game.NextRespawn();
        assertEquals(36, game.SumAll());
        // A field already over the target gets nothing.
        Rock(asteroids, 6, new PointF(-500, -500));
        // The count before the call is the count that the assert expects to find after it.
        int count = asteroids.size();
        game.NextRespawn();
        assertEquals(count, asteroids.size());
    }

    @Test
    public void asteroidCollidesLeavesAndBreaksUp() {
        // Fixing size10 and the shared Random makes asteroid sizes and break-ups repeatable.
        MainActivity.size10 = 10;
        Game.r = new Random(7);
        Point screen = new Point(300, 300);
        Asteroid a = Rock(new Vector<Asteroid>(), 2, new PointF(100, 100));
        // A size-2 asteroid covers the 40 px square around its centre.
        assertTrue(a.Collide(new PointF(119, 119)));
        // Here x = 121 is 21 px from the centre, one past the 20 px half-width.
        assertFalse(a.Collide(new PointF(121, 100)));
        // The asserts fit a 30 by 30 box centred on the point. 130 - 15 = 115 overlaps the
        // asteroid's edge at 120, while 136 - 15 = 121 does not.
        assertTrue(a.Collide(new PointF(130, 100), new PointF(30, 30)));
        assertFalse(a.Collide(new PointF(136, 100), new PointF(30, 30)));

        // It has left only once wholly past the edge that it heads for.
        ReflectionHelpers.setField(a, "pos", new PointF(-41, 100));
        // At x = -41 the asteroid is left of the screen, but heading right it has not left.
        assertFalse(a.Update(0, screen));
        ReflectionHelpers.setField(a, "angle", 180.0);
        assertTrue(a.Update(0, screen));
        ReflectionHelpers.setField(a, "pos", new PointF(-39, 100));
        // One pixel nearer, at x = -39, it must not count as gone even heading left, so the exit
        // line lies between -41 and -39.
        assertFalse(a.Update(0, screen));

        // A weight-2 asteroid breaks into two or three weight-1 parts, and weight-1 parts break
        // into nothing.
        Vector<Asteroid> parts = a.Destruction();
        assertTrue(parts.size() == 2 || parts.size() == 3);
        for (Asteroid part : parts) {
            assertEquals(Asteroid.SumMin(1), part.Sum());
            assertTrue(part.Destruction().isEmpty());
        }
        // These match 2^w - 1 for weights 1, 3 and 5.
        assertEquals(1, Asteroid.SumMin(1));
        assertEquals(7, Asteroid.SumMin(3));
        assertEquals(31, Asteroid.SumMin(5));
    }
}
