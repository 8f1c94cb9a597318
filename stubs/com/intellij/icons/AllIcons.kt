// Stand-in for the platform's icon set: small painted squares in the icon's color.
package com.intellij.icons

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/**
 * Each icon here paints a filled circle of one color, 12 by 12 pixels, unlike the platform's
 * AllIcons, whose icons are images loaded from resources, mostly 16 by 16; icons that share a
 * color look the same.
 */
private class ColorIcon(private val color: Color) : Icon {
  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) { g.color = color; g.fillOval(x, y, 12, 12) }
  override fun getIconWidth(): Int = 12
  override fun getIconHeight(): Int = 12
}

/**
 * Only the icons listed here exist, far fewer than the platform's AllIcons holds in each group.
 */
object AllIcons {
  object Actions {
    @JvmField val AddFile: Icon = ColorIcon(Color(0x59A869))
    @JvmField val Find: Icon = ColorIcon(Color.DARK_GRAY)
    @JvmField val Commit: Icon = ColorIcon(Color(0x369650))
    @JvmField val CloseHovered: Icon = ColorIcon(Color.GRAY)
    @JvmField val GC: Icon = ColorIcon(Color.LIGHT_GRAY)
    @JvmField val Annotate: Icon = ColorIcon(Color.CYAN)
    @JvmField val Cancel: Icon = ColorIcon(Color.RED)
  }

  object General {
    @JvmField val Error: Icon = ColorIcon(Color.RED)
    @JvmField val GreenCheckmark: Icon = ColorIcon(Color(0x369650))
    @JvmField val Warning: Icon = ColorIcon(Color.ORANGE)
    @JvmField val Information: Icon = ColorIcon(Color.BLUE)
    @JvmField val Filter: Icon = ColorIcon(Color.DARK_GRAY)
    @JvmField val Web: Icon = ColorIcon(Color(0x3574F0))
    @JvmField val BalloonWarning: Icon = ColorIcon(Color.ORANGE)
    @JvmField val Settings: Icon = ColorIcon(Color.GRAY)
    @JvmField val Add: Icon = ColorIcon(Color(0x59A869))
  }

  object Debugger {
    @JvmField val ThreadCurrent: Icon = ColorIcon(Color(0x369650))
    @JvmField val ThreadAtBreakpoint: Icon = ColorIcon(Color.RED)
    @JvmField val ThreadSuspended: Icon = ColorIcon(Color.ORANGE)
    @JvmField val ThreadRunning: Icon = ColorIcon(Color.GREEN)
    @JvmField val Db_exception_breakpoint: Icon = ColorIcon(Color.MAGENTA)
    @JvmField val Db_array: Icon = ColorIcon(Color.CYAN)
    @JvmField val Db_primitive: Icon = ColorIcon(Color.LIGHT_GRAY)
    @JvmField val Value: Icon = ColorIcon(Color.BLUE)
    @JvmField val Frame: Icon = ColorIcon(Color.GRAY)
  }
  object Nodes {
    @JvmField val Property: Icon = ColorIcon(Color.PINK)
    @JvmField val MultipleTypeDefinitions: Icon = ColorIcon(Color.CYAN)
    @JvmField val Lambda: Icon = ColorIcon(Color.YELLOW)
    @JvmField val Class: Icon = ColorIcon(Color.BLUE)
    @JvmField val Field: Icon = ColorIcon(Color.ORANGE)
    @JvmField val ExceptionClass: Icon = ColorIcon(Color.RED)
    @JvmField val DataSchema: Icon = ColorIcon(Color.CYAN)
    @JvmField val Folder: Icon = ColorIcon(Color(0xC8A951))
    @JvmField val Module: Icon = ColorIcon(Color(0x4A86C8))
    @JvmField val PpLib: Icon = ColorIcon(Color(0x9AA7B0))
    @JvmField val Method: Icon = ColorIcon(Color(0xC75450))
    @JvmField val Variable: Icon = ColorIcon(Color(0x9876AA))
    @JvmField val Interface: Icon = ColorIcon(Color(0x62B543))
    @JvmField val Enum: Icon = ColorIcon(Color(0xE0A030))
  }
  object FileTypes {
    @JvmField val JavaScript: Icon = ColorIcon(Color(0xF0DB4F))
    @JvmField val Diagram: Icon = ColorIcon(Color(0x40B6E0))
  }
  object RunConfigurations {
    @JvmField val TestIgnored: Icon = ColorIcon(Color.GRAY)
    @JvmField val TestPassed: Icon = ColorIcon(Color.GREEN)
    @JvmField val TestFailed: Icon = ColorIcon(Color.RED)
  }
  object Ide {
    @JvmField val External_link_arrow: Icon = ColorIcon(Color(0x3574F0))
  }
  object CodeWithMe {
    @JvmField val CwmInvite: Icon = ColorIcon(Color(0x369650))
  }
}
