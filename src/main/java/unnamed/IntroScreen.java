/*
 * Runs a start-up sequence: a logo page with a sound prompt, then a menu backdrop with a title and
 * three animated figures, then control passes through goTo(0, 1). Images load when the panel
 * becomes active and are dropped when it goes inactive. update advances counters and reads keys,
 * and paint draws from the same flags and frame indices. The choice on the prompt sets the shared
 * sound level, the MusicPlayer volume and TitleMenu.started. Key 0 also plays a MIDI once through
 * this screen's own player, which is closed before leaving.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class IntroScreen extends Panel {

	private GameCanvas game;
	/**
	 * Indexed in the same order as imageNames; the drawing code addresses entries by these fixed
	 * positions, so the two arrays must stay aligned.
	 */
	private Image[] images = new Image[11];
	private String imagePath = "/cmcc/";
	private String[] imageNames = new String[] { "cmcc.png", "logo.png",
			"sound.png", "soft.png", "bg.png", "title.png", "m0.png", "m1.png",
			"m2.png", "cp.png", "sp.png" };
	/**
	 * Counts menu-phase updates: the title shows until it passes 20, and the screen leaves once it
	 * passes 100.
	 */
	private int timer;
	private int introTicks = 0;
	private int centerFrame = 0;
	private int leftFrame = 0;
	private int rightFrame = 0;
	private boolean showingLogo;
	private boolean showingMenu;
	private boolean centerAnimating;
	private boolean leftAnimating;
	private boolean rightAnimating;
	private boolean showingTitle;
	private boolean softKeysReady;

	// indices 0..40 alternate image frames, 41..47 blink (-1 = hidden),
	// the last entries are y positions of the final slide
	private int[] frameSequence = { 7, 6, 7, 6, 7, 6, 7, 6, 7, 6, 7, 6, 7, 6,
			7, 6, 7, 6, 7, 6, 7, 6, 7, 6, 7, 6, 7, 6, 7, 6, 7, 6, 7, 6, 7, 6,
			7, 6, 7, 6, 7, 8, -1, 8, -1, 8, -1, 8, Screen.height / 2 + 5,
			Screen.height / 2 + 2, Screen.height / 2 };

	public Player bgmPlayer = null;

	public IntroScreen(GameCanvas g) {
		super(g);
		game = g;
	}

	public final void onActiveChanged(boolean active) {
		if (active) {

			// A missing resource is only printed and leaves that slot null.
			for (int i = 0; i < images.length; i++) {
				try {
					images[i] = Image
							.createImage(imagePath + imageNames[i]);
				} catch (IOException e) {
					e.printStackTrace();

				}
			}

			showingLogo = true;
			showingMenu = false;
			centerAnimating = true;
			leftAnimating = true;
			rightAnimating = true;
			softKeysReady = false;
			showingTitle = false;

			// Different start indices stagger the figures: the centre one has 16 entries left
			// before finishing, the left one 30 and the right one 50.
			centerFrame = 34;
			leftFrame = 20;
			rightFrame = 0;
		} else {
			for (int i = 0; i < images.length; i++) {
				if (images[i] != null) {
					images[i] = null;
				}
			}
		}
		timer = 0;
	}

	private void drawLogo(Graphics g) {
		g.drawImage(images[1], (Screen.width - images[1].getWidth()) / 2,
				Screen.height / 2 - images[1].getHeight() - 10,
				0);
		g.drawImage(images[0], (Screen.width - images[0].getWidth()) / 2, Screen.height / 2 + 10, 0);
		// Drawing the prompt is what sets softKeysReady, so update accepts keys only after the
		// prompt has been painted at least once.
		if (introTicks > 20) {
			g.drawImage(images[2], (Screen.width - images[2].getWidth()) / 2,
					Screen.height - images[3].getHeight() / 2 - 4,
					0);
			g.setClip(0, Screen.height - images[3].getHeight() / 4, images[3]
					.getWidth(), images[3].getHeight() / 4);
			// Only the strip's first two frames are used here. Drawing at H - h/4 puts frame 0 in
			// the clip and drawing at H - h/2 puts frame 1 there. swapSoftKeys puts frame 0 on the
			// left, otherwise on the right.
			if (Screen.swapSoftKeys) {
				g.setClip(0, Screen.height - images[3].getHeight() / 4,
						images[3].getWidth(), images[3].getHeight() / 4);
				g.drawImage(images[3], 0, Screen.height
						- images[3].getHeight() / 4, 0);
				g.setClip(Screen.width - images[3].getWidth(), Screen.height
						- images[3].getHeight() / 4, images[3].getWidth(),
						images[3].getHeight() / 4);
				g.drawImage(images[3], Screen.width - images[3].getWidth(),
						Screen.height - images[3].getHeight() / 4 * 2,
						0);
			} else {
				g.setClip(0, Screen.height - images[3].getHeight() / 4,
						images[3].getWidth(), images[3].getHeight() / 4);
				g.drawImage(images[3], 0, Screen.height
						- images[3].getHeight() / 4 * 2, 0);
				g.setClip(Screen.width - images[3].getWidth(), Screen.height
						- images[3].getHeight() / 4, images[3].getWidth(),
						images[3].getHeight() / 4);
				g.drawImage(images[3], Screen.width - images[3].getWidth(),
						Screen.height - images[3].getHeight() / 4,
						0);
			}
			softKeysReady = true;
		}
	}

	private void drawMenu(Graphics g) {
		g.drawImage(images[4], (Screen.width - images[4].getWidth()) / 2,
				Screen.height / 2 - images[4].getHeight() / 2 + 8,
				0);
		if (showingTitle) {
			g.drawImage(images[5], Screen.width / 2 - images[5].getWidth() / 2, Screen.height / 2 - images[5].getHeight() / 2, 0);
		} else {
			drawCharacters(g);
		}
	}

	/**
	 * Each figure walks the same frameSequence with its own index: 52 pixels left, centred, or 52
	 * right. Once its index reaches the last entry it stops animating, and the blocks at the end
	 * draw it still at centre height.
	 */
	private void drawCharacters(Graphics g) {
		if (centerAnimating) {
			if (centerFrame < 41) {
				g
						.drawImage(
								images[frameSequence[centerFrame]],
								Screen.width / 2 - images[frameSequence[centerFrame]].getWidth() / 2,
								Screen.height / 2 - images[frameSequence[centerFrame]].getHeight() / 2,
								0);
			} else {
				if (centerFrame < 48) {
					if (frameSequence[centerFrame] != -1) {
						g
								.drawImage(
										images[frameSequence[centerFrame]],
										Screen.width / 2 - images[frameSequence[centerFrame]].getWidth() / 2,
										Screen.height / 2 - images[frameSequence[centerFrame]].getHeight() / 2,
										0);
					}
				} else {
					// From index 48 on the entry is a y coordinate, not an image index, and the
					// figure's final image is centred on it.
					g
							.drawImage(
									images[0],
									Screen.width / 2 - images[0].getWidth() / 2,
									frameSequence[centerFrame] - images[0].getHeight() / 2,
									0);
					}
			}
			// Checked after drawing. The still copy below is drawn in the same paint at the same
			// place, since H/2 - h/2 matches the last slide y.
			if (centerFrame == frameSequence.length - 1) {
				centerAnimating = false;
				centerFrame = 0;
			}
		}

		if (leftAnimating) {
			if (leftFrame < 41) {
				g
						.drawImage(
								images[frameSequence[leftFrame]],
								Screen.width / 2 - images[frameSequence[leftFrame]].getWidth() / 2 - 52,
								Screen.height / 2 - images[frameSequence[leftFrame]].getHeight() / 2,
								0);
			} else {
				if (leftFrame < 48) {
					if (frameSequence[leftFrame] != -1) {
						g
								.drawImage(
										images[frameSequence[leftFrame]],
										Screen.width / 2 - images[frameSequence[leftFrame]].getWidth() / 2 - 52,
										Screen.height / 2 - images[frameSequence[leftFrame]].getHeight() / 2,
										0);
					}
				} else {
						g
								.drawImage(
										images[10],
										Screen.width / 2 - images[10].getWidth() / 2 - 52,
										frameSequence[leftFrame] - images[10].getHeight() / 2,
										0);

					}
			}
			if (leftFrame == frameSequence.length - 1) {
				leftAnimating = false;
				leftFrame = 0;
			}
		}

		if (rightAnimating) {
			if (rightFrame < 41) {
				g
						.drawImage(
								images[frameSequence[rightFrame]],
								Screen.width / 2 - images[frameSequence[rightFrame]].getWidth() / 2 + 52,
								Screen.height / 2 - images[frameSequence[rightFrame]].getHeight() / 2,
								0);
			} else {
				if (rightFrame < 48) {
					if (frameSequence[rightFrame] != -1) {
						g
								.drawImage(
										images[frameSequence[rightFrame]],
										Screen.width / 2 - images[frameSequence[rightFrame]].getWidth() / 2 + 52,
										Screen.height / 2 - images[frameSequence[rightFrame]].getHeight() / 2,
										0);
					}
				} else {
						g
								.drawImage(
										images[9],
										Screen.width / 2 - images[9].getWidth() / 2 + 52,
										frameSequence[rightFrame] - images[9].getHeight() / 2,
										0);
				}
			}
			if (rightFrame == frameSequence.length - 1) {
				rightAnimating = false;
				rightFrame = 0;
			}
		}

		if (!leftAnimating) {
			g.drawImage(images[10], Screen.width / 2 - images[10].getWidth() / 2 - 52, Screen.height / 2 - images[10].getHeight() / 2, 0);
		}
		if (!centerAnimating) {
			g.drawImage(images[0], Screen.width / 2 - images[0].getWidth() / 2, Screen.height / 2 - images[0].getHeight() / 2, 0);
		}
		if (!rightAnimating) {
			g.drawImage(images[9], Screen.width / 2 - images[9].getWidth() / 2 + 52, Screen.height / 2 - images[9].getHeight() / 2, 0);
		}
	}

	/**
	 * Loads the MIDI by absolute resource path, sets full volume and a loop count of one. Failures
	 * are printed, and if start throws the field is cleared, so update skips closing it.
	 */
	private void playMusic() {
		
		try {
			InputStream is = "/cmcc/sound.mid".getClass().getResourceAsStream("/cmcc/sound.mid");
			this.bgmPlayer = Manager.createPlayer(is, "audio/midi");
			this.bgmPlayer.realize();
			VolumeControl vc = (VolumeControl)bgmPlayer.getControl("VolumeControl");
			vc.setLevel(100);
			bgmPlayer.setLoopCount(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bgmPlayer != null) {
			if ((bgmPlayer == null) || (bgmPlayer.getState() != Player.STARTED)) {
				try {
					bgmPlayer.start();
				} catch (Exception e) { 
					e.printStackTrace();
					bgmPlayer = null;
				}
			}
		}
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(0x000000);
		g.fillRect(0, 0, Screen.width, Screen.height);
		if (showingLogo)
			drawLogo(g);

		if (showingMenu)
			drawMenu(g);
	}

	public final void update() {

		if (showingLogo)
			introTicks++;

		// Entering the menu clears softKeysReady every tick, so the prompt keys are no longer
		// polled.
		if (showingMenu) {
			softKeysReady = false;
			timer++;
			if (!showingTitle) {
				centerFrame++;
				leftFrame++;
				rightFrame++;
			}
		}

		if (softKeysReady) {
			byte key = Input.pollKey();

			if (key == 0) {
				showingLogo = false;
				showingMenu = true;
				showingTitle = true;
        playMusic();
        // A zero level is raised to 1 so choosing sound gives an audible volume. The volume is the
        // level times 33, e.g. 1 gives 33 and 3 gives 99.
        if (Settings.soundLevel == 0) Settings.soundLevel = 1;
        MusicPlayer.setVolume(Settings.soundLevel * 33);
        TitleMenu.started = true;
			}

      // Key 1 takes the silent path: the music volume and the stored level both go to 0.
      if (key == 1) {
        
				showingLogo = false;
				showingMenu = true;
        showingTitle = true;
        MusicPlayer.setVolume(0);
        Settings.soundLevel = 0;
        TitleMenu.started = true;
      }

		}

		if (timer > 100) {
      if (bgmPlayer != null )
      {
        try {
          bgmPlayer.close();
        } catch (Exception ex) {
          bgmPlayer = null;
        }
      }
			game.goTo(0, 1);
		}

		// Checked last, so the update that brings timer to 21 still skips the frame advance; the
		// figures appear then and start moving on the next update.
		if (timer > 20) {
			showingTitle = false;
		}

	}

}
