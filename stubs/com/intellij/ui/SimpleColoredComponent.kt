// Stand-in for the platform's colored text component, its text styles and theme colors: a label that
// shows its fragments as HTML.
package com.intellij.ui

import com.intellij.openapi.editor.markup.EffectType
import com.intellij.openapi.editor.markup.TextAttributes
import java.awt.Color
import java.awt.Font
import javax.swing.JLabel

/**
 * The dark color is ignored here and the regular one is always used, unlike the platform's
 * JBColor, which switches to the dark color under a dark theme.
 */
open class JBColor(regular: Color, dark: Color = regular) : Color(regular.rgb, true) {
  constructor(regular: Int, dark: Int) : this(Color(regular), Color(dark))

  companion object {
    @JvmField val GREEN = JBColor(Color(0x369650))
    @JvmField val RED = JBColor(Color(0xD32F2F))
    @JvmField val YELLOW = JBColor(Color(0xC29A00))
    @JvmField val BLUE = JBColor(Color(0x1E63C8))
    @JvmField val GRAY = JBColor(Color.GRAY)

    @JvmStatic
    fun border(): JBColor = JBColor(Color(0xD1D1D1), Color(0x323232))
  }
}

class SimpleTextAttributes @JvmOverloads constructor(val style: Int, val fgColor: Color?, val effectType: EffectType? = null, val effectColor: Color? = null) {
  var bgColor: Color? = null
    private set
  var waveColor: Color? = null
    private set

  constructor(bgColor: Color?, fgColor: Color?, waveColor: Color?, style: Int) :
    this(style, fgColor, if (waveColor != null) EffectType.WAVE_UNDERSCORE else null, waveColor) {
    this.bgColor = bgColor
    this.waveColor = waveColor
  }

  /**
   * The background color is not carried over here, unlike the platform's conversion, which passes
   * it on.
   */
  fun toTextAttributes(): TextAttributes = TextAttributes().also {
    it.foregroundColor = fgColor
    it.fontType = style and (Font.BOLD or Font.ITALIC)
    it.effectType = effectType
    it.effectColor = effectColor
  }

  companion object {
    const val STYLE_PLAIN = Font.PLAIN
    const val STYLE_BOLD = Font.BOLD
    const val STYLE_ITALIC = Font.ITALIC
    @JvmField val REGULAR_ATTRIBUTES = SimpleTextAttributes(STYLE_PLAIN, null)
    @JvmField val REGULAR_BOLD_ATTRIBUTES = SimpleTextAttributes(STYLE_BOLD, null)
    @JvmField val GRAYED_ATTRIBUTES = SimpleTextAttributes(STYLE_PLAIN, Color.GRAY)
    @JvmField val GRAY_ATTRIBUTES = SimpleTextAttributes(STYLE_PLAIN, Color.GRAY)
    @JvmField val GRAYED_ITALIC_ATTRIBUTES = SimpleTextAttributes(STYLE_ITALIC, Color.GRAY)
    @JvmField val LINK_PLAIN_ATTRIBUTES = SimpleTextAttributes(STYLE_PLAIN, Color(0x2470B3), EffectType.LINE_UNDERSCORE)
    @JvmField val LINK_ATTRIBUTES = LINK_PLAIN_ATTRIBUTES

    @JvmStatic
    fun fromTextAttributes(attributes: TextAttributes?): SimpleTextAttributes =
      attributes?.let { SimpleTextAttributes(it.fontType, it.foregroundColor, it.effectType, it.effectColor) } ?: REGULAR_ATTRIBUTES
  }
}

open class SimpleColoredComponent : JLabel() {
  private class Fragment(val text: String, var attributes: SimpleTextAttributes)

  private val fragments = mutableListOf<Fragment>()

  fun append(fragment: String): SimpleColoredComponent = append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES)

  fun append(fragment: String, attributes: SimpleTextAttributes): SimpleColoredComponent = apply {
    fragments += Fragment(fragment, attributes)
    render()
  }

  fun clear() {
    fragments.clear()
    render()
  }

  /** Whether the icon's background is painted: the label paints none of its own. */
  fun setIconOpaque(opaque: Boolean) {}

  /** Walks the fragments; each one's attributes can be replaced while it is current. */
  inner class ColoredIterator : Iterator<String> {
    private var index = -1
    var textAttributes: SimpleTextAttributes
      get() = fragments[index].attributes
      set(value) { fragments[index].attributes = value; render() }

    override fun hasNext(): Boolean = index + 1 < fragments.size
    override fun next(): String = fragments[++index].text
  }

  fun iterator(): ColoredIterator = ColoredIterator()

  override fun toString(): String = fragments.joinToString("") { it.text }

  /** The index of the fragment drawn at [x], -1 when none: the fragments run left to right after the icon. */
  fun findFragmentAt(x: Int): Int {
    var right = insets.left + (icon?.let { it.iconWidth + iconTextGap } ?: 0)
    if (x < right) return -1
    fragments.forEachIndexed { index, fragment ->
      right += getFontMetrics(font.deriveFont(fragment.attributes.style and (Font.BOLD or Font.ITALIC))).stringWidth(fragment.text)
      if (x < right) return index
    }
    return -1
  }

  private fun render() {
    text = fragments.joinToString("", "<html>", "</html>") { f ->
      var html = f.text.replace("&", "&amp;").replace("<", "&lt;").replace(" ", "&nbsp;")
      val a = f.attributes
      // Only bold, strikeout and the foreground color show here; italic, underlines, wave effects
      // and backgrounds are dropped, all of which the platform component paints.
      if (a.style and Font.BOLD != 0) html = "<b>$html</b>"
      if (a.effectType == EffectType.STRIKEOUT) html = "<s>$html</s>"
      a.fgColor?.let { html = "<font color='#${"%06x".format(it.rgb and 0xffffff)}'>$html</font>" }
      html
    }
  }
}
