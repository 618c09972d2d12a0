/*
 * Empty holder whose private constructor prevents any instance from being made.
 */
package piano.dance.music.game.beat;

public final class R$bool {
  private R$bool() {}
}
