// Stand-in for the database tools' icon set: blank icons of the platform's size.
package icons

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

object DatabaseIcons {
  @JvmField val ToolWindowSQLGenerator: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
  @JvmField val FileFormat: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
  @JvmField val Table: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
  @JvmField val Udf_script: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
  @JvmField val Synonym: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
}
