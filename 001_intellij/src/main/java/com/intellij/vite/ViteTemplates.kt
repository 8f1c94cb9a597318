package com.intellij.vite

import com.intellij.openapi.util.Key
import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

/** The create-vite template the user picked (settings data of the Vite generator). */
val TEMPLATE: Key<String> = Key.create("vite.template")

/** Whether the TypeScript variant of the template is wanted. */
val IS_TYPESCRIPT: Key<Boolean> = Key.create("vite.is.typescript")

/** The templates of create-vite, the first being the default. */
val TEMPLATES: List<String> = listOf("vanilla", "vue", "react", "preact", "lit", "svelte", "solid", "qwik")

/**
 * Fully transparent 16 by 16 icon: a new ARGB image starts with every pixel, alpha included, at
 * zero.
 */
object VitejsIcons {
  /** Blank: the Vite logo is not in the repository. */
  @JvmField
  val Vite: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
}
