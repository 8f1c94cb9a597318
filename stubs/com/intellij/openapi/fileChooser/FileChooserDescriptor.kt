// Stand-in for the platform's file chooser description: what may be chosen and the chooser's title.
package com.intellij.openapi.fileChooser

open class FileChooserDescriptor(val chooseFiles: Boolean, val chooseFolders: Boolean) {
  var title: String? = null

  fun withTitle(title: String?): FileChooserDescriptor = apply { this.title = title }
}
