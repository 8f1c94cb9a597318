// Stand-in for the platform's balloons and list separators: a balloon is a panel with a title and text; the stand-in
// shows it by printing its text.
package com.intellij.openapi.ui.popup

import javax.swing.JLabel
import javax.swing.JPanel

class Balloon(val title: String, val text: String) {
  enum class Position { below, above, atLeft, atRight }

  val component: JPanel = JPanel().apply { add(JLabel("<html><b>$title</b><br>$text</html>")) }
  var isDisposed: Boolean = false
    private set

  val preferredSize: java.awt.Dimension get() = component.preferredSize

  fun show() = println("[BALLOON] " + if (title.isEmpty()) text else "$title: $text")

  /** Shown beside the point: printed as well. */
  fun show(target: com.intellij.ui.awt.RelativePoint, position: Position) = show()

  fun hide() { isDisposed = true }
}

/** A separator between the items of a popup list, with an optional caption. */
class ListSeparator @JvmOverloads constructor(val text: String? = null)
