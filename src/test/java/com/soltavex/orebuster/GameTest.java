/*
 * Robolectric tests of Game. Some build a Game directly at 1280x720 and drive tick and
 * onTouchEvent by hand; others go through Launcher from the menu, so the game's own thread runs.
 * board and tapCell lay out exact ores and tap a cell's middle.
 */
package com.soltavex.orebuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Launcher.SCREEN, shadows = Launcher.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
  Launcher device = new Launcher();
  Game game;

  @Before
  public void newGame() {
    // Lets the shadow MediaPlayer prepare any sound source as a 3000 ms clip, so MusicPlayer and
    // SoundPlayer can be created.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    game = new Game(RuntimeEnvironment.getApplication(), 1280, 720);
    game.newGame();
  }

  @After
  public void close() {
    device.close();
  }

  /** Sets the bottom rows of the board, one string a row: a digit is an ore's type, '.' none. */
  static void board(Game game, String... rows) {
    game.board = new PhysicsBody[Game.COLUMNS][Game.ROWS];
    // Strings fill the lowest rows: two strings go to rows 8 and 9. Ores start on their cells'
    // pixels, so tick has nothing to animate.
    int top = Game.ROWS - rows.length;
    for (int r = 0; r < rows.length; r++) {
      for (int c = 0; c < Game.COLUMNS; c++) {
        if (rows[r].charAt(c) != '.') {
          // A digit minus '0' is the ore type, so '2' gives type 2.
          game.board[c][top + r] = new PhysicsBody(game.cellX(c), game.cellY(top + r), rows[r].charAt(c) - '0');
        }
      }
    }
  }

  static void tapCell(Game game, int col, int row) {
    long now = SystemClock.uptimeMillis();
    // +30 is half a 60 px cell at 1280x720, so the tap lands in the cell's middle.
    game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, game.cellX(col) + 30, game.cellY(row) + 30, 0));
  }

  @Test
  public void aTapStartsAGameAndClearsAGroupForItsScore() {
    device.start();
    // The first tap, on the menu, opens the game activity on its start screen; the second starts a
    // game.
    device.tap(640, 290);
    Game game = ((BoxBusterActivity) device.activity()).game;
    assertTrue(game.mainScreen);
    device.tap(640, 360);
    assertFalse(game.mainScreen);
    assertEquals(1, game.level);
    assertNotNull(game.musicPlayer.player);
    // The game's thread is ticking and drawing, so the board is replaced and tapped while holding
    // the game's lock.
    synchronized (game) {
      board(game, "0.........", "0001234123");
      tapCell(game, 1, 9);
    }
    // Type 0 at (0,8), (0,9), (1,9) and (2,9) makes a group of four: 4 * 4 * 10 at level 1 gives
    // 160.
    assertEquals(4 * 4 * 10, game.score);
    assertEquals(4, game.ores[0]);
    assertEquals(4, game.bestClearOres);
    assertEquals(160, game.bestClearPoints);
    // Columns 0 to 2 are left empty, so settle keeps column 0 empty.
    assertNull(game.board[0][9]);
  }

  @Test
  public void aLoneOreStays() {
    board(game, "0101010101");
    // Every neighbour has the other type, so the group is one ore and nothing is removed.
    tapCell(game, 0, 9);
    assertEquals(0, game.score);
    assertEquals(0, game.board[0][9].getType());
    assertFalse(game.board[0][9].isSelected());
  }

  @Test
  public void oresFallAndAnEmptyColumnClosesStepByStep() {
    board(game, "1.........", "0023412341");
    PhysicsBody ore = game.board[0][8];
    tapCell(game, 0, 9);
    // Tapping (0,9) clears the two type-0 ores for 2 * 2 * 10 = 40.
    assertEquals(40, game.score);
    // Column 1 is empty now: the left half closes toward the middle, so column 0 moves right.
    assertNull(game.board[0][9]);
    assertEquals(ore, game.board[1][9]);
    game.tick();
    // One tick has moved the ore part of the way from (cellX(0), cellY(8)) toward its new slot.
    assertTrue(ore.getY() > game.cellY(8) && ore.getY() < game.cellY(9));
    assertTrue(ore.getX() > game.cellX(0) && ore.getX() < game.cellX(1));
    for (int i = 0; i < 10; i++) {
      game.tick();
    }
    // Ten more ticks bring it exactly onto the cell.
    assertEquals(game.cellX(1), ore.getX(), 0);
    assertEquals(game.cellY(9), ore.getY(), 0);
    assertFalse(ore.isPushedLeft());
  }

  @Test
  public void aFullNextRowRisesAndAnEmptyPoolRaisesTheLevel() {
    PhysicsBody bottom = game.board[4][9];
    // Nine of ten slots are taken and the timer is one tick short, so the next tick adds the tenth
    // ore, raises the row and uses up the pool.
    game.pool.filled = Game.COLUMNS - 1;
    game.pool.amountLeft = 1;
    game.poolTicks = (int) game.pool.startTimer - 1;
    game.tick();
    assertEquals(bottom, game.board[4][8]);
    assertNotNull(game.board[9][9]);
    assertNull(game.nextRow[0]);
    assertEquals(2, game.level);
    // Level 2's pace is 25 - 2 = 23 ticks.
    assertEquals(23, game.pool.startTimer, 0);
    assertEquals(0, game.pool.filled, 0);
  }

  @Test
  public void aRowPushedAboveTheTopEndsTheGameAndSavesItsStats() {
    ScreensTest.prefs("stats").edit().putInt("gold", 10).putInt("score", 900).commit();
    // An ore in the top row makes the rise end the game.
    game.board[3][0] = game.newOre(3, game.cellY(0));
    game.ores[2] = 5;
    game.score = 500;
    game.level = 3;
    game.gameMillis = 65000;
    game.pool.filled = Game.COLUMNS - 1;
    game.poolTicks = (int) game.pool.startTimer - 1;
    game.tick();
    assertTrue(game.mainScreen);
    assertNull(game.musicPlayer.player);
    GameStats stats = new GameStats(RuntimeEnvironment.getApplication());
    // 10 saved gold plus this game's 5; the 65000 ms are saved as 65 whole seconds.
    assertEquals(15, stats.gold);
    // The saved 900 stays, though this game scored 500.
    assertEquals(900, stats.score);
    assertEquals(3, stats.level);
    assertEquals(65, stats.time);
  }

  @Test
  public void achievementsOfTheGameAndOfTheLifetimeAreSaved() {
    SharedPreferences.Editor editor = ScreensTest.prefs("stats").edit();
    for (String ore : new String[] {"copper", "silver", "gold", "adamantite", "mithril"}) {
      editor.putInt(ore, 500);
    }
    editor.commit();
    game.level = 5;
    game.score = 250000;
    game.gameMillis = 200000;
    // 10 gold and 20 adamantite gathered before, then 20 copper in one clear.
    game.ores[2] = 10;
    game.ores[3] = 20;
    board(game, "0000000000", "0000000000");
    tapCell(game, 0, 9);
    // Twenty type-0 ores in one clear at level 5 add 20 * 20 * 10 * 5 = 20000 to 250000.
    assertEquals(270000, game.score);
    SharedPreferences achieved = ScreensTest.prefs("achievements");
    assertTrue(achieved.getBoolean("Easy3", false));
    assertFalse(achieved.getBoolean("Easy4", false));
    assertTrue(achieved.getBoolean("Moderate5", false));
    // 250,000 points, but not within Quick Gains' three minutes.
    assertFalse(achieved.getBoolean("Challenging10", false));
    assertTrue(achieved.getBoolean("Challenging12", false));
    assertFalse(achieved.getBoolean("Hard18", false));
    assertFalse(achieved.getBoolean("Hard19", false));
    board(game, "2222222222");
    tapCell(game, 0, 9);
    // A second clear, of ten type-2 ores, now completes Easy4.
    assertTrue(achieved.getBoolean("Easy4", false));
  }

  @Test
  public void pauseFreezesTheGameAndBackTogglesIt() throws Exception {
    device.start();
    device.tap(640, 290);
    BoxBusterActivity activity = (BoxBusterActivity) device.activity();
    device.tap(640, 360);
    device.back();
    Game game = activity.game;
    assertTrue(game.paused);
    assertFalse(game.musicPlayer.player.isPlaying());
    long millis = game.gameMillis;
    // A tick and a tap while paused change neither time nor score.
    game.tick();
    tapCell(game, 0, 9);
    assertEquals(millis, game.gameMillis);
    assertEquals(0, game.score);
    device.back();
    assertFalse(game.paused);
    assertTrue(game.musicPlayer.player.isPlaying());
    game.tick();
    assertTrue(game.gameMillis > millis);
    // Pausing the activity pauses the game and stops its thread, so join returns; resuming must
    // give the game a new live thread.
    device.controller.pause();
    assertTrue(game.paused);
    game.gameThread.join();
    device.controller.resume();
    assertTrue(game.gameThread.isAlive());
  }
}
