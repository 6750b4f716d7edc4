/*
 * Robolectric tests that drive the game's screens through a shared Launcher, which taps, presses,
 * swipes and goes back at screen coordinates. Each test starts the device, acts, and then checks
 * the current activity class, fields of its view, or saved preferences. Preferences are written
 * before start so that the screens load them as they open. Several tests also draw a view once, so
 * that its rendering runs in the state just reached.
 */
package com.soltavex.orebuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.MotionEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Launcher.SCREEN, shadows = Launcher.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
  /**
   * JUnit builds a new test object for each test method, so every test gets its own Launcher.
   */
  Launcher device = new Launcher();

  @After
  public void close() {
    // Runs after every test, including failing ones, so a started device is always closed.
    device.close();
  }

  static SharedPreferences prefs(String name) {
    return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  /**
   * Valid only while MenuActivity is the current activity; on any other screen the cast fails.
   */
  MenuView menu() {
    return ((MenuActivity) device.activity()).menuView;
  }

  static boolean popped(SoundPlayer player) {
    // Reads the player's private pool by reflection and asks the Robolectric shadow whether the
    // pop4 sound was played on it.
    SoundPool pool = ReflectionHelpers.getField(player, "soundPool");
    return shadowOf(pool).wasResourcePlayed(R.raw.pop4);
  }

  /** The screen drawn once on a canvas of its own, as its thread draws it. */
  static void draw(GameView view) {
    view.render(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
  }

  @Test
  public void eachMenuButtonOpensItsScreenAndBackReturnsToTheMenu() {
    // Each coordinate pair matches the screen class at the same index in the array below.
    float[][] places = {{1190, 650}, {950, 650}, {1070, 650}, {640, 290}};
    Class<?>[] screens = {SettingsActivity.class, HelpActivity.class, InfoActivity.class, BoxBusterActivity.class};
    device.start();
    for (int i = 0; i < places.length; i++) {
      device.tap(places[i][0], places[i][1]);
      assertEquals(screens[i], device.activity().getClass());
      // Going back after each screen must land on the menu, or the next tap would hit the wrong
      // screen.
      device.back();
      assertEquals(MenuActivity.class, device.activity().getClass());
    }
  }

  @Test
  public void aPressShowsThePressedPictureAndPopsOnlyWhenSoundIsOn() {
    device.start();
    device.touch(MotionEvent.ACTION_DOWN, 640, 290);
    assertTrue(menu().buttons.get(0).pressed);
    assertTrue(popped(menu().soundPlayer));
    // Releasing far from the pressed button clears its pressed state without opening any screen.
    device.touch(MotionEvent.ACTION_UP, 900, 100);
    assertFalse(menu().buttons.get(0).pressed);
    assertEquals(MenuActivity.class, device.activity().getClass());
    device.close();

    // Sound is switched off while the device is closed, so the next start reads it: the press
    // still shows, but nothing pops.
    prefs("audio").edit().putBoolean("sound", false).commit();
    device.start();
    device.touch(MotionEvent.ACTION_DOWN, 640, 290);
    assertTrue(menu().buttons.get(0).pressed);
    assertFalse(popped(menu().soundPlayer));
  }

  @Test
  public void theStatisticsPageShowsTheSavedStatsAndBackReturnsToTheButtons() {
    // The time value is saved too but is never checked below.
    prefs("stats").edit().putInt("score", 1234).putInt("mithril", 7).putInt("time", 3725).commit();
    device.start();
    device.tap(640, 530);
    assertTrue(menu().statsMode);
    assertEquals(1234, menu().stats.score);
    assertEquals(7, menu().stats.mithril);
    draw(menu());
    device.back();
    assertTrue(menu().menuMode);
    assertFalse(menu().statsMode);
    // A second back, from the button page, leaves no activity at all.
    device.back();
    assertNull(device.activity());
  }

  @Test
  public void achievementPagesSwipeByDifficultyAndStopAtTheEnds() {
    SharedPreferences.Editor editor = prefs("achievements").edit();
    // Saves Easy0 through Easy4 as achieved, so entry 4 is loaded as achieved and entry 5 is not.
    for (int i = 0; i < 5; i++) {
      editor.putBoolean("Easy" + i, true);
    }
    editor.commit();
    device.start();
    assertTrue(menu().achievements.get(4).achieved);
    assertFalse(menu().achievements.get(5).achieved);
    assertEquals(2, menu().achievedCount);

    device.tap(640, 410);
    assertTrue(menu().achievementsMode);
    // A rightward swipe on the first page stays at Easy, and five leftward swipes stop at the last
    // index rather than running past it.
    device.swipe(300, 360, 900, 360);
    assertEquals("Easy", menu().selectedDifficulty);
    for (int i = 0; i < 5; i++) {
      device.swipe(900, 360, 300, 360);
    }
    assertEquals(4, menu().difficultyIndex);
    assertEquals("Insane", menu().selectedDifficulty);
    device.swipe(300, 360, 900, 360);
    assertEquals("Hard", menu().selectedDifficulty);
    draw(menu());
    device.back();
    assertTrue(menu().menuMode);
    assertFalse(menu().achievementsMode);
  }

  @Test
  public void settingsFlipAndSaveMusicAndSoundForTheNextPlayers() {
    device.start();
    device.tap(1190, 650);
    SettingsView settings = ((SettingsActivity) device.activity()).settingsView;
    // These taps turn music and then sound off, and new players built afterwards read the saved
    // flags.
    device.tap(640, 250);
    device.tap(640, 390);
    assertFalse(settings.musicOn);
    assertFalse(settings.soundOn);
    assertFalse(prefs("audio").getBoolean("music", true));
    assertFalse(new MusicPlayer(device.activity()).musicEnabled);
    assertFalse(new SoundPlayer(device.activity()).soundEnabled);
    // Tapping music again turns it back on, and a freshly built MusicPlayer sees this.
    device.tap(640, 250);
    assertTrue(new MusicPlayer(device.activity()).musicEnabled);
    draw(settings);
  }

  @Test
  public void helpPagesSwipeWithinTheFourPagesAndDrawAgainAfterAPause() throws Exception {
    device.start();
    device.tap(950, 650);
    HelpView help = ((HelpActivity) device.activity()).helpView;
    device.swipe(300, 360, 900, 360);
    assertEquals(0, help.pageIndex);
    for (int i = 0; i < 4; i++) {
      device.swipe(900, 360, 300, 360);
    }
    assertEquals(3, help.pageIndex);
    // On the last page, even a short leftward swipe leaves the index at 3.
    device.swipe(900, 360, 850, 360);
    assertEquals(3, help.pageIndex);
    draw(help);
    // A pause that keeps the surface (the screen partly covered) stops the thread; resuming
    // starts it again.
    device.controller.pause();
    // The join waits for the old thread to end, so the isAlive check passes only if resume started
    // a new thread.
    help.thread.join();
    device.controller.resume();
    assertTrue(help.thread.isAlive());
  }

  @Test
  public void infoShowsTheCreditsScreen() {
    device.start();
    device.tap(1070, 650);
    // The info button shows a SplashView as the activity's content.
    assertTrue(device.content() instanceof SplashView);
    draw((SplashView) device.content());
  }
}
