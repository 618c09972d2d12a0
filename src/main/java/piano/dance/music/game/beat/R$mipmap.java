/*
 * Holds nothing but a private constructor, so no instance exists.
 */
package piano.dance.music.game.beat;

public final class R$mipmap {
  private R$mipmap() {}
}
