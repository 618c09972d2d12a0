/*
 * No fields declared; the private constructor keeps the class uninstantiable.
 */
package piano.dance.music.game.beat;

public final class R$raw {
  private R$raw() {}
}
