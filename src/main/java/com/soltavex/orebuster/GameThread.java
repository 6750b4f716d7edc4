/*
 * Runs the frame loop for a GameView on its own thread. Each pass locks the surface's canvas,
 * calls update then render under the holder's lock, and posts the canvas in the finally block even
 * if either call throws. The loop aims at one pass per 20 ms: spare time is slept, and overruns
 * are caught up with extra update calls. setRunning(false) from another thread ends the loop after
 * the current pass, and the volatile flag makes that change visible.
 */
package com.soltavex.orebuster;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class GameThread extends Thread{
    private SurfaceHolder holder;
    private volatile boolean running;
    private GameView view;
    private static final String TAG = RenderThread.class.getSimpleName();

    public GameThread(SurfaceHolder holder, GameView view) {
        super();
        this.holder = holder;
        this.view = view;
    }

    public void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        Canvas c = null;
        int cyclesperrun;
        long beforeTime;
        int sleepTime;
        int maxFrameSkips = 5;
        int skipTicks = 20; //50 fps
        while (running) {
            try {
                c = holder.lockCanvas();

                synchronized (holder) {
                    cyclesperrun = 0;
                    beforeTime = System.currentTimeMillis();
                    view.update();
                    view.render(c);
                    sleepTime =  (int) (skipTicks - (System.currentTimeMillis() - beforeTime));
                    if (sleepTime > 0) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                        }
                    }
                    // A 47 ms frame gives -27, so two extra updates run (-7, then 13); at most
                    // five run without rendering.
                    while (sleepTime < 0 && cyclesperrun < maxFrameSkips) {
                        view.update();
                        sleepTime += skipTicks;
                        cyclesperrun++;
                    }
                }
            }
            finally {
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
        }
    }
}
