/*
 * Runs a fixed-step game loop with a 20 ms target. Each pass locks the surface canvas, then ticks
 * and draws the game while holding the holder's lock. It sleeps out the rest of the step, and
 * after an overrun it runs up to five extra ticks without drawing. updateFps then counts the frame
 * and, about once a second, sends the game a ten-sample moving average of frames per second. The
 * loop stops once setRunning(false) is seen.
 */
package com.soltavex.orebuster;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.text.DecimalFormat;

public class RenderThread extends Thread {
	private Game game;
	private volatile boolean running;
	private SurfaceHolder surfaceHolder;
	private DecimalFormat fpsFormat = new DecimalFormat("0.##");
	// Target frame duration in milliseconds (50 fps)
	private static final int UPDATE_INTERVAL = 20;
	// Time of the last FPS report
	private long lastReportTime = 0L;
	// Time of the latest frame
	private long lastFrameTime = 0L;
	// Total number of updates done without rendering
	private long totalDroppedFrames = 0L;
	private long droppedFrames = 0L;
	private int framesThisSecond = 0;
	private long frameCount = 0L;
	private long sampleIndex = 0L;
	private double[] frameHistory;
	private double fps=0.;

	public RenderThread(SurfaceHolder surfaceHolder, Game game) {
		this.surfaceHolder = surfaceHolder;
		this.game = game;
	}

	private void initFrameHistory() {
		frameHistory = new double[10];
		for (int i = 0; i < 10; i++)
			frameHistory[i] = 0.0;
	}

	private void updateFps() {
		framesThisSecond++;
		frameCount++;
		// After this line lastFrameTime equals the current time.
		lastFrameTime += System.currentTimeMillis() - lastFrameTime;
		if (lastFrameTime >= lastReportTime + 1000L) {
			// The frames counted since the last report are taken as one second's rate, even when
			// slightly more than a second has passed.
			double currentFps = framesThisSecond;
			// Keeps the last ten one-second counts in a ring buffer. After three reports
			// sampleIndex is 3, so the average divides by 3 rather than 10 and the empty slots do
			// not drag it down.
			frameHistory[(int) sampleIndex++ % 10] = currentFps;
			double totalFps = 0.0;
			for (int i = 0; i < 10; i++) {
				totalFps += frameHistory[i];
			}
			fps = totalFps / (sampleIndex < 10L ? sampleIndex : 10);
			totalDroppedFrames += droppedFrames;
			droppedFrames = 0L;
			lastFrameTime = 0L;
			framesThisSecond = 0;
			lastFrameTime = System.currentTimeMillis();
			lastReportTime = lastFrameTime;
			game.setAvgFps("FPS: " + fpsFormat.format(fps));
		}
	}

	public void setRunning(boolean run) {
		this.running = run;
	}

	@Override
	public void run() {
		Canvas canvas;
		long beginTime;
		int timeDiff;
		int sleepTime;
		int framesSkipped;

		initFrameHistory();
		
		while (running) {
			canvas = null;
			try {
				canvas = surfaceHolder.lockCanvas();
				synchronized (surfaceHolder) {
					beginTime = System.currentTimeMillis();
					framesSkipped = 0;
					
					game.tick();
					game.drawFrame(canvas);
					
					timeDiff = (int) (System.currentTimeMillis() - beginTime);
					sleepTime = UPDATE_INTERVAL - timeDiff;
					if (sleepTime > 0) {
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
					}

					// A 65 ms pass gives a sleepTime of -45. The catch-up ticks move it to -25, -5
					// and then 15, so three ticks are counted as dropped.
					while ( sleepTime < 0 && framesSkipped < 5) {
						game.tick(); //artificially catch up but don't render
						sleepTime += UPDATE_INTERVAL;
						framesSkipped++;
					}
					droppedFrames += framesSkipped;
					updateFps();
				}
			} finally {
				// lockCanvas can return null, so only a canvas that was actually obtained is
				// posted back.
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
