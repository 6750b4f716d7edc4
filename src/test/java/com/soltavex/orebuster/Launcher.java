/*
 * Each public method acts, then follow runs pending main-thread work and moves controller to
 * whatever activity the app started, so activity() and content() refer to what is on screen. The
 * Screen shadow gives every SurfaceView a Holder whose bitmap is the screen; attach and detach
 * drive the app's surface callbacks, and show and tests read pixels through snapshot. run, the
 * JUnit entry, turns the -Dsteps list into these calls.
 */
package com.soltavex.orebuster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for the device: Robolectric hosts the app on a 1280x720 landscape screen, and this
 * class does the device's part. It starts the manifest's launcher activity, gives each SurfaceView
 * a surface (a Canvas on a 1280x720 bitmap, created on attach and destroyed on detach) so that the
 * app's own threads draw, lets MediaPlayer open the raw sounds, and delivers the steps of
 * -Dsteps: tap:X,Y; swipe:X1,Y1,X2,Y2; back; wait:MS. It follows each activity the app starts and
 * ends each one it finishes. After the start and each step it prints the showing activity and
 * writes the screen to target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Launcher.SCREEN, shadows = Launcher.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
  /**
   * Robolectric qualifiers for 1280 by 720 dp in landscape at mdpi, where a dp is a pixel, so the
   * screen is 1280x720 pixels.
   */
  static final String SCREEN = "w1280dp-h720dp-land-mdpi";
  ActivityController<? extends Activity> controller;

  @Test
  public void run() throws Exception {
    File screens = new File("target/screens");
    screens.mkdirs();
    start();
    int shot = 0;
    show(new File(screens, String.format("%02d.png", shot++)));
    // Steps are split on whitespace; an empty property yields one empty step, which is skipped.
    // Once the app has left, the remaining steps are skipped too.
    for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
      if (step.isEmpty() || activity() == null) {
        continue;
      }
      // Strips the step's name and colon, so swipe:100,200,300,200 gives [100, 200, 300, 200]; for
      // back the result is unused.
      String[] a = step.replaceFirst("^\\w+:?", "").split(",");
      if (step.startsWith("tap:")) {
        tap(Float.parseFloat(a[0]), Float.parseFloat(a[1]));
      } else if (step.startsWith("swipe:")) {
        swipe(Float.parseFloat(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]));
      } else if (step.equals("back")) {
        back();
      } else if (step.startsWith("wait:")) {
        Thread.sleep(Long.parseLong(a[0]));
        idle();
      } else {
        throw new IllegalArgumentException("unknown step " + step);
      }
      // Each step gets the next numbered screenshot after the start's 00.png.
      show(new File(screens, String.format("%02d.png", shot++)));
    }
    close();
  }

  /** Starts the activity that the manifest names as the launcher, as the device's home screen does. */
  public Activity start() {
    // The shadow MediaPlayer needs media info for any source it opens; every sound is given a 3000
    // ms length.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    Context app = RuntimeEnvironment.getApplication();
    return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
  }

  Activity open(Intent intent) {
    try {
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      // setup takes the activity through create, start, resume and visible, which attaches its
      // content view and so creates its surface.
      controller = Robolectric.buildActivity(type, intent).setup();
      return controller.get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The showing activity, or null once the app has left. */
  public Activity activity() {
    return controller == null ? null : controller.get();
  }

  public View content() {
    // The first child of the content frame is the view the activity passed to setContentView.
    return ((ViewGroup) activity().findViewById(android.R.id.content)).getChildAt(0);
  }

  public void tap(float x, float y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    // DOWN then UP at the same point, like a finger tap, so views that act on either one see it.
    touch(MotionEvent.ACTION_UP, x, y);
    follow();
  }

  public void swipe(float x1, float y1, float x2, float y2) {
    touch(MotionEvent.ACTION_DOWN, x1, y1);
    // A single MOVE jumps straight to the end point.
    touch(MotionEvent.ACTION_MOVE, x2, y2);
    touch(MotionEvent.ACTION_UP, x2, y2);
    follow();
  }

  public void back() {
    activity().onBackPressed();
    follow();
  }

  void touch(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    content().dispatchTouchEvent(event);
    event.recycle();
  }

  void idle() {
    // Runs everything queued on the main looper, such as posted work and lifecycle messages,
    // before the next check.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Ends the showing activity if the app finished it, and shows the one it started. */
  void follow() {
    idle();
    // Takes the next intent the app started, if any, off the shadow's queue.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (activity().isFinishing()) {
      // A finishing activity is paused, stopped and destroyed here, as the device would do.
      close();
    }
    if (next != null) {
      // Replaces controller, so later steps act on the new activity.
      open(next);
    }
  }

  public void close() {
    if (controller != null) {
      // Runs the rest of the lifecycle, so the activity's onPause and onDestroy stop its threads;
      // null tells activity() the app is gone.
      controller.pause().stop().destroy();
      controller = null;
    }
  }

  void show(File file) throws Exception {
    Activity activity = activity();
    System.out.println(activity == null ? "(the app has ended)" : activity.getClass().getName());
    if (activity == null) {
      return;
    }
    // Gives the app's threads time to draw the new state before the screen is copied.
    Thread.sleep(300);
    Bitmap screen = ((Screen) Shadow.extract(content())).holder.snapshot();
    try (FileOutputStream out = new FileOutputStream(file)) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /** The device's surface: created when the view is attached, destroyed when it is detached. */
  @Implements(SurfaceView.class)
  public static class Screen extends ShadowSurfaceView {
    public final Holder holder = new Holder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
      // Every SurfaceView returns this holder, so the app's addCallback and lockCanvas calls land
      // on it.
      return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
      // created is set before the callbacks run, so the surface is already valid when
      // surfaceCreated or a resumed activity checks it.
      holder.created = true;
      for (SurfaceHolder.Callback callback : holder.callbacks) {
        callback.surfaceCreated(holder);
      }
    }

    @Implementation
    protected void onDetachedFromWindow() {
      for (SurfaceHolder.Callback callback : holder.callbacks) {
        // Callbacks run while isValid still returns true; created is cleared only after they all
        // return.
        callback.surfaceDestroyed(holder);
      }
      holder.created = false;
    }
  }

  public static class Holder implements SurfaceHolder {
    /**
     * The screen itself: every lockCanvas draws into this bitmap.
     */
    final Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
    /**
     * Copy-on-write, so one thread can add a callback while another walks the list.
     */
    final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * volatile because the app's threads read it through isValid while the main thread sets it.
     */
    volatile boolean created;
    /** Valid from the view's attach to its detach, as the device's surface is. */
    final Surface surface = new Surface() {
      @Override public boolean isValid() {
        return created;
      }
    };

    /** A copy of the screen between two frames: the app's threads draw holding this holder. */
    public Bitmap snapshot() {
      synchronized (this) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
      }
    }

    @Override public void addCallback(Callback callback) {
      callbacks.add(callback);
    }

    @Override public void removeCallback(Callback callback) {
      callbacks.remove(callback);
    }

    @Override public boolean isCreating() {
      return false;
    }

    @Override public void setType(int type) {}

    @Override public void setFixedSize(int width, int height) {}

    @Override public void setSizeFromLayout() {}

    @Override public void setFormat(int format) {}

    @Override public void setKeepScreenOn(boolean screenOn) {}

    @Override public Canvas lockCanvas() {
      // A new Canvas over the same bitmap each time, so drawing lands on the screen directly.
      return new Canvas(bitmap);
    }

    @Override public Canvas lockCanvas(Rect dirty) {
      return lockCanvas();
    }

    /**
     * Nothing to post: the frame was drawn straight into the bitmap.
     */
    @Override public void unlockCanvasAndPost(Canvas canvas) {}

    @Override public Rect getSurfaceFrame() {
      return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override public Surface getSurface() {
      return surface;
    }
  }
}
