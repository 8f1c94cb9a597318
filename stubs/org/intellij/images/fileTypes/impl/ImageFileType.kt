// Stand-in for the images plug-in's file types: raster images and SVG.
package org.intellij.images.fileTypes.impl

import com.intellij.openapi.fileTypes.FileType

class ImageFileType private constructor() : FileType {
  override val name: String get() = "Image"
  override val defaultExtension: String get() = "png"
  override val isBinary: Boolean get() = true

  companion object {
    @JvmField val INSTANCE: ImageFileType = ImageFileType()
  }
}

class SvgFileType private constructor() : FileType {
  override val name: String get() = "SVG"
  override val defaultExtension: String get() = "svg"

  companion object {
    @JvmField val INSTANCE: SvgFileType = SvgFileType()
  }
}
