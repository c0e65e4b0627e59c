/*
 * Runs a sprite's script commands. update keeps taking commands within one tick until a wait or
 * move command sets moveSteps and returns, or an over command finishes the script. Other commands
 * act at once, the loop continues, and unknown names are skipped.
 */
package unnamed;

public final class ScriptState extends BaseState {
	public ScriptState(GameCanvas game) {
		super(game);
	}

	public final void update(Sprite sprite) {
		while (sprite.commands != null && !sprite.finished) {
			String[] command = sprite.commands.next();
			if (command[0].equals("wait")) {
				int value = Integer.parseInt(command[1]);
				sprite.dir = 4;
				if (sprite.auto) {
					sprite.setState((byte) 0);
				}
				sprite.moveSteps = (byte) value;
				return;
			} else if (command[0].equals("xmove")
					|| command[0].equals("xmoveto")) {
				int value = Integer.parseInt(command[1]);
				if (command[0].equals("xmoveto")) {
					// The -to forms subtract the current coordinate: with x at 5, xmoveto 2 gives
					// -3, so heading 3 and 3 steps. A zero distance picks heading 3 with no steps.
					value -= sprite.x;
				}
				sprite.dir = (byte) ((value > 0) ? 1 : 3);
				sprite.setState((byte) 1);
				if (sprite.auto) {
					sprite.turnTo(sprite.dir);
				}
				// The count is cast to byte, so only distances up to 127 keep their value.
				sprite.moveSteps = (byte) Math.abs(value);
				return;
			} else if (command[0].equals("ymove")
					|| command[0].equals("ymoveto")) {
				int value = Integer.parseInt(command[1]);
				if (command[0].equals("ymoveto")) {
					value -= sprite.y;
				}
				sprite.dir = (byte) ((value > 0) ? 2 : 0);
				sprite.setState((byte) 1);
				if (sprite.auto) {
					sprite.turnTo(sprite.dir);
				}
				sprite.moveSteps = (byte) Math.abs(value);
				return;
			} else if (command[0].equals("trigger")) {
				int value = Integer.parseInt(command[1]);
				game.runCommand(Sprites.get(value), false);
			} else if (command[0].equals("cspeed")) {
				int value = Integer.parseInt(command[1]);
				sprite.speed = Tables.speeds[value];
			} else if (command[0].equals("aspeed")) {
				int value = Integer.parseInt(command[1]);
				sprite.turnSpeed = Tables.turnSpeeds[value];
			} else if (command[0].equals("turn")) {
				sprite.turnTo((byte) Integer.parseInt(command[1]));
			} else if (command[0].equals("state")) {
				sprite.setState((byte) Integer.parseInt(command[1]));
			} else if (command[0].equals("auto")) {
				sprite.auto = (byte) Integer.parseInt(command[1]) == 1;
			} else if (command[0].equals("free")) {
				// Any value other than "0" counts as true.
				sprite.free = !command[1].equals("0");
			} else if (command[0].equals("pause")) {
				game.pauseCount++;
			} else if (command[0].equals("continue")) {
				game.pauseCount--;
			} else if (command[0].equals("action")) {
				sprite.faceTo(sprite.dir);
			} else if (command[0].equals("over")) {
				sprite.dir = sprite.endDir;
				if (sprite.auto) {
					sprite.setState((byte) 0);
				}
				sprite.finished = true;
			}
		}
	}

	/**
	 * Always returns true, with none of the turn search or talking that PlayerState does.
	 */
	public final boolean tryMove(Sprite sprite, int targetId) {
		return true;
	}
}
