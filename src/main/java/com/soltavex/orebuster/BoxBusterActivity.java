package com.soltavex.orebuster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen host for the Game view. Back leaves for the menu only from the main screen; anywhere
 * else it toggles pause.
 */
public class BoxBusterActivity extends Activity
{
  Game game;

  @Override public void onBackPressed()
  {
    if (game.mainScreen)
    {
      //current screen on Mainscreen
      startActivity(new Intent(getApplicationContext(), MenuActivity.class));
      finish();
    }
    else
    {
      //not on the main screen
      if (game.paused)
      {
        //current screen on Pause
        game.resumeGame();
      }
      else
      {
        //otherwise pause the game
        game.pauseGame();
      }
    }
  }

  /**
   * Display.getSize needs API 13, which is why lint's NewApi check is suppressed on this method.
   */
  @SuppressLint("NewApi") @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // requesting to turn the title OFF
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // full screen
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    //SCREEN RESOLUTION
    Point size = new Point();
    getWindowManager().getDefaultDisplay().getSize(size);
    int width = size.x;
    int height = size.y;

    // Initialize gameView and set how the game is going to be displayed
    game = new Game(this, width, height);

    // Sets the game as main view
    setContentView(game);
  }

  @Override protected void onDestroy()
  {
    // Stop the thread
    boolean retry = true;
    game.gameThread.setRunning(false);
    // join can be interrupted, so keep retrying until the thread has really ended before
    // super.onDestroy runs.
    while (retry)
    {
      try
      {
        game.gameThread.join();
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
    game.gameThread.setRunning(false);
    // The game is paused as well as its thread stopped, so coming back shows the pause state.
    game.pauseGame();
    super.onPause();
  }

  @Override protected void onResume()
  {
    super.onResume();
    // onPause stopped the thread. A surface that outlived the pause (the screen only partly
    // covered) is not created again, so the thread is started anew here as a new surface would.
    if (game.getHolder().getSurface().isValid())
    {
      game.surfaceDestroyed(game.getHolder());
      game.surfaceCreated(game.getHolder());
    }
  }

  @Override protected void onRestart()
  {
    super.onRestart();
    // Reattaches the same Game instance, so game state carries over the stop.
    setContentView(game);
  }

  @Override protected void onStop()
  {
    super.onStop();
  }
}
