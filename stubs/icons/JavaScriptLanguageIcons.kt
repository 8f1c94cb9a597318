// Stand-in for the JavaScript plug-in's language icon set, whose images are not in the repository: blank icons of the platform's size.
package icons

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

object JavaScriptLanguageIcons {
  object Nodejs {
    @JvmField val Nodejs: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
    @JvmField val Npm: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
    @JvmField val Pnpm: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
    @JvmField val Yarn: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
    @JvmField val Bun: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
  }
  object Typescript {
    @JvmField val CompileTypeScript: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
    @JvmField val TypeScriptStatusBar: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
  }
  object Flowjs {
    @JvmField val Flow16: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
    @JvmField val Flow13: Icon = ImageIcon(BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB))
  }
  object Logos {
    @JvmField val WebStarterKit: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
  }
  object FileTypes {
    @JvmField val JsHint: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
  }
  object React {
    @JvmField val ConditionalStatement: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
  }
}
