package com.intellij.javascript.nodejs.util

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton

/** The folder of a Node.js package (as node_modules/<name>), typed or chosen. */
class NodePackageField(project: Project?, val packageName: String) : TextFieldWithBrowseButton() {
  init {
    addBrowseFolderListener(packageName, null, project, FileChooserDescriptor(false, true))
  }
}
