/*
 * Empty holder of constants; the private constructor forbids instances.
 */
package piano.dance.music.game.beat;

public final class R$xml {
  private R$xml() {}
}
