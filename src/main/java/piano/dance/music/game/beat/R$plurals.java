/*
 * Empty constant holder; the private constructor blocks instantiation from outside.
 */
package piano.dance.music.game.beat;

public final class R$plurals {
  private R$plurals() {}
}
