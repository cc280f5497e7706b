/*
 * A shot that flies straight along the ship's heading, 300 faster than the ship, and is drawn as a
 * yellow line trailing size px behind its head.
 */
package zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

public class PlayerShoot {

    private PointF pos;
    private double angle;
    private float size, speed;

    public PlayerShoot(float posX, float posY, double shipAngle, float shipSpeed){
        pos = new PointF(posX, posY);
        angle = shipAngle;
        size = 10;
        speed = shipSpeed + 300;
    }

    public void Draw(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        PointF tail = new PointF((float)(pos.x + Math.cos((-angle + 180)*Math.PI/180)*size),
                (float)(pos.y + Math.sin((-angle + 180)*Math.PI/180)*size));
        canvas.drawLine(tail.x, tail.y, pos.x, pos.y, paint);
    }

    public boolean Update(double time, Point canvasSize){
        pos.x += Math.cos(-angle/180*Math.PI)*speed*time;
        pos.y += Math.sin(-angle/180*Math.PI)*speed*time;
        // Unlike Asteroid, any edge counts whatever the heading, once the head is more than size
        // past it.
        return pos.x + size < 0 || pos.y + size < 0 || pos.x - size > canvasSize.x || pos.y - size > canvasSize.y;
    }

    public PointF GetPoint(){
        return new PointF(pos.x, pos.y);
    }

}
