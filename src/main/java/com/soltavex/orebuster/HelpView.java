package com.soltavex.orebuster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * A swipeable help screen of four pages, indexed 0..3, drawn by its own GameThread.
 */
public class HelpView extends GameView implements SurfaceHolder.Callback
{
  private static final String TAG = Game.class.getSimpleName();
  // current screen- width and height
  int screenWidth, screenHeight;
  // Scale for adjusting coordinate positions on any screen size
  double scaleX, scaleY;
  //thread to run our game
  GameThread thread;
  Paint labelPaint, dotPaint;  //for dots and words like "high score 00000000000"
  Typeface font;
  Bitmap background;

  Bitmap currentPage, adjacentPage;
  /**
   * slideOffset is the slide still to animate after release. pendingIndex is the page held in
   * adjacentPage, or -1 when none is loaded.
   */
  int pageIndex, slideOffset, pendingIndex;
  float downX, downY, dragX, dragY;

  public HelpView(Context context, int w, int h)
  {
    super(context, w, h);
    getHolder().addCallback(this);
    dotPaint = new Paint();
    labelPaint = new Paint();
    //Set screen dimensions
    screenWidth = w;
    screenHeight = h;
    //Scale is calculated based on a resolution of 1280x720
    scaleX = (double) screenWidth / 1280;
    scaleY = (double) screenHeight / 720;

    setFocusable(true);

    font = Typeface.createFromAsset(context.getAssets(), "SF_Collegiate_Solid.ttf");
    dotPaint.setTypeface(font);
    labelPaint.setTypeface(font);

    pageIndex = 0;
    currentPage = loadPage(pageIndex);

    pendingIndex = -1;

    loadBackground();
  }
  //LoadsPageNumberByLoading it and scaling it according to scaleX,scaleY
  public Bitmap loadPage(int pageNumber)
  {
    Bitmap page = null;
    if (pageNumber == 0)
    {
      page = BitmapFactory.decodeResource(getResources(), R.drawable.info1);
    }
    else if (pageNumber == 1)
    {
      page = BitmapFactory.decodeResource(getResources(), R.drawable.info2);
    }
    else if (pageNumber == 2)
    {
      page = BitmapFactory.decodeResource(getResources(), R.drawable.info3);
    }
    else if (pageNumber == 3)
    {
      page = BitmapFactory.decodeResource(getResources(), R.drawable.info4);
    }

    int width, height;
    // The smaller scale is used so the page keeps its aspect ratio and fits both ways. For
    // example, 1280x800 gives scaleX 1.0 and scaleY 1.11, so the page is scaled by 1.0.
    if (scaleY < scaleX)
    {
      width = (int) (page.getWidth() * scaleY);
      height = (int) (page.getHeight() * scaleY);
    }
    else
    {
      width = (int) (page.getWidth() * scaleX);
      height = (int) (page.getHeight() * scaleX);
    }
    return Bitmap.createScaledBitmap(page, width, height, false);
  }
  //update() runs logic
  @Override public void update()
  {
    // Eases the slide back by a tenth of the screen width per update, clamped so it stops at 0.
    // For example, a width of 1280 moves 128 px per frame.
    int change = screenWidth / 10;
    if (slideOffset > 0)
    {
      // current page sliding to the right
      slideOffset -= change;

      if (slideOffset < 0)
      {
        slideOffset = 0;
      }
    }
    else if (slideOffset < 0)
    {
      // current page sliding to the left
      slideOffset += change;

      if (slideOffset > 0)
      {
        slideOffset = 0;
      }
    }
  }
  //render() does the drawing
  @Override public synchronized void render(Canvas canvas)
  {
    // 2 pixel is the minimum length for the stroke
    int stroke = (int) (2 * scaleX);
    if (stroke == 0)
    {
      stroke = 1;
    }

    canvas.drawBitmap(background, 0, 0, null);
    //draw current page
    int currentX = (screenWidth - currentPage.getWidth()) / 2, currentY = (screenHeight - currentPage.getHeight()) / 2;
    // A positive dragX (finger moved left) shifts the page left. slideOffset adds the slide left
    // over after release.
    canvas.drawBitmap(currentPage, currentX - dragX + slideOffset, currentY, null);

    //draw adjacent page
    int adjacentStep = 0;
    // The neighbouring page sits one screen width right when dragging toward the next page, and
    // one width left for the previous one.
    if (dragX > 0)
    {
      adjacentStep = screenWidth;
    }
    else if (dragX < 0)
    {
      adjacentStep = -screenWidth;
    }

    // Touch handling recycles the old neighbour bitmap. render and onTouchEvent are synchronized,
    // so it is never drawn mid-swap.
    if (pendingIndex > -1 && adjacentPage != null && !adjacentPage.isRecycled())
    {
      int adjacentX = (screenWidth - adjacentPage.getWidth()) / 2, adjacentY =
          (screenHeight - adjacentPage.getHeight()) / 2;

      canvas.drawBitmap(adjacentPage, adjacentX + adjacentStep - dragX, adjacentY, null);
    }

    // draw the dots
    int fillRad = (int) (10 * scaleY); // radius of the filled circle
    int spaceBtw = (int) (10 * scaleX); // space between each dots
    // Example: at scale 1 this is 80 + 30 = 110 px.
    int totalWidth = fillRad * 8 + spaceBtw * 3; // for the four dots and the spaces in between

    // The first dot's centre is one radius in from the row's left edge.
    int dotX = screenWidth / 2 - totalWidth / 2 + fillRad;
    int dotY = screenHeight - fillRad - (int) (10 * scaleY);

    for (int i = 0; i < 4; i++)
    {
      dotPaint.setStrokeWidth(stroke);
      // The current page's dot is filled white and then outlined black; the others are only
      // outlined.
      if (i == pageIndex)
      {
        dotPaint.setStyle(Style.FILL_AND_STROKE);
        dotPaint.setColor(Color.WHITE);
        canvas.drawCircle(dotX, dotY, fillRad, dotPaint);
      }
      dotPaint.setStyle(Style.STROKE);
      dotPaint.setColor(Color.BLACK);
      canvas.drawCircle(dotX, dotY, fillRad, dotPaint);

      dotX += fillRad * 2 + spaceBtw;
    }
  }

  public void loadBackground()
  {
    // Load the background and scale it to the screen
    background = BitmapFactory.decodeResource(getResources(), R.drawable.gamebg);
    background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, false);
  }

  @Override public synchronized boolean onTouchEvent(MotionEvent e)
  {
    float currentX = e.getX(), currentY = e.getY();
    if (e.getAction() == MotionEvent.ACTION_DOWN)
    {
      downX = currentX;
      downY = currentY;
    }
    if (e.getAction() == MotionEvent.ACTION_MOVE)
    {
      dragX = downX - currentX;
      dragY = downY - currentY;
      // Clamp at the ends, because no page exists beyond 0 or 3.
      if ((pageIndex == 3 && dragX > 0) || (pageIndex == 0 && dragX < 0))
      {
        // prevent user from dragging left in last page and also prevent
        // dragging right in first page
        dragX = 0;
      }

      if (dragX != 0)
      {
        // to stop continuously loading the bitmap when dragX = 0
        // if the page is moving RIGHT, get the other page correspondingly
        if (dragX < 0)
        {
          // Decode only when the drag switches side, not on every move event.
          if (pendingIndex != pageIndex - 1)
          {
            pendingIndex = pageIndex - 1;

            if (adjacentPage != null)
            {
              adjacentPage.recycle();
            }

            adjacentPage = loadPage(pendingIndex);
          }
        }
        else
        {
          // if the page is moving LEFT, get the other page correspondingly
          if (pendingIndex != pageIndex + 1)
          {
            pendingIndex = pageIndex + 1;

            if (adjacentPage != null)
            {
              adjacentPage.recycle();
            }

            adjacentPage = loadPage(pendingIndex);
          }
        }
      }
    }

    if (e.getAction() == MotionEvent.ACTION_UP)
    {
      // The swipe threshold is 100 px at the 1280 base width.
      if (Math.abs(dragX) > scaleX * 100)
      {
        if (dragX > 0)
        {
          // move to next page
          if (pageIndex < 3)
          {
            // The new page starts where it was shown while dragging. For example, width 1280 and
            // drag 300 give an offset of 980, which update() then slides to 0.
            slideOffset = (int) (screenWidth - dragX);
            pageIndex++;

            currentPage = loadPage(pageIndex);
          }
        }
        else if (dragX < 0)
        {
          // move to previous page
          if (pageIndex > 0)
          {
            slideOffset = (int) (-screenWidth - dragX);
            pageIndex--;

            currentPage = loadPage(pageIndex);
          }
        }
      }

      // reset pending index and drag values
      pendingIndex = -1;
      dragX = 0;
      dragY = 0;
    }

    return true;
  }

  @Override public void surfaceCreated(SurfaceHolder holder)
  {
    // A fresh thread is made for each surface, because a Java Thread cannot be started twice.
    thread = new GameThread(getHolder(), this);

    thread.setRunning(true);
    thread.start();
  }

  @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  @Override public void surfaceDestroyed(SurfaceHolder holder)
  {
    // Stop the thread
    boolean retry = true;
    // Loops until join completes without interruption, so the surface is not released while the
    // thread still draws.
    while (retry)
    {
      try
      {
        thread.setRunning(false);
        thread.join();
        retry = false;
      }
      catch (InterruptedException e)
      {
        // we will try it again and again...
      }
    }
  }
}
