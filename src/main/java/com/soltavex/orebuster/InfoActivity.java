/*
 * Creates a full-screen window sized to the display and puts a SplashView in it. The view's thread
 * is stopped on pause and waited for on destroy, and onResume restarts it through the view's
 * surface callbacks.
 */
package com.soltavex.orebuster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * The credits screen: hosts SplashView full screen. Back returns to the menu.
 */
public class InfoActivity extends Activity
{
  SplashView splashView;

  @Override public void onBackPressed()
  {
    // The menu is started again before this activity finishes, so Back always lands on the menu.
    startActivity(new Intent(getApplicationContext(), MenuActivity.class));
    finish();
  }

  @SuppressLint("NewApi") @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // requesting to turn the title OFF
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // full screen
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    //SCREEN RESOLUTION
    Point size = new Point();
    // The display's size in pixels is what the view lays itself out from.
    getWindowManager().getDefaultDisplay().getSize(size);

    splashView = new SplashView(this, size.x, size.y);
    setContentView(splashView);
  }

  @Override protected void onDestroy()
  {
    // Stop the thread
    boolean retry = true;
    // Stopping the loop first lets the thread end; join then waits for it before the activity is
    // torn down.
    splashView.thread.setRunning(false);
    while (retry)
    {
      try
      {
        splashView.thread.join();
        retry = false;
      }
      catch (InterruptedException e)
      {
        // we will try it again and again...
      }
    }
    super.onDestroy();
  }

  @Override protected void onPause()
  {
    splashView.thread.setRunning(false);
    super.onPause();
  }

  @Override protected void onResume()
  {
    super.onResume();
    // onPause stopped the thread. A surface that outlived the pause (the screen only partly
    // covered) is not created again, so the thread is started anew here as a new surface would.
    if (splashView.getHolder().getSurface().isValid())
    {
      splashView.surfaceDestroyed(splashView.getHolder());
      splashView.surfaceCreated(splashView.getHolder());
    }
  }
}
