/*
 * Drives the game: the run loop creates the GameCanvas on its first unpaused frame, then each
 * frame repaints synchronously and calls game.update in game or loading mode, sleeping out the
 * rest of the frame budget. paint dispatches on screenMode through prepareGraphics and
 * finishGraphics, which send drawing to an offscreen image and double it when the screen is
 * scaled. Hiding the canvas switches to pause mode, and only key 6 seen during a paint returns to
 * the game.
 */
package unnamed;

import engine.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the frame loop and forwards keys and taps to Input while not paused. Sound level and vibration
 * persist in the "config" record.
 */
public final class Settings extends Canvas implements Runnable {
  private GameMIDlet midlet;
  private GameCanvas game;
  public static boolean debugMode;
  public static int soundLevel = 2;
  public static boolean vibrateOn = true;
  private boolean running;
  private boolean paused;
  private boolean loading;
  private int frameCount;
  private byte screenMode = -1;  // 当前显示模式(-1:notInitialized, 1:gameScreen, 2:pauseScreen, 3:loadingScreen)
  private int targetFps = Screen.fps;
  private Image offscreen;
  private int[] offscreenPixels;
  private int[] scaledPixels;
  private Graphics offscreenGraphics;
  private Graphics screenGraphics;
  private Sprite overlaySprite;
  /**
   * Map state saved on hide; the first game paint after a resume with an overlay open renders the
   * map with state (lastMapState + 1) % 2.
   */
  public int lastMapState;
  /**
   * Set to 1 by hideNotify so the pause screen is drawn; back in game mode with an overlay, the
   * map is re-rendered once and this becomes 2.
   */
  public int screenRefresh = 0;
  public StringBuffer loadingText = new StringBuffer();

  /**
   * loadConfig runs before the volume is set so that a saved level applies: level 2 gives volume
   * 80.
   */
  public Settings(GameMIDlet midlet) {
    this.midlet = midlet;
    Progress.init(midlet);
    setFullScreenMode(true);
    screenMode = 1;
    running = true;
    loadConfig();
    MusicPlayer.setVolume(soundLevel * 40);
    Util.init();
    Util.prepare();
    if (Screen.showFrame) {
      Sprites.load("/other/" + Screen.frameName + ".png", "imgframe", Screen.frameWidth, Screen.frameHeight);
      overlaySprite = Sprites.get("imgframe");
    }
  }

  public final void pointerPressed(int x, int y) {
    if (!paused)
      Input.onPointer(x, y, true);
  }

  public final void pointerReleased(int x, int y) {
    if (!paused)
      Input.onPointer(x, y, false);
  }

  public final void keyPressed(int keyCode) {
    if (!paused)
      Input.onKey(true, keyCode);
  }

  public final void keyReleased(int keyCode) {
    if (!paused)
      Input.onKey(false, keyCode);
  }

  /**
   * The synchronous repaint draws the pause screen at once, since the mode is 2 and screenRefresh
   * is 1.
   */
  public final void hideNotify() {
    paused = true;
    Input.clearKeys();
    MusicPlayer.reset();
    screenMode = 2;
    if (game != null)
      lastMapState = game.view.state;
    screenRefresh = 1;
    repaint();
    serviceRepaints();
  }

  /**
   * Keys and frames run again, but screenMode stays 2, so the game is not updated until key 6 is
   * seen in paint.
   */
  public final void showNotify() {
    paused = false;
    repaint();
    serviceRepaints();
  }

  public final void run() {
    try {
      while (running) {
        if (!paused) {
          long frameStart = System.currentTimeMillis();
          if (game == null)
            game = new GameCanvas(this);
          repaint();
          serviceRepaints();
          // This is the budget minus the repaint time, taken before game.update: at 20 fps, a 30
          // ms repaint leaves 20 ms, and the loop sleeps 13 ms.
          long frameTime = 1000 / targetFps - System.currentTimeMillis() + frameStart;
          if (screenMode == 1 || screenMode == 3)
            game.update();
          if (frameTime - 7L > 0L) {
            try {
              Thread.sleep(frameTime - 7L);
            } catch (Exception ex) {
            }
          }
        } else {
          try {
            Thread.sleep(100L);
          } catch (Exception ex) {
          }
        }
      }
    } catch (Exception ex) {
    }
    midlet.notifyDestroyed();
    midlet.destroyApp(true);
  }

  private Graphics prepareGraphics(Graphics g) {
    g.setFont(Screen.font);
    Graphics drawTarget = g;
    // Scaled mode draws the frame at logical size into an offscreen image made on first use, and
    // keeps the canvas graphics for finishGraphics.
    if (Screen.scaled) {
      if (Screen.scaled && offscreen == null) {
        offscreen = Image.createImage(Screen.width, Screen.height);
        offscreenPixels = new int[Screen.width * Screen.height];
        scaledPixels = new int[Screen.width * 2 * Screen.height * 2];
        offscreenGraphics = offscreen.getGraphics();
      }
      offscreenGraphics.setFont(Screen.font);
      drawTarget = offscreenGraphics;
      screenGraphics = g;
    } else if (Screen.transformed)
      Screen.beginTransform(g);
    return drawTarget;
  }

  private Graphics finishGraphics(Graphics drawTarget) {
    if (Screen.scaled) {
      offscreen.getRGB(offscreenPixels, 0, Screen.width, 0, 0, Screen.width, Screen.height);
      int si = 0;
      int di = 0;
      // Each source pixel fills a 2x2 block, two pixels in the current output row and two in the
      // row below; at width 176 and scale 2, row y starts at y * 704 and its lower copy 352
      // further on.
      for (int y = 0; y < Screen.height; ++y) {
        int dst = di;
        int dst_under = di + Screen.width * Screen.scale;
        for (int x = 0; x < Screen.width; ++x) {
          int px = offscreenPixels[si + x];
          scaledPixels[dst++] = px;
          scaledPixels[dst++] = px;
          scaledPixels[dst_under++] = px;
          scaledPixels[dst_under++] = px;
        }
        di += Screen.width * Screen.scale * 2;
        si += Screen.width;
      }
      screenGraphics.translate(Screen.offsetX, Screen.offsetY);
      screenGraphics.drawRGB(scaledPixels, 0, Screen.width * Screen.scale, 0, 0, Screen.width * Screen.scale, Screen.height * Screen.scale, false);
      drawTarget = screenGraphics;
    }
    if (Screen.transformed)
      Screen.endTransform(drawTarget);
    return drawTarget;
  }

  private void drawPauseScreen(Graphics g) {
    Image buffer = Image.createImage(Screen.width, Screen.height);
    Graphics tempG = buffer.getGraphics();
    tempG.setColor(0x000000);
    tempG.fillRect(0, 0, Screen.width, Screen.height);
    tempG.setColor(0xFFFFFF);
    if (game != null) {
      Util.drawText("游戏暂停", Screen.width - 20, 0, 1, tempG,
              Screen.width / 2 - Util.stringWidth("游戏"), Screen.height / 2 - Screen.lineHeight);
      Util.drawText("按'5'键继续", Screen.width - 20, 0, 1, tempG,
              Screen.width / 2 - Util.stringWidth("游戏") - 10, Screen.height / 2 + 2);
    }
    g.drawImage(buffer, 0, 0, 0);
  }

  public final void paint(Graphics g) {
    Graphics drawTarget = prepareGraphics(g);
    switch (screenMode) {
      case 1: // 主游戏逻辑
        if (game != null) {
          // Runs once per resume, because screenRefresh moves to 2, so the map is not re-rendered
          // every frame.
          if (game.overlay != null && screenRefresh == 1) {
            game.view.render(drawTarget, Screen.width, Screen.height, 16, null, (lastMapState + 1) % 2);
            screenRefresh = 2;
          }
          game.paint(drawTarget);
        }
        break;
      case 2:
        // Resume is polled here because the run loop does not update the game in this mode.
        if (Input.isKeyDown(6)) {
          Input.clearKeys();
          screenMode = 1;
          paused = false;
          MusicPlayer.restart();
          repaint();
          serviceRepaints();
        }
        if (screenRefresh == 1)
          drawPauseScreen(drawTarget);
        break;
      case 3: // Loading
        if (loading) {
          drawTarget.setColor(0);
          drawTarget.fillRect(0, 0, Screen.width, Screen.height);
          drawTarget.setColor(0xFFFFFF);
          drawTarget.drawString("\u8bfb\u53d6\u4e2d",
                  Screen.width - Screen.charWidth * 3 - 10, Screen.height - Screen.lineHeight - 3,
                  0);
        }
        break;
    }
    // The Input overlay and the frame image are drawn after finishGraphics, onto the unscaled
    // screen graphics when scaling is on.
    Input.paint(drawTarget = finishGraphics(drawTarget));
    // 图片边框
    if (Screen.showFrame) {
      overlaySprite.drawCell(drawTarget, 0, 0, 0);
      overlaySprite.drawCell(drawTarget, 1, 0, Screen.fullHeight - overlaySprite.getHeight());
    }
    // 在帧计数时回收内存
    if (++frameCount == targetFps * Screen.gcInterval) {
      frameCount = 0;
      System.gc();
    }
  }

  /**
   * Turning loading on paints the loading text before returning; turning it off only requests a
   * repaint.
   */
  public final void setLoading(boolean isLoading) {
    loading = isLoading;
    if (loading) {
      screenMode = 3;
      repaint();
      serviceRepaints();
    } else {
      screenMode = 1;
      repaint();
    }
  }

  public final void release() {
    Sprites.clear();
    Script.clear();
    game = null;
    System.gc();
  }

  /**
   * The loop sees running as false on its next check, and the config is saved now.
   */
  public final void stop() {
    running = false;
    saveConfig();
  }

  private static void saveConfig() {
    byte[] data = new byte[]{(byte) soundLevel,
            (byte) (vibrateOn ? 1 : 0)};
    Util.save("config", data, data.length);
  }

  private static void loadConfig() {
    byte[] data = Util.load("config");
    // A missing or short record keeps the default for each byte that is absent.
    if (data != null) {
      if (data.length > 0) {
        soundLevel = data[0];
      }
      if (data.length > 1) {
        vibrateOn = data[1] != 0;
      }
    }
  }

  public final String getAppProperty(String key) {
    return midlet.getAppProperty(key);
  }
}
