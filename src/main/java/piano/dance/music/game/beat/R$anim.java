/*
 * Two animation resource IDs, one apart, read only as static constants.
 */
package piano.dance.music.game.beat;

public final class R$anim {
  public static final int mbridge_reward_activity_open = 2130771997;

  public static final int mbridge_reward_activity_stay = 2130771998;

  private R$anim() {}
}
