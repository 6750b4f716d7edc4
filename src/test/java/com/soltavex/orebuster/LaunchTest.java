/*
 * Starts the app as the device would and checks that the launcher shows a MenuView with its six
 * buttons in order, then waits for the menu's own thread to draw the New Game picture.
 */
package com.soltavex.orebuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Launcher.SCREEN, shadows = Launcher.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
  Launcher device = new Launcher();

  @After
  public void close() {
    device.close();
  }

  @Test
  public void theManifestsLauncherIsTheMenuDrawingItsButtons() throws Exception {
    MenuActivity menu = (MenuActivity) device.start();
    assertTrue(device.content() instanceof MenuView);
    List<String> labels = new ArrayList<>();
    for (MenuButton button : menu.menuView.buttons) {
      labels.add(button.label);
    }
    assertEquals(Arrays.asList("newgame", "achievements", "stats", "settings", "info", "help"), labels);

    // The menu's own thread draws New Game's picture (blue) where the button stands.
    MenuButton newGame = menu.menuView.buttons.get(0);
    Launcher.Holder holder = ((Launcher.Screen) Shadow.extract(device.content())).holder;
    int pixel = 0;
    // The thread draws on its own schedule, so the screen is polled every 50 ms for up to 50
    // tries, 2.5 s, until the pixel at 10, 20 inside the button shows the expected color.
    for (int i = 0; i < 50 && pixel != 0xFF3070C0; i++) {
      Thread.sleep(50);
      Bitmap screen = holder.snapshot();
      pixel = screen.getPixel((int) newGame.left + 10, (int) newGame.top + 20);
    }
    assertEquals(0xFF3070C0, pixel);
  }
}
