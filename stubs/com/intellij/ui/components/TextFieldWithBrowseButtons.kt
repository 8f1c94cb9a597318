// Stand-in for the platform's factory of text fields with a browse button.
package com.intellij.ui.components

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton

fun textFieldWithBrowseButton(project: Project?, browseDialogTitle: String?, fileChooserDescriptor: FileChooserDescriptor): TextFieldWithBrowseButton =
  TextFieldWithBrowseButton().apply { addBrowseFolderListener(browseDialogTitle, null, project, fileChooserDescriptor) }
