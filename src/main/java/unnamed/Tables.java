package unnamed;

/**
 * Actor speeds by script level: cspeed picks pixels moved a frame, aspeed frames a walk frame shows.
 */
public final class Tables {
  /**
   * At every level speed times turnSpeed is 8, e.g. 2 x 4.
   */
  public static final int[] speeds = {1, 2, 4, 8};
  public static final int[] turnSpeeds = {8, 4, 2, 1};
}
