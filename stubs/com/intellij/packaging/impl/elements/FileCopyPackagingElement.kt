// Stand-in for the platform's packaging element that copies a file (or a folder) into an artifact, under its own name unless another is given.
package com.intellij.packaging.impl.elements

import com.intellij.packaging.elements.PackagingElement
import java.io.File

class FileCopyPackagingElement(val filePath: String, private val renamedOutputFileName: String? = null) : PackagingElement<Any>() {
  val isDirectory: Boolean get() = File(filePath).isDirectory

  val outputFileName: String get() = renamedOutputFileName ?: File(filePath).name
}
