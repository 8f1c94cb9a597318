// Stand-in for the platform's file chooser descriptions.
package com.intellij.openapi.fileChooser

object FileChooserDescriptorFactory {
  @JvmStatic
  fun createSingleFolderDescriptor(): FileChooserDescriptor = FileChooserDescriptor(false, true)
}
