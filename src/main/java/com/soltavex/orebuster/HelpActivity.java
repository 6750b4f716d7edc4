package com.soltavex.orebuster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

//This line is for SDK Versions below Honeycomb
@SuppressWarnings("deprecation") public class HelpActivity extends Activity
{
  /**
   * The thread that draws this view is reached through it, so it is stopped from here.
   */
  HelpView helpView;

  @Override public void onBackPressed()
  {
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
    WindowManager w = getWindowManager();
    int width;
    int height;
    // Display.getSize exists from API 13; older devices use the deprecated getWidth/getHeight,
    // covered by the class-level suppression.
    if (Build.VERSION.SDK_INT >= 13)
    {
      //for devices on version HONEYCOMB_MR2 ABOVE
      w.getDefaultDisplay().getSize(size);
      width = size.x;
      height = size.y;
    }
    else
    {
      //for devices on version HONEYCOMB_MR2 DOWN
      Display display = w.getDefaultDisplay();
      width = display.getWidth(); //deprecated
      height = display.getHeight(); //deprecated
    }

    helpView = new HelpView(HelpActivity.this, width, height);

    //Sets the help view as main view
    setContentView(helpView);
  }

  @Override protected void onDestroy()
  {
    // Stop the thread
    boolean retry = true;
    helpView.thread.setRunning(false);
    // Retry join after an interrupt so onDestroy does not return while the drawing thread still
    // runs.
    while (retry)
    {
      try
      {
        helpView.thread.join();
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
    // This only flags the thread to stop and does not wait; the joins happen in onDestroy and in
    // HelpView.surfaceDestroyed.
    helpView.thread.setRunning(false);
    super.onPause();
  }

  @Override protected void onResume()
  {
    super.onResume();
    // onPause stopped the thread. A surface that outlived the pause (the screen only partly
    // covered) is not created again, so the thread is started anew here as a new surface would.
    if (helpView.getHolder().getSurface().isValid())
    {
      helpView.surfaceDestroyed(helpView.getHolder());
      helpView.surfaceCreated(helpView.getHolder());
    }
  }

  @Override protected void onStop()
  {
    super.onStop();
  }
}
