/*
 * Holds no constants; its private constructor blocks creating any instance.
 */
package piano.dance.music.game.beat;

public final class R$animator {
  private R$animator() {}
}
