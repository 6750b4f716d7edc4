/*
 * Stores one board object's position, per-step velocity, type, tag and state flags. The push
 * methods and setDeltaY set the velocity, and each move() call adds deltaX and deltaY to x and y.
 * resetHorizontal and resetVertical clear one axis each, and moving becomes false only once both
 * velocities are zero.
 */
package com.soltavex.orebuster;

// Position, movement and state of an object on the board
public class PhysicsBody
{
  double x, y, deltaX, deltaY, spawnX, spawnY;
  int type, tag;
  boolean moving, selected, pushedLeft, pushedRight, active;
  long timer;
  public PhysicsBody(double x, double y, int type)
  {
    this.x = x;
    this.y = y;
    this.type = type;
    moving = false;
    selected = false;
    deltaX = 0;
    deltaY = 0;
    // Stays -1 until setTag is called.
    tag = -1;
    pushedLeft = false;
    pushedRight = false;
    active = false;
    timer = 0;
    spawnX = 0;
    spawnY = 0;
  }
  public void setX(double x)
  {
    this.x = x;
  }
  public void setPosition(double x, double y)
  {
    // This is the only method that sets moving to true. The push methods and setDeltaY change
    // velocity without setting it.
    moving = true;
    this.x = x;
    this.y = y;
  }
  public void setDeltaY(int delta)
  {
    deltaY = delta;
  }
  public void setActive(boolean active)
  {
    this.active = active;
  }
  public boolean isActive()
  {
    return active;
  }
  public int getTag()
  {
    return tag;
  }
  public void setY(double y)
  {
    this.y = y;
  }
  public void pushLeft(int r)
  {
    // r becomes the per-move horizontal step, negated for leftward motion. For example, r = 8
    // moves x by -8 on each move() call.
    deltaX = -r;
    pushedLeft = true;
  }
  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }
  public int getType()
  {
    return type;
  }
  public void pushRight(int r)
  {
    deltaX = r;
    pushedRight = true;
  }
  public void setTag(int t)
  {
    tag = t;
  }
  public boolean isSelected()
  {
    return selected;
  }
  public double getX()
  {
    return x;
  }
  public void setType(int type)
  {
    this.type = type;
  }
  public double getY()
  {
    return y;
  }
  public boolean isMoving()
  {
    return moving;
  }
  public boolean isPushedLeft()
  {
    return pushedLeft;
  }
  public void move()
  {
    x += deltaX;
    y += deltaY;
  }
  public void resetHorizontal()
  {
    deltaX = 0;
    // moving is cleared only when the vertical velocity is also zero. Both push flags are cleared
    // either way.
    if (deltaY == 0)
    {
      moving = false;
    }
    pushedLeft = false;
    pushedRight = false;
  }
  public void resetVertical()
  {
    // This leaves pushedLeft and pushedRight unchanged, unlike resetHorizontal.
    deltaY = 0;
    if (deltaX == 0)
    {
      moving = false;
    }
  }
}
