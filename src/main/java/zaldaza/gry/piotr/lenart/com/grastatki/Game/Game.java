/*
 * Runs one round of an asteroid shooter. NewGame resets the player, shots, asteroids and score,
 * then starts a GameTimer whose per-frame callback moves everything, checks hits and redraws into
 * one bitmap shown by an ImageView. Touches on that view steer the player and keep firing on while
 * a finger is down. When an asteroid touches the player, the timer stops and a panel shows the
 * score. From there the player can start again or save the score under a nickname through Query
 * and the static database field of MainActivity.
 */
package zaldaza.gry.piotr.lenart.com.grastatki.Game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Vector;

import zaldaza.gry.piotr.lenart.com.grastatki.Alert;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects.Asteroid;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects.Player;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects.PlayerShoot;
import zaldaza.gry.piotr.lenart.com.grastatki.MainActivity;
import zaldaza.gry.piotr.lenart.com.grastatki.Net.Networking;
import zaldaza.gry.piotr.lenart.com.grastatki.Net.Query;
import zaldaza.gry.piotr.lenart.com.grastatki.R;

public class Game extends AppCompatActivity {
    private ImageView main;
    private TextView textView;
    private Point size;
    private GameTimer timer;
    public static Random r;
    private Player player;
    private Vector<PlayerShoot> playerShoots;
    private Vector<Asteroid> asteroids;
    private Bitmap bmp;
    private Canvas can;
    private int points, pointsToNextRespawn, pointsCounter;

    private RelativeLayout panel;
    private TextView panelH2;
    private Button panelButtonMenu;
    private Button panelButtonAgain;

    private Button shareButton;
    private EditText inputNick;
    private TextView after;
    private RelativeLayout bg;

    /**
     * Clears to black, then paints shots, asteroids and finally the player, so the player is drawn
     * on top; the finished bitmap is handed to the ImageView each frame.
     */
    private void DrawSpace(){
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        can.drawRect(new Rect(0, 0, size.x, size.y), paint);
        for(int i=0;i<playerShoots.size();i++)
            playerShoots.get(i).Draw(can);
        for(int i=0;i<asteroids.size();i++)
            asteroids.get(i).Draw(can);
        player.Draw(can);

        main.setImageBitmap(bmp);
        // Keeps the score label above the image view.
        textView.bringToFront();
    }

    /**
     * Adds up each asteroid's Sum; NextRespawn uses it to see how much is already on screen.
     */
    public int SumAll(){
        int sum = 0;
        for(int i=0;i<asteroids.size();i++)
            sum += asteroids.get(i).Sum();
        return sum;
    }

    /**
     * Raises the respawn threshold by 10 and tops up the field until its total reaches 1.2 times
     * the new threshold. For example, going from 10 to 20 with a field summing to 15 gives a need
     * of 24 - 15 = 9, and asteroids are added until that need is used up.
     */
    public void NextRespawn(){
        pointsCounter += 10;
        pointsToNextRespawn = pointsCounter;
        int allSum = SumAll();
        int potrzeba = (int)(pointsCounter*1.2-allSum);
        while(potrzeba>0){
            int poz = 1;
            while(Asteroid.SumMin(poz)<=potrzeba) poz++;
            poz--;
            potrzeba -= Asteroid.SumMin(poz);
            asteroids.add(Asteroid.NewRandom(size, poz));
        }
    }

    /**
     * Starts a fresh round: the player sits mid-screen, ten level-3 asteroids spawn, the score is
     * zero and the first respawn comes after 10 hits. Each call creates a new timer; the game-over
     * path has already stopped the old one before the panel offers another round.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void NewGame(){
        player = new Player(size.x / 2, size.y / 2, this);
        playerShoots = new Vector<PlayerShoot>();

        asteroids = new Vector<Asteroid>();

        for (int i = 0; i < 10; i++)
            asteroids.add(Asteroid.NewRandom(size, 3));
        textView.setText("Points: 0");
        points = 0;
        pointsCounter = 10;
        pointsToNextRespawn = pointsCounter;

        bmp = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        can = new Canvas(bmp);

        // Each frame gets the elapsed time in seconds for movement and in milliseconds for the
        // fire cadence.
        timer = new GameTimer() {
            @SuppressLint("SetTextI18n")
            @Override
            public void UpdateTime(double time, long realTime) {
                player.Update(time);
                if (player.isShooting==true) {
                    // While firing, a volley is added whenever the countdown drops below zero, and
                    // the countdown restarts at 100 ms, so volleys come about every 100 ms while
                    // the finger is down.
                    player.timeToNextShoot -= realTime;
                    if (player.timeToNextShoot < 0) {
                        player.timeToNextShoot = 100;
                        playerShoots.addAll(player.Shoot());
                    }
                }
                for(int i=0;i<playerShoots.size();i++){
                    if(playerShoots.get(i).Update(time, size)){
                        // Removing at i shifts the next shot into slot i, so stepping back lets
                        // that shot still move this frame.
                        playerShoots.remove(i);
                        i--;
                    }
                }
                // Asteroids that Update flags are respawned in place rather than removed, so in
                // this file the count changes only through hits and NextRespawn.
                for(int i=0;i<asteroids.size();i++){
                    if(asteroids.get(i).Update(time, size)) {
                        asteroids.get(i).Respawn(size);
                    }
                }
                boolean collide = false;
                PointF sizePlayer = player.GetSize(), posPlayer = player.GetPos();
                // The hit test gets half of the player's width and height from GetSize.
                sizePlayer.x *= 0.5;
                sizePlayer.y *= 0.5;
                for(int i=0;i<asteroids.size();i++){
                    if(asteroids.get(i).Collide(posPlayer, sizePlayer)){
                        collide = true;
                    }
                }
                // Stopping the timer prevents later frames, but the rest of this frame still runs
                // and draws a final picture.
                if(collide){
                    timer.Stop();
                    panelH2.setText("Score: " + points);
                    shareButton.setEnabled(true);
                    shareButton.setVisibility(View.VISIBLE);
                    after.setVisibility(View.INVISIBLE);
                    panel.setVisibility(View.VISIBLE);
                }

                for(int i=0;i<playerShoots.size();i++){
                    PointF shootPos = playerShoots.get(i).GetPoint();
                    for(int j=0;j<asteroids.size();j++){
                        if(asteroids.get(j).Collide(shootPos)){
                            // Fragments are appended at the end before the hit asteroid is
                            // removed, so index j still points at it.
                            asteroids.addAll(asteroids.get(j).Destruction());
                            asteroids.remove(j);
                            // A shot is spent on its first hit. It is removed, i steps back so the
                            // next shot is not skipped, and the break stops it testing further
                            // asteroids.
                            playerShoots.remove(i);
                            i--;
                            points++;
                            pointsToNextRespawn--;
                            // Each hit counts down toward the next respawn. NextRespawn resets the
                            // countdown to the new threshold: 20 after the first ten hits, then
                            // 30, and so on.
                            if(pointsToNextRespawn<=0) NextRespawn();
                            textView.setText("Points: " + points);
                            break;
                        }
                    }
                }

                DrawSpace();
            }
        };
        timer.Start();

        // Every action moves the player's target to the finger; down turns firing on and up turns
        // it off. Returning true consumes the down event, so the view keeps receiving the move and
        // up events.
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        player.Click((int) motionEvent.getX(), (int) motionEvent.getY());
                        player.isShooting = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        player.Click((int) motionEvent.getX(), (int) motionEvent.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        player.Click((int) motionEvent.getX(), (int) motionEvent.getY());
                        player.isShooting = false;
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        main = findViewById(R.id.game);
        textView = findViewById(R.id.text);
        panel = findViewById(R.id.panel);
        panelH2 = findViewById(R.id.h2);
        panelButtonMenu = findViewById(R.id.buttonMenu);
        panelButtonAgain = findViewById(R.id.buttonAgain);
        shareButton = findViewById(R.id.shareButton);
        inputNick = findViewById(R.id.inputNick);
        after = findViewById(R.id.afterShare);
        bg = findViewById(R.id.bg);

        size = new Point();
        // The display size fixes the bitmap and the play-field bounds, so it must be read before
        // NewGame.
        getWindowManager().getDefaultDisplay().getSize(size);
        Log.d("XXX", size.x + " " + size.y);

        NewGame();


        panelButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        panelButtonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                panel.setVisibility(View.INVISIBLE);
                // Restarting hides the panel and the keyboard that the nickname field may have
                // left open.
                NewGame();
                hideKeyboardFrom(Game.this, inputNick);
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // The score is saved only with a network connection and a valid nickname. The
                // button is disabled first so a second tap cannot start another save, and a note
                // then replaces it.
                if(Networking.check(Game.this)) {
                    String nick = inputNick.getText().toString();
                    if(CheckNick(nick)) {
                        shareButton.setEnabled(false);
                        new Query(MainActivity.db).Save(nick, String.valueOf(points), Game.this);
                        shareButton.setVisibility(View.INVISIBLE);
                        after.setVisibility(View.VISIBLE);
                        after.setText("Result have been saved");
                        hideKeyboardFrom(Game.this, inputNick);
                    }
                }else{
                    Alert.New(Game.this, "Error", "No internet access").PosButton("OK").Show();
                }
            }
        });
    }

    /**
     * Shows an alert and returns false for an empty nickname or one under 4 characters; "abc" has
     * length 3 and gets the second message. Empty is tested first so it gets its own message.
     */
    public boolean CheckNick(String nick){
        if(nick.length()==0){
            Alert.New(this, "Wrong nick", "Nickname can not be empty!").PosButton("OK").Show();
            return false;
        }
        if(nick.length()<4){
            Alert.New(this, "Wrong nick", "Nickname must contain at least 4 characters!").PosButton("OK").Show();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the frame loop so it does not keep running after the activity is gone.
        timer.Stop();
    }

    /**
     * Hides the soft keyboard for the view's window and clears the view's focus so the caret
     * leaves the field.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

}
