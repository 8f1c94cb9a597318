// Stand-in for the Tailwind CSS plug-in's icons, whose images are not in the repository: a blank icon of the platform's size.
package icons

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

object TailwindcssIcons {
  @JvmField val Tailwind_16: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
}
