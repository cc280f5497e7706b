/*
 * Exercises score sharing and the best-results screen against the ScoreServer on the address in
 * query.url. Sharing is checked against the network test and the nick rules, then through a first
 * add that stores the server's id in the key store and a later share that updates that id. A
 * server that answers without an id must leave no key. Best results must list the server's top
 * rows, and must close after its no-network alert. The connectivity shadow switches the network
 * off and on, and WaitFor covers answers that arrive on other threads.
 */
package zaldaza.gry.piotr.lenart.com.grastatki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.Map;

import scoreserver.ScoreServer;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Game;
import zaldaza.gry.piotr.lenart.com.grastatki.Net.DatabaseManager;
import zaldaza.gry.piotr.lenart.com.grastatki.Net.Query;
import zaldaza.gry.piotr.lenart.com.grastatki.Top10.BestResults;

public class ScoresTest extends AppTest {

    /**
     * The application's connectivity service, whose shadow lets a test remove the active network.
     */
    private static ConnectivityManager Connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The message of the latest alert dialog, where the share errors appear.
     */
    private static String Shown() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void Share(Game game, String nick) {
        ((EditText) game.findViewById(R.id.inputNick)).setText(nick);
        game.findViewById(R.id.shareButton).performClick();
    }

    @Test
    public void shareChecksNetworkAndNickThenAddsAndLaterUpdates() throws Exception {
        ScoreServer server = Server();
        Game game = Open(StartMenu(), R.id.menuButton1, Game.class);
        DatabaseManager db = MainActivity.db;
        Button share = game.findViewById(R.id.shareButton);
        TextView after = game.findViewById(R.id.afterShare);
        // Players are counted first, because the shared server keeps its maps across the tests of
        // one run.
        int players = server.nicks.size();
        ReflectionHelpers.setField(game, "points", 12);
        GameOver(game);

        ConnectivityManager connectivity = Connectivity();
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the share must stop at the network check and show an alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Share(game, "Pilot");
        assertEquals("No internet access", Shown());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Share(game, "");
        assertEquals("Nickname can not be empty!", Shown());
        Share(game, "abc");
        assertEquals("Nickname must contain at least 4 characters!", Shown());
        // After the refused nicks, the share button must still be enabled and visible.
        assertTrue(share.isEnabled() && share.getVisibility() == View.VISIBLE);

        Share(game, "Pilot");
        assertEquals("Result have been saved", after.getText().toString());
        assertEquals(View.INVISIBLE, share.getVisibility());
        // The server's id reaches the key store from another thread; -1 means no key yet.
        WaitFor(() -> db.getAll() != -1);
        int id = db.getAll();
        assertEquals("Pilot", server.nicks.get(id));
        assertEquals(12, (int) server.scores.get(id));
        // Only one new row on the server shows that the refused nicks never reached it.
        assertEquals("only the good nick was sent", players + 1, server.nicks.size());

        game.findViewById(R.id.buttonAgain).performClick();
        ReflectionHelpers.setField(game, "points", 30);
        GameOver(game);
        Share(game, "Pilot2");
        // The second share must update the stored id with the new nick and score, adding no row
        // and keeping the same key.
        WaitFor(() -> "Pilot2".equals(server.nicks.get(id)));
        assertEquals(30, (int) server.scores.get(id));
        assertEquals(players + 1, server.nicks.size());
        assertEquals(id, db.getAll());
    }

    @Test
    public void firstShareAnsweredWithoutAnIdKeepsNoKey() throws Exception {
        // One port above the shared server runs a server whose every answer is an error with no
        // id.
        int port = URI.create(System.getProperty("query.url")).getPort() + 1;
        String url = "http://127.0.0.1:" + port + "/";
        new ScoreServer(port, "YOUR_API_PASSWORD") {
            @Override
            public synchronized String Answer(Map<String, String> form) {
                return "Database error";
            }
        };
        Game game = Open(StartMenu(), R.id.menuButton1, Game.class);
        GameOver(game);
        // Query's static url points at that server only for this share and is restored in finally,
        // so later tests reach the shared server.
        ReflectionHelpers.setStaticField(Query.class, "url", url);
        try {
            Share(game, "Pilot");
            // A log line under the Response tag shows that the answer has been handled.
            WaitFor(() -> !ShadowLog.getLogsForTag("Response").isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Query.class, "url", System.getProperty("query.url"));
        }
        assertEquals(-1, MainActivity.db.getAll());
    }

    @Test
    public void bestResultsShowsTheServersTopRowsAndGoesBack() throws Exception {
        ScoreServer server = Server();
        for (String[] row : new String[][]{{"Comet", "9000"}, {"Nova", "9500"}})
            server.Answer(Map.of("pass", "YOUR_API_PASSWORD", "action", "add", "nick", row[0], "score", row[1]));
        BestResults top = Open(StartMenu(), R.id.menuButton2, BestResults.class);
        LinearLayout rows = top.findViewById(R.id.scores);
        // The rows arrive from another thread. The highest score comes first, shown as "nick -
        // score" although the server sends "nick-score".
        WaitFor(() -> rows.getChildCount() > 0);
        TextView first = (TextView) rows.getChildAt(0);
        assertEquals("Nova - 9500", first.getText().toString());
        assertEquals("Comet - 9000", ((TextView) rows.getChildAt(1)).getText().toString());

        top.findViewById(R.id.backButton).performClick();
        assertTrue(top.isFinishing());
    }

    @Test
    public void bestResultsWithoutNetworkAlertsAndItsOkCloses() throws Exception {
        MainActivity menu = StartMenu();
        // With no network the screen must alert and stay open until its OK is pressed.
        shadowOf(Connectivity()).setActiveNetworkInfo(null);
        BestResults top = Open(menu, R.id.menuButton2, BestResults.class);
        assertEquals("No internet access", Shown());
        assertFalse(top.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing may follow the click from a queued task, so the test waits for it.
        WaitFor(top::isFinishing);
    }

    @Test
    public void keyStoreKeepsTheLastKey() {
        StartMenu();
        DatabaseManager db = MainActivity.db;
        // An empty store reads -1. Insert sets the key, UpdateField replaces it, and
        // DeleteField("1") empties the store again.
        assertEquals(-1, db.getAll());
        db.insert(5);
        assertEquals(5, db.getAll());
        db.UpdateField(8);
        assertEquals(8, db.getAll());
        db.DeleteField("1");
        assertEquals(-1, db.getAll());
    }
}
