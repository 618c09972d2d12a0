/*
 * Declares no fields; the private constructor leaves nothing to instantiate or read.
 */
package piano.dance.music.game.beat;

public final class R$array {
  private R$array() {}
}
