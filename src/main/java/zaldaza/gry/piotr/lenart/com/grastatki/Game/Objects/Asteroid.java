/*
 * Models an obstacle whose weight sets both its size and its speed. NewRandom starts it just
 * outside a random edge aimed inward, Update moves it and reports when it has left through the
 * edge it heads for, and Destruction splits it into lighter pieces. Angles are degrees, with 0
 * pointing right and positive turning up the screen, because y moves by the negated sine.
 */
package zaldaza.gry.piotr.lenart.com.grastatki.Game.Objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Vector;

import zaldaza.gry.piotr.lenart.com.grastatki.Game.Game;
import zaldaza.gry.piotr.lenart.com.grastatki.MainActivity;

public class Asteroid {

    private PointF pos;
    private double angle;
    private int weight;
    public static Bitmap image;

    /**
     * Folds the angle into [-180, 180], so 270 becomes -90; the direction tests in Update rely on
     * this range.
     */
    private Asteroid(PointF pos, double angle, int weight){
        this.pos = pos;
        this.angle = angle;
        while(this.angle > 180){
            this.angle -= 360;
        }
        while(this.angle < -180){
            this.angle += 360;
        }
        this.weight = weight;
    }

    public void Draw(Canvas canvas){
        float size = GetSize(weight);
        canvas.drawBitmap(image, null, new Rect((int)(pos.x - size/2), (int)(pos.y - size/2), (int)(pos.x + size/2), (int)(pos.y + size/2)), null);
    }

    public boolean Update(double time, Point canvas){
        float size = GetSize(weight);
        int velocity = GetSpeed(weight);
        pos.x += Math.cos(-angle/180*Math.PI)*velocity*time;
        pos.y += Math.sin(-angle/180*Math.PI)*velocity*time;
        // An edge counts only if the heading points out through it, so an asteroid that is still
        // outside an edge after spawning but moving inward is kept.
        return (pos.x + size < 0 && (angle > 90 || angle < -90)) || //max disappear left
                (pos.y + size < 0 && angle > 0) || //max disappear top
                ((pos.x - size) > canvas.x && angle > -90 && angle < 90) || //max disappear right
                ((pos.y - size) > canvas.y && angle < 0); // max disappear down
    }

    /**
     * Keeps angle and weight and places the asteroid one size beyond a random edge, the same way
     * NewRandom does.
     */
    public void Respawn(Point canvas){
        boolean isTop = Game.r.nextInt(2) == 1; //true top or bottom, false left or right
        int XY =  Game.r.nextInt(isTop ? canvas.x : canvas.y);
        boolean isFirstPos = Game.r.nextInt(2) == 1;
        pos = new PointF(isTop ? XY : isFirstPos ? -GetSize(weight) : canvas.x + GetSize(weight),
                isTop ? isFirstPos ? -GetSize(weight) : canvas.y + GetSize(weight) : XY);
    }

    /**
     * Uses a square of side GetSize centered on pos; points exactly on an edge miss.
     */
    public boolean Collide(PointF point){
        float size = GetSize(weight);
        int top = (int)(pos.y - size/2);
        int left = (int)(pos.x - size/2);
        return point.x > left && point.x < (left + size) && point.y > top && point.y < (top + size);
    }

    public boolean Collide(PointF point, PointF size){
        float aSize = GetSize(weight);
        int aTop = (int)(pos.y - aSize/2);
        int aLeft = (int)(pos.x - aSize/2);
        int left = (int)(point.x - size.x/2);
        int top = (int)(point.y - size.y/2);

        return (left + size.x) > aLeft && left < (aLeft + aSize) && (top + size.y) > aTop && top < (aTop + aSize);
    }

    private Asteroid NewChild(){
        return new Asteroid(new PointF(pos.x, pos.y), Game.r.nextInt(360), weight - 1);
    }

    public Vector<Asteroid> Destruction(){
        if(weight == 1){
            return new Vector<Asteroid>();
        }
        Vector <Asteroid> vector = new Vector<Asteroid>();
        // Produces two or three pieces, while weight-1 pieces produce none.
        int numChildren = Game.r.nextInt(2) + 2;
        for(int i = 0; i < numChildren; i++){
            vector.add(NewChild());
        }
        return vector;
    }

    public int Sum(){
        return SumMin(weight);
    }
    /**
     * Gives the fewest asteroids needed to clear this one, since each split yields at least two
     * pieces: w=3 gives 1 + 2*(1 + 2*1) = 7, that is 2^w - 1.
     */
    public static int SumMin(int w){
        return w==1 ? 1 : 1 + SumMin(w-1)*2;
    }

    /**
     * Weight 1 gives 3 * size10 and weight 4 gives 6 * size10.
     */
    private static float GetSize(int weight){
        return 2 * MainActivity.size10 + MainActivity.size10 * weight;
    }

    public static Asteroid NewRandom(Point canvas, int weight){
        boolean isTop = Game.r.nextInt(2) == 1; //true top or bottom, false left or right
        int XY =  Game.r.nextInt(isTop ? canvas.x : canvas.y);
        boolean isFirstPos = Game.r.nextInt(2) == 1;
        PointF startPos = new PointF(isTop ? XY : isFirstPos ? -GetSize(weight) : canvas.x + GetSize(weight),
                                        isTop ? isFirstPos ? -GetSize(weight) : canvas.y + GetSize(weight) : XY);
        // The base 45..135 points up, and the branches aim it inward: a top start gets -45..-135,
        // a left start -45..45, a right start 135..225 (folded past 180 by the constructor), and a
        // bottom start keeps the base.
        double angle = 45 + Game.r.nextDouble()*90;
        if(isTop && isFirstPos)
            angle*=-1;
        else if(!isTop && isFirstPos)
            angle-=90;
        else if(!isTop)
            angle+=90;
        return new Asteroid(startPos, angle, weight);
    }

    private static int GetSpeed(int weight){
        // Weight 1 moves at 100 per time unit, and weight 10 and above at 10.
        return weight <= 10 ? 110 - weight*10 : 10;
    }

}
