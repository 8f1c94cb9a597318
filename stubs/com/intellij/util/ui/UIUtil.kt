// Stand-in for the platform's UI helpers: colors, borders, fonts and a progress icon.
package com.intellij.util.ui

import java.awt.Color
import java.awt.Font
import javax.swing.UIManager
import javax.swing.border.EmptyBorder

object UIUtil {
  /** Runs [runnable] now on the Swing thread, or later on it from another thread. */
  @JvmStatic fun invokeLaterIfNeeded(runnable: Runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run() else javax.swing.SwingUtilities.invokeLater(runnable)
  }

  @JvmStatic fun getListForeground(): Color = UIManager.getColor("List.foreground") ?: Color.BLACK
  /** The look and feel here is Swing's own, neither the dark one nor the light one of the platform. */
  @JvmStatic fun isUnderDarcula(): Boolean = false
  @JvmStatic fun isUnderIntelliJLaF(): Boolean = false
  /** A table cell's foreground and background. */
  @JvmStatic fun getCellColors(table: javax.swing.JTable, isSelected: Boolean, row: Int, column: Int): com.intellij.openapi.util.Pair<Color, Color> =
    com.intellij.openapi.util.Pair.create(if (isSelected) table.selectionForeground else table.foreground,
                                          if (isSelected) table.selectionBackground else table.background)
  @JvmStatic fun getErrorIcon(): javax.swing.Icon? = UIManager.getIcon("OptionPane.errorIcon")
  @JvmStatic fun getLabelInfoForeground(): Color = UIManager.getColor("Label.disabledForeground") ?: Color.GRAY
  enum class ComponentStyle { LARGE, REGULAR, SMALL, MINI }

  @JvmStatic fun getInactiveTextColor(): Color = Color.GRAY
  @JvmStatic fun getToolTipForeground(): Color = UIManager.getColor("ToolTip.foreground") ?: Color.BLACK
  @JvmStatic fun getToolTipBackground(): Color = UIManager.getColor("ToolTip.background") ?: Color(0xFFFFE1)

  /** The text without its mnemonic marker (the `&` before a letter; `&&` stands for a plain `&`). */
  @JvmStatic fun replaceMnemonicAmpersand(value: String): String = value.replace("&&", "\u0000").replace("&", "").replace("\u0000", "&")
  @JvmStatic fun getListBackground(isSelected: Boolean, hasFocus: Boolean): Color =
    UIManager.getColor(if (isSelected) "List.selectionBackground" else "List.background") ?: Color.WHITE
  @JvmStatic fun getListForeground(isSelected: Boolean, hasFocus: Boolean): Color =
    UIManager.getColor(if (isSelected) "List.selectionForeground" else "List.foreground") ?: Color.BLACK
}

/**
 * Sides are not scaled here, unlike the platform's JBEmptyBorder, which scales them.
 */
class JBEmptyBorder(top: Int, left: Int, bottom: Int, right: Int) : EmptyBorder(top, left, bottom, right)

/** A size in the platform's scaled units. */
class JBDimension(width: Int, height: Int) : java.awt.Dimension(JBUI.scale(width), JBUI.scale(height))

object JBUI {
  @JvmStatic fun scale(value: Int): Int = com.intellij.ui.scale.JBUIScale.scale(value)
  @JvmStatic fun size(width: Int, height: Int): java.awt.Dimension = java.awt.Dimension(scale(width), scale(height))

  @JvmStatic fun insetsTop(top: Int): java.awt.Insets = java.awt.Insets(scale(top), 0, 0, 0)
  /**
   * Unscaled here, unlike the other insets and the platform's JBUI.insets, which scales.
   */
  @JvmStatic fun insets(all: Int): java.awt.Insets = java.awt.Insets(all, all, all, all)

  @JvmStatic fun insets(topBottom: Int, leftRight: Int): java.awt.Insets =
    java.awt.Insets(scale(topBottom), scale(leftRight), scale(topBottom), scale(leftRight))

  object Fonts {
    @JvmStatic fun create(fontFamily: String, size: Int): Font = Font(fontFamily, Font.PLAIN, scale(size))
  }

  object CurrentTheme {
    object Validator {
      @JvmStatic fun warningBackgroundColor(): java.awt.Color = java.awt.Color(0xFFF8E3)
    }
    object Label {
      @JvmStatic fun foreground(): java.awt.Color = javax.swing.UIManager.getColor("Label.foreground") ?: java.awt.Color.BLACK
      /**
       * Gray whether selected or not; the platform's gives selected labels their own color.
       */
      @JvmStatic fun disabledForeground(selected: Boolean): java.awt.Color = java.awt.Color.GRAY
    }
  }

  object Borders {
    @JvmStatic fun empty(topAndBottom: Int, leftAndRight: Int): JBEmptyBorder = JBEmptyBorder(topAndBottom, leftAndRight, topAndBottom, leftAndRight)
    @JvmStatic fun empty(top: Int, left: Int, bottom: Int, right: Int): JBEmptyBorder = JBEmptyBorder(top, left, bottom, right)
    @JvmStatic fun empty(): JBEmptyBorder = JBEmptyBorder(0, 0, 0, 0)
    @JvmStatic fun emptyTop(offset: Int): JBEmptyBorder = JBEmptyBorder(offset, 0, 0, 0)
  }
}

object JBFont {
  @JvmStatic fun h0(): Font = Font(Font.DIALOG, Font.BOLD, 25)
  @JvmStatic fun label(): Font = Font(Font.DIALOG, Font.PLAIN, 13)
  @JvmStatic fun smallOrNewUiMedium(): Font = Font(Font.DIALOG, Font.PLAIN, 12)
}

/** The label font of the look and feel. */
object StartupUiUtil {
  @JvmStatic fun getLabelFont(): Font = UIManager.getFont("Label.font") ?: Font(Font.DIALOG, Font.PLAIN, 13)
}

/** Runs events on the Swing thread, or through the manager that was set. */
object EdtInvocationManager {
  open class SwingEdtInvocationManager {
    open fun invokeLater(task: Runnable) = javax.swing.SwingUtilities.invokeLater(task)
  }

  @Volatile private var manager: SwingEdtInvocationManager = SwingEdtInvocationManager()

  @JvmStatic fun setEdtInvocationManager(newManager: SwingEdtInvocationManager): SwingEdtInvocationManager = manager.also { manager = newManager }

}
