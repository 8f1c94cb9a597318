// Stand-in for the platform's icon loader: an icon is the image at the resource path when there is one, else an empty one.
package com.intellij.ui

import javax.swing.Icon
import javax.swing.ImageIcon

class IconManager private constructor() {
  fun loadRasterizedIcon(path: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon =
    classLoader.getResource(path)?.let { ImageIcon(it) } ?: EmptyIcon

  /** The new UI's image at [expUIPath] is not used here. */
  fun loadRasterizedIcon(path: String, expUIPath: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon =
    loadRasterizedIcon(path, classLoader, cacheKey, flags)

  /** The platform's icons are not shipped here: an empty icon. */
  fun getPlatformIcon(icon: PlatformIcons): Icon = EmptyIcon

  private object EmptyIcon : Icon {
    override fun paintIcon(c: java.awt.Component?, g: java.awt.Graphics?, x: Int, y: Int) {}
    override fun getIconWidth(): Int = 16
    override fun getIconHeight(): Int = 16
  }

  companion object {
    private val instance = IconManager()
    @JvmStatic fun getInstance(): IconManager = instance
  }
}
