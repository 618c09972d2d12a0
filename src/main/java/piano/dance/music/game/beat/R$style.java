/*
 * Four style resource IDs, 2131952141 to 2131952144, held as compile-time int constants; no
 * instances can be created.
 */
package piano.dance.music.game.beat;

public final class R$style {
  public static final int mbridge_common_activity_style = 2131952141;

  public static final int mbridge_reward_theme = 2131952142;

  public static final int mbridge_transparent_common_activity_style = 2131952143;

  public static final int mbridge_transparent_theme = 2131952144;

  private R$style() {}
}
