/*
 * Shows the main menu, which opens the game or the best-results screen, and animates a field of
 * asteroids behind the buttons with its own GameTimer drawing into a full-screen bitmap. It also
 * sets shared static state the rest of the app reads: the random generator on Game, the asteroid
 * image, one percent of screen height in size10 and, once per process, the database in db. The
 * animation stops in onStop and resumes in onRestart.
 */
package zaldaza.gry.piotr.lenart.com.grastatki;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amitshekhar.DebugDB;

import java.util.Random;
import java.util.Vector;

import zaldaza.gry.piotr.lenart.com.grastatki.Game.Game;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.GameTimer;
import zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects.Asteroid;
import zaldaza.gry.piotr.lenart.com.grastatki.Net.DatabaseManager;
import zaldaza.gry.piotr.lenart.com.grastatki.Top10.BestResults;

public class MainActivity extends AppCompatActivity {
    /**
     * Stays true for the life of the process, so later onCreate calls reuse the existing db.
     */
    public static boolean onlyOne = false;
    private Button bt1, bt2;
    private Point size;
    /**
     * One hundredth of the screen height in pixels, reset on each onCreate.
     */
    public static float size10;
    private GameTimer timer;
    private Vector<Asteroid> asteroids;
    private ImageView bg;
    private Bitmap bmp;
    private Canvas can;
    private RelativeLayout main;
    public static DatabaseManager db;

    private void DrawSpace(){
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        can.drawRect(new Rect(0, 0, size.x, size.y), paint);
        for(int i=0;i<asteroids.size();i++)
            asteroids.get(i).Draw(can);
        bg.setImageBitmap(bmp);
        // Removing and re-adding the image at index 0 makes it the first of main's children, so it
        // is drawn behind the buttons.
        main.removeView(bg);
        main.addView(bg, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bt1 = findViewById(R.id.menuButton1);
        bt2 = findViewById(R.id.menuButton2);
        bg = findViewById(R.id.background);
        main = findViewById(R.id.main);
        Game.r = new Random();
        Asteroid.image = BitmapFactory.decodeResource(getResources(), R.drawable.asteroid);

        size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        size10 = size.y/100.0f;

        asteroids = new Vector<Asteroid>();

        bmp = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        can = new Canvas(bmp);

        // db is static, so only the first onCreate in a process builds it; a menu recreated later
        // keeps that instance.
        if(onlyOne==false){
            onlyOne = true;
            db = new DatabaseManager(this, "Zaldaza.db", null, 1);
            Log.d("xxx", DebugDB.getAddressLog());
        }

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent game = new Intent(MainActivity.this, Game.class);
                startActivity(game);
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent top = new Intent(MainActivity.this, BestResults.class);
                startActivity(top);
            }
        });

        // Counts per level for the backdrop: entry i is the number of level i+1 asteroids, from 10
        // of level 1 down to 1 of level 6, 24 in all.
        int[] ilosc = new int[]{10, 5, 3, 3, 2, 1};
        for(int i=0;i<ilosc.length;i++) for(int j=0;j<ilosc[i];j++) asteroids.add(Asteroid.NewRandom(size, i+1));

        timer = new GameTimer() {
            @Override
            public void UpdateTime(double time, long realTime) {
                // Asteroids flagged by Update are respawned, which keeps the backdrop at 24.
                for(int i=0;i<asteroids.size();i++) if(asteroids.get(i).Update(time, size)) asteroids.get(i).Respawn(size);
                DrawSpace();
            }
        };
        timer.Start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        timer.Stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart follows onStop, so the loop paused there resumes; Start reports a zero first
        // step, so the pause does not show up as one large jump.
        timer.Start();
    }

}
