/*
 * Shows one of two exit flows and reacts to key codes 0 and 1 polled from Input. The constructor
 * picks the starting state, and paint and update both dispatch on it. State 1 moves to 2 on key 0
 * or returns through owner.goTo(0, 1) on key 1. State 2 exits on either key, first opening an
 * address on key 0 when one is configured. State 3 opens the download address and exits, or
 * returns through goTo(0, 1).
 */
package unnamed;

import engine.GameMIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ExitScreen extends Panel {
	/**
	 * 1 and 2 are the steps of the flow begun by stage 0, and 3 is the single prompt begun by
	 * stage 1. 0 remains for any other stage, and in that state paint draws nothing and update
	 * only consumes the key.
	 */
	private byte state;
	private Image lastImage;
	private Image softKeyImage;
	public ExitScreen(GameCanvas owner, int stage) {
		super(owner);
		// If either image fails to load, the exception skips the state assignment, so state stays
		// 0 and the screen stays inert.
		try {
			switch (stage) {
			case 0:
				lastImage = Image.createImage("/cmcc/last.png");
				softKeyImage = Image.createImage("/cmcc/soft.png");
				state = 1;
				break;
			case 1:
				state = 3;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	private void drawSoftKeys(Graphics g) {
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(0x000000);
		g.fillRect(0, 0, Screen.width, Screen.height);
		g.setColor(0xffffff);
		g.drawImage(lastImage, Screen.width / 2 - lastImage.getWidth() / 2,
				Screen.height / 2 - lastImage.getHeight() / 2,
				0);
		// the soft key strip holds four frames stacked vertically
		if (Screen.swapSoftKeys) {
			// Clip to a quarter-height strip in a bottom corner, then offset the image so the
			// wanted frame lands inside it. With a 64-pixel-tall strip the clip is 16 high and the
			// image top sits 48 above the bottom, so rows 32 to 47 (the third frame) show on the
			// left. The right corner, with the image bottom flush, shows the fourth frame.
			g.setClip(0, Screen.height - softKeyImage.getHeight() / 4,
					softKeyImage.getWidth(), softKeyImage.getHeight() / 4);
			g.drawImage(softKeyImage, 0, Screen.height
					- softKeyImage.getHeight() / 4 * 3, 0);
			g.setClip(Screen.width - softKeyImage.getWidth(), Screen.height
					- softKeyImage.getHeight() / 4, softKeyImage.getWidth(),
					softKeyImage.getHeight() / 4);
			g.drawImage(softKeyImage, Screen.width - softKeyImage.getWidth(),
					Screen.height - softKeyImage.getHeight(), 0);
		} else {
			// Same two frames with the corners exchanged: the third frame goes right and the
			// fourth left.
			g.setClip(Screen.width - softKeyImage.getWidth(), Screen.height
					- softKeyImage.getHeight() / 4, softKeyImage.getWidth(),
					softKeyImage.getHeight() / 4);
			g.drawImage(softKeyImage, Screen.width - softKeyImage.getWidth(),
					Screen.height - softKeyImage.getHeight() / 4 * 3,
					0);
			g.setClip(0, Screen.height - softKeyImage.getHeight() / 4,
					softKeyImage.getWidth(), softKeyImage.getHeight() / 4);
			g.drawImage(softKeyImage, 0, Screen.height - softKeyImage.getHeight(),
					0);
		}
		g.setColor(0x000000);
	}
	/**
	 * Neither the clip nor the color is set before the fill. Every drawing method in this class
	 * ends by setting black, so later paints fill black.
	 */
	private static void drawExitConfirm(Graphics g) {
		g.fillRect(0, 0, Screen.width, Screen.height);
		g.setColor(0xffffff);
		TextRenderer.drawString(g, "确认退出", Screen.width / 2 - Screen.softKeyWidth * 2, Screen.height / 2 - Screen.softKeyHeight / 2,
				Screen.textAnchor);
		if (Screen.swapSoftKeys) {
			TextRenderer.drawString(g, "是", Screen.softKeyWidth + 2, Screen.height - Screen.softKeyHeight / 2 * 3 - 2,
					Screen.textAnchor);
			TextRenderer.drawString(g, "否", Screen.width - Screen.softKeyWidth * 2, Screen.height - Screen.softKeyHeight / 2 * 3 - 2,
					Screen.textAnchor);
		} else {
			TextRenderer.drawString(g, "是", Screen.width - Screen.softKeyWidth * 2, Screen.height - Screen.softKeyHeight / 2 * 3 - 2,
					Screen.textAnchor);
			TextRenderer.drawString(g, "否", Screen.softKeyWidth + 2, Screen.height - Screen.softKeyHeight / 2 * 3 - 2,
					Screen.textAnchor);
		}
		g.setColor(0x000000);
	}
	private static void drawExitDialog(Graphics g) {
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(0x000000);
		g.fillRect(0, 0, Screen.width, Screen.height);
		g.setColor(0xffffff);
		TextRenderer.drawString(g, "是否退出游戏", Screen.width / 2 - 3 * Screen.softKeyWidth, Screen.height / 2,
				Screen.textAnchor);
		TextRenderer.drawString(g, "并连接网络？", Screen.width / 2 - 3 * Screen.softKeyWidth, Screen.height / 2 + Screen.lineSpacing + 2,
				Screen.textAnchor);
		if (Screen.swapSoftKeys) {
			TextRenderer.drawString(g, "是", Screen.softKeyWidth, Screen.height - Screen.softKeyHeight - 2,
					Screen.textAnchor);
			TextRenderer.drawString(g, "否", Screen.width - 2 * Screen.softKeyWidth, Screen.height - Screen.softKeyHeight - 2,
					Screen.textAnchor);
		} else {
			TextRenderer.drawString(g, "否", Screen.softKeyWidth, Screen.height - Screen.softKeyHeight - 2,
					Screen.textAnchor);
			TextRenderer.drawString(g, "是", Screen.width - 2 * Screen.softKeyWidth, Screen.height - Screen.softKeyHeight - 2,
					Screen.textAnchor);
		}
		g.setColor(0x000000);
	}

	public final void paint(Graphics g) {
		switch (state) {
		case 1:
			drawExitConfirm(g);
			break;
		case 2:
			drawSoftKeys(g);
			break;
		case 3:
			drawExitDialog(g);
			break;
		}
	}

	public final void update() {
		// The key is read once and cleared at the end whatever the state, so a press never carries
		// into the next update.
		byte key = Input.pollKey();
		switch (state) {
		case 1: {
			if (key == 0) {
				state = 2;
			} else if (key == 1) {
				owner.goTo(0, 1);
			}
			break;
		}
		case 2: {
			if (key == 0) {
				if(owner.settings.getAppProperty("cmccURL")!=null){
					GameMIDlet.openUrl(owner.settings.getAppProperty("cmccURL"));
					try {
						// Waits one second between the open request and the exit; any exception
						// from the sleep is swallowed so the exit still runs.
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					owner.exit();
				}else{
					owner.exit();
				}
			} else if (key == 1) {
				owner.exit();
			}
			break;
		}
		case 3: {
			if (key == 0) {
				// Without a configured download address, key 0 behaves like key 1 and returns
				// through goTo(0, 1) instead of exiting.
				if (Config.downloadUrl != null) {
					GameMIDlet.openUrl(Config.downloadUrl);

					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					owner.exit();
				} else {
					owner.goTo(0, 1);
				}
			} else if (key == 1) {
				owner.goTo(0, 1);
			}
			break;
		}
		}
		Input.clearKey();
	}
}
