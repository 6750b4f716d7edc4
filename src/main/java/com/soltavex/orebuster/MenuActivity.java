/*
 * Creates a full-screen window sized to the display and puts a MenuView in it. Back either leaves
 * the app or resets the view's page flags, and the lifecycle methods stop, wait for and restart
 * the view's render thread.
 */
package com.soltavex.orebuster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * The launcher: hosts MenuView full screen. Back on the statistics or achievements page returns to
 * the buttons; Back on the buttons leaves the app.
 */
public class MenuActivity extends Activity
{
  MenuView menuView;

  @Override public void onBackPressed()
  {
    // menuMode is true on the button page; any other page goes back there, and clearing statsMode
    // and achievementsMode too leaves only one page on.
    if (menuView.menuMode)
    {
      finish();
    }
    else
    {
      menuView.menuMode = true;
      menuView.statsMode = false;
      menuView.achievementsMode = false;
    }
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

    menuView = new MenuView(this, size.x, size.y);
    setContentView(menuView);
  }

  @Override protected void onDestroy()
  {
    // Stop the thread
    boolean retry = true;
    // Stopping the loop first lets the thread end; join then waits for it before the activity is
    // torn down.
    menuView.renderThread.setRunning(false);
    while (retry)
    {
      try
      {
        menuView.renderThread.join();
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
    // Only asks the thread to stop and does not wait for it; onResume restarts it through the
    // surface callbacks.
    menuView.renderThread.setRunning(false);
    super.onPause();
  }

  @Override protected void onResume()
  {
    super.onResume();
    // onPause stopped the thread. A surface that outlived the pause (the screen only partly
    // covered) is not created again, so the thread is started anew here as a new surface would.
    if (menuView.getHolder().getSurface().isValid())
    {
      menuView.surfaceDestroyed(menuView.getHolder());
      menuView.surfaceCreated(menuView.getHolder());
    }
  }
}
