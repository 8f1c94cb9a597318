// Stand-in for the database tools' icon set, whose images are not in the repository: blank icons of the platform's
// size, and plain colour squares for data sources and schemas.
package icons

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

private class SquareIcon(private val color: Color) : Icon {
  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
    g.color = color
    g.fillRect(x + 2, y + 2, 12, 12)
  }

  override fun getIconWidth(): Int = 16
  override fun getIconHeight(): Int = 16
}

object DatabaseIcons {
  @JvmField val ToolWindowSQLGenerator: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
  @JvmField val FileFormat: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
  @JvmField val ToolWindowConsole: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
  @JvmField val Table: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
  @JvmField val Udf_script: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
  @JvmField val Synonym: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
  @JvmField val Dbms: Icon = SquareIcon(Color(0x4A86C8))
  @JvmField val Schema: Icon = SquareIcon(Color(0x9AA7B0))
}
