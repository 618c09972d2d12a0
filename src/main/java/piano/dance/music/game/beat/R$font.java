package piano.dance.music.game.beat;

public final class R$font {
  private R$font() {}
}
