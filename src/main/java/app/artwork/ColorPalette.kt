package app.artwork

/**
 * The colours of an artwork, most used first; a colour's palette number is its position + 1.
 */
class ColorPalette(val colors: List<Int>) {
  fun at(index: Int): Int = colors[index]
}
