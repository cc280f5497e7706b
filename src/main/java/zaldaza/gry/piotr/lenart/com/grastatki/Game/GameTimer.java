/*
 * An abstract frame loop on an Android Handler. Once started, it reposts its runnable with no
 * delay, and each run passes UpdateTime the time since the previous run in seconds and
 * milliseconds. The Handler is bound to the thread that creates the timer, so UpdateTime runs
 * there.
 */
package zaldaza.gry.piotr.lenart.com.grastatki.Game;

import android.os.Handler;
import android.os.SystemClock;

public abstract class GameTimer {

    private long startTime = 0L;
    private long timeInMilliseconds = 0L;
    private long timeSwapBuff = 0L;
    private long updatedTime = 0L;
    private boolean isWorking = false, first = true;

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A run still queued after Stop returns here without reposting, which ends the loop.
            if(!isWorking) return;
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            long lastUpdateTime = updatedTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // The first run after Start reports zero, because updatedTime still holds the value
            // from before the restart and would give a meaningless gap.
            if (first) {
                first = false;
                UpdateTime(0, 0);
            } else {
                UpdateTime((updatedTime-lastUpdateTime)/1000.0, updatedTime-lastUpdateTime);
            }
            handler.postDelayed(this, 0);
        }
    };

    public void Start() {
        isWorking = true;
        first = true;
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(runnable, 0);
    }
    public void Stop() {
        isWorking = false;
        timeSwapBuff = 0L;
        handler.removeCallbacks(runnable);
    }
    public boolean IsWorking(){
        return isWorking;
    }
    public abstract void UpdateTime(double sec, long msec);

}
