/*
 * Represents a bitmap button at a fixed top-left corner. It draws the pressed or normal image
 * according to the pressed flag and hit-tests points against the normal image's size.
 */
package com.soltavex.orebuster;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class MenuButton
{
  Bitmap normalImage, pressedImage;
  float left, top;
  int width, height;
  boolean pressed, enabled;
  String label;

  public MenuButton(Bitmap normalImage, Bitmap pressedImage, float left, float top, String label)
  {
    this.normalImage = normalImage;
    this.pressedImage = pressedImage;
    this.left = left;
    this.top = top;
    // The size comes from the normal image only. The pressed image is drawn at the same corner
    // whatever its own size.
    width = normalImage.getWidth();
    height = normalImage.getHeight();
    pressed = false;
    enabled = false;
    this.label = label;
  }

  public void draw(Canvas canvas)
  {
    if (pressed)
    {
      canvas.drawBitmap(pressedImage, left, top, null);
    }
    else
    {
      canvas.drawBitmap(normalImage, left, top, null);
    }
  }

  public void setPressed(boolean pressed)
  {
    this.pressed = pressed;
  }

  public boolean contains(float x, float y)
  {
    // The bounds are strict, so a point exactly on an edge is outside. With left 100 and width 50,
    // x must be above 100 and below 150.
    return x > left && x < left + width && y > top && y < top + height;
  }
}
