/*
 * Empty constant holder; its private constructor prevents any instantiation here.
 */
package piano.dance.music.game.beat;

public final class R$interpolator {
  private R$interpolator() {}
}
