/*
 * Steers the ship toward the last clicked point: Click only stores the target, and each Update
 * turns the heading toward it the shorter way, speeds up or brakes, then moves along the heading.
 * Angles are degrees with positive pointing up the screen, matching the asteroids. Shoot fires one
 * shot from the current position and heading, carrying the ship's pixel velocity.
 */
package zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Vector;

import zaldaza.gry.piotr.lenart.com.grastatki.MainActivity;
import zaldaza.gry.piotr.lenart.com.grastatki.R;

public class Player {

    private Bitmap image;
    private PointF pos, moveTo, size;
    /**
     * maxAngleRotate is in degrees per unit of time, and speedIncrease is in speed units per unit
     * of time.
     */
    private double angle, speed, maxSpeed = 20, maxAngleRotate = 500, speedIncrease = 30;
    private int maxDistance = 40;
    public boolean isShooting;
    public long timeToNextShoot;

    public Player(int x, int y, Context context){
        pos = new PointF(x, y);
        moveTo = new PointF(x, y);
        angle = 0;
        speed = 0;
        size = new PointF(MainActivity.size10 * 5, MainActivity.size10 * 5);
        isShooting = false;
        timeToNextShoot = 0;
        image = BitmapFactory.decodeResource(context.getResources(), R.drawable.spaceship);
    }

    public PointF GetPos(){
        return new PointF(pos.x, pos.y);
    }
    public PointF GetSize(){
        return new PointF(size.x, size.y);
    }

    public void Click(int x, int y){
        moveTo.x = x;
        moveTo.y = y;
    }

    public void Draw(Canvas canvas){
        canvas.save();
        canvas.rotate((float)(-angle), pos.x, pos.y);
        canvas.drawBitmap(image, null, new Rect((int)(pos.x - size.x/2), (int)(pos.y - size.y/2),
                (int)(pos.x + size.x/2), (int)(pos.y + size.y/2)), null);
        canvas.restore();
    }

    public void Update(double time){
        float distance = (float)Math.sqrt(Math.pow(pos.x - moveTo.x, 2) + Math.pow(pos.y - moveTo.y, 2));
        // y is negated so the target angle matches the upward-positive heading, within [-180,
        // 180].
        double targetAngle = Math.atan2(pos.y - moveTo.y, moveTo.x - pos.x)/Math.PI*180;

        while(angle < -180)
            angle += 360;
        while(angle > 180)
            angle -= 360;

        if(angle != targetAngle){
            boolean wrapsAround = abs(targetAngle - angle) > 180,
                    belowTarget = angle < targetAngle;
            // When the gap exceeds 180, the shorter turn runs the other way: at 170 heading toward
            // -170 the gap is 340, so the angle grows past 180 and is folded back on the next
            // frame.
            if(wrapsAround != belowTarget){
                angle += maxAngleRotate * time;
            }else{
                angle -= maxAngleRotate * time;
            }
            // Snapping once within 1.1 steps keeps the heading from overshooting back and forth
            // around the target.
            if(abs(targetAngle - angle) < maxAngleRotate * time * 1.1){
                angle = targetAngle;
            }
        }

        // distance/speed < 24 means under 0.6 time units of travel are left at speed * 40 px; at
        // speed 0 the ratio is infinite, so a still ship only starts moving once it is at least
        // maxDistance away.
        if((distance/speed) < 24 || distance < maxDistance){
            if(speed > 0){
                speed -= speedIncrease * time;
                if(speed < 0)
                    speed = 0;
            }
        }else if(speed < maxSpeed){
            speed += speedIncrease * time;
            if(speed > maxSpeed)
                speed = maxSpeed;
        }

        // speed * 40 is the ship's velocity in px per second, as Shoot hands it on to a shot.
        pos.x += Math.cos(-angle/180*Math.PI)*speed*40*time;
        pos.y += Math.sin(-angle/180*Math.PI)*speed*40*time;

    }

    public Vector<PlayerShoot> Shoot(){
        Vector<PlayerShoot> v = new Vector<PlayerShoot>();
        v.add(new PlayerShoot(pos.x, pos.y, angle, (float)speed * 40));
        return v;
    }

    private float sign(float value){
        return value < 0 ? -1 : value > 0 ? 1 : 0;
    }
    private double abs(double value){
        return value < 0 ? -value : value;
    }

}
