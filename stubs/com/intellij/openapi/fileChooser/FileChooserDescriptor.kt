// Stand-in for the platform's file chooser description: what may be chosen and the chooser's title.
package com.intellij.openapi.fileChooser

open class FileChooserDescriptor(val chooseFiles: Boolean, val chooseFolders: Boolean) {
  var title: String? = null
  private var fileFilter: ((com.intellij.openapi.vfs.VirtualFile) -> Boolean)? = null

  /** Jars, their contents and several files at once are not offered here. */
  constructor(chooseFiles: Boolean, chooseFolders: Boolean, chooseJars: Boolean, chooseJarsAsFiles: Boolean,
              chooseJarContents: Boolean, chooseMultiple: Boolean) : this(chooseFiles, chooseFolders)

  fun withTitle(title: String?): FileChooserDescriptor = apply { this.title = title }

  fun withFileFilter(filter: (com.intellij.openapi.vfs.VirtualFile) -> Boolean): FileChooserDescriptor = apply { fileFilter = filter }

  /** A file that may be chosen: a folder or a file as the descriptor allows, and one the filter takes. */
  fun isFileSelectable(file: com.intellij.openapi.vfs.VirtualFile?): Boolean =
    file != null && (if (file.isDirectory) chooseFolders else chooseFiles) && fileFilter?.invoke(file) != false
}
