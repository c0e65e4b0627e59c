/*
 * Turns polled keys into one-cell moves for a player-controlled sprite, and handles moves that are
 * blocked or that end. update sets dir, moveSteps and state each tick. tryMove is consulted on a
 * block and may queue a side turn, and settle runs once when a move finishes. Headings follow
 * ScriptState's encoding: 0 is decreasing y, 1 increasing x, 2 increasing y, 3 decreasing x.
 */
package unnamed;

public final class PlayerState extends BaseState {
	public PlayerState(GameCanvas game) {
		super(game);
	}

	public final boolean onEnter(Sprite sprite) {
		sprite.turning = false;
		sprite.settled = true;
		game.clearMoves();
		sprite.reversing = false;
		sprite.queuedDir = -1;
		return super.onEnter(sprite);
	}

	public final void update(Sprite sprite) {
		// A pending turn reverses the heading, e.g. 3 becomes 1, and takes one step before any key
		// is read.
		if (sprite.turning) {
			sprite.moveSteps = 1;
			sprite.dir = (byte) ((sprite.dir + 2) % 4);
			sprite.turnTo(sprite.dir);
			sprite.setState((byte) 1);
			sprite.turning = false;
			sprite.settled = false;
			return;
		}
		byte key = Input.pollKey();
		byte olddir = sprite.dir;
		sprite.moveSteps = 1;

		// Keys 7 and 1, and key 0 below, act only while phase is 0; they consume the key without
		// moving.
		if ((key == 7 || key == 1) && sprite.phase == 0) {
			game.goTo(1, 0);
			sprite.moveSteps = 0;
			Input.clearKey();
		} else if (sprite.phase == 0 && key == 0) {
			if (Config.triggerLog) {
				game.runCommand(new String[] { "trigger",
						"1" }, false);
			}
			sprite.moveSteps = 0;
			Input.clearKey();
		} else if (key == 2) {
			sprite.dir = 0;
		} else if (key == 3) {
			sprite.dir = 2;
		} else if (key == 4) {
			sprite.dir = 3;
		} else if (key == 5) {
			sprite.dir = 1;
		} else if (!sprite.reversing) {
			sprite.moveSteps = 0;
		}
		if (sprite.reversing) {
			// While reversing, asking for the opposite of the old heading cancels the reversal and
			// holds still.
			if (sprite.dir == ((olddir + 2) % 4)) {
				sprite.reversing = false;
				sprite.dir = olddir;
				sprite.moveSteps = 0;
				Input.clearKey();
			}
		}
		// A heading queued by a side turn in tryMove is restored here, so the next step goes along
		// the original heading.
		if (sprite.queuedDir >= 0) {
			sprite.dir = sprite.queuedDir;
			sprite.moveSteps = 1;
			sprite.queuedDir = -1;
		}
		if (sprite.moveSteps == 0) {
			sprite.setState((byte) 0);
			return;
		}
		sprite.setState((byte) 1);
		sprite.turnTo(sprite.dir);
		sprite.settled = false;
	}

	// looks for a free side turn next to the current heading; -1 if none
	private static byte findTurn(Sprite sprite) {
		short x = sprite.x;
		short y = sprite.y;
		int turnA = -1;
		int turnB = -1;
		switch (sprite.dir) {
		case 0:
			if (Util.canStep(sprite, x - 1, y)
					&& Util.canStep(sprite, x - 1, y - 1)) {
				turnA = 3;
			}
			if (Util.canStep(sprite, x + 1, y)
					&& Util.canStep(sprite, x + 1, y - 1)) {
				turnB = 1;
			}
			break;
		case 1:
			if (Util.canStep(sprite, x, y - 1)
					&& Util.canStep(sprite, x + 1, y - 1)) {
				turnA = 0;
			}
			if (Util.canStep(sprite, x, y + 1)
					&& Util.canStep(sprite, x + 1, y + 1)) {
				turnB = 2;
			}
			break;
		case 2:
			if (Util.canStep(sprite, x + 1, y)
					&& Util.canStep(sprite, x + 1, y + 1)) {
				turnA = 1;
			}
			if (Util.canStep(sprite, x - 1, y)
					&& Util.canStep(sprite, x - 1, y + 1)) {
				turnB = 3;
			}
			break;
		case 3:
			if (Util.canStep(sprite, x, y + 1)
					&& Util.canStep(sprite, x - 1, y + 1)) {
				turnA = 2;
			}
			if (Util.canStep(sprite, x, y - 1)
					&& Util.canStep(sprite, x - 1, y - 1)) {
				turnB = 0;
			}
			break;
		}
		// A side counts as free only if both the cell beside and the cell diagonally ahead pass
		// canStep. When both sides are free the larger code wins; e.g. heading 0 with both open
		// returns 3.
		if (turnA < 0 && turnB < 0) {
			return -1;
		}
		return (byte) Math.max(turnA, turnB);
	}

	public final boolean tryMove(Sprite sprite, int targetId) {
		byte turnDir = -1;
		if (targetId < 0) {
			turnDir = findTurn(sprite);
			if (turnDir >= 0) {
				sprite.queuedDir = sprite.dir;
				sprite.dir = turnDir;
				sprite.bumped = false;
				sprite.turnTo(turnDir);
				return true;
			}
		}
		if (targetId >= 0 || turnDir < 0) {
			sprite.reversing = false;
			sprite.settled = true;
			sprite.setState((byte) 0);
		}
		if (targetId >= 0) {
			Sprite other = Sprites.get(targetId);
			if (other.script != null) {
				// Only a target with a script answers: it turns to face this sprite.
				game.talkTo(targetId, (sprite.dir + 2) % 4);
			}
		}
		return false;
	}

	public final void settle(Sprite sprite) {
		if (sprite.settled)
			return;
		sprite.settled = true;
		// A move ending where isStopAt holds drops the reversal, any queued heading and the
		// pending key; otherwise the game refreshes.
		if (game.isStopAt(sprite.x, sprite.y)) {
			sprite.reversing = false;
			sprite.queuedDir = -1;
			Input.clearKey();
			return;
		}
		game.refresh();
	}
}
