/*
 * No entries defined; the private constructor prevents making an instance.
 */
package piano.dance.music.game.beat;

public final class R$menu {
  private R$menu() {}
}
