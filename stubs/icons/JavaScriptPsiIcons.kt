// Stand-in for the JavaScript plug-in's icon set, whose images are not in the repository: blank icons of the platform's size.
package icons

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

object JavaScriptPsiIcons {
  object FileTypes {
    @JvmField val JavaScriptFile: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
    @JvmField val Jsx: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
    @JvmField val TypeScriptFile: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
    @JvmField val TSX: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
  }

  object Classes {
    @JvmField val Alias: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
  }
}
