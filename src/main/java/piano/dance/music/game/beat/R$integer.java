/*
 * Contains no constants; the private constructor rules out instances entirely.
 */
package piano.dance.music.game.beat;

public final class R$integer {
  private R$integer() {}
}
