/*
 * Keeps one shared MIDI player, loaded from /audio/ by track name. It remembers the track, loop
 * count and volume, so setVolume can stop the music at a non-positive level and bring the same
 * track back, looping forever, once the level turns positive.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
	private static String currentTrack;
	private static int loopCount;
	private static int volume = 100;
	private static Player player;
	public static void setVolume(int level) {
		if (level > 0) {
			if (volume <= 0) {
				volume = level;
				play(currentTrack, -1);
			} else {
				volume = level;
				if (player != null) {
					VolumeControl vc = (VolumeControl) player
							.getControl("VolumeControl");
					vc.setLevel(level);
				}
			}
		} else {
			volume = level;
			stop();
		}
	}

	public static void play(String name, int loops) {
		// The same track and loop count with a live player only resumes it; startPlayer does
		// nothing if it is already playing.
		if (currentTrack != null && currentTrack.equals(name)
				&& loopCount == loops && player != null) {
			startPlayer();
		} else {
			// At volume 0 or less nothing loads and currentTrack keeps its previous name.
			if (name != null && volume > 0) {
				if (player != null)
					player.close();
				player = null;
				try {
					InputStream is = name.getClass().getResourceAsStream("/audio/"+name);
					player = Manager.createPlayer(is, "audio/midi");
					player.realize();
					VolumeControl vc = (VolumeControl) player
							.getControl("VolumeControl");
					vc.setLevel(volume);
					player.setLoopCount(loops);
					startPlayer();
					currentTrack = name;
					loopCount = loops;
				} catch (Exception e) {
					// A failed load forgets the track, so a later restart or volume raise has
					// nothing to replay.
					currentTrack = null;
				}
			}
		}
	}

	private static void startPlayer() {
		if (player != null && player.getState() != Player.STARTED) {
			try {
				player.start();
			} catch (MediaException e) {
			}
		}
	}

	/**
	 * Releases the player entirely, so the next play reloads the resource even for the same track.
	 */
	public static void stop() {
		if (player == null)
			return;
		try {
			player.stop();
		} catch (MediaException e) {
		}
		if (player != null) {
			player.close();
		}
		player = null;
		System.gc();
	}

	public static void reset() {
		stop();
	}

	public static void restart() {
		play(currentTrack, -1);
	}
	public static String getTrack(){
		return currentTrack;
	}
}
