// Stand-in for the platform's chooser descriptor for project folders.
package com.intellij.ide.actions

import com.intellij.openapi.fileChooser.FileChooserDescriptor

class OpenProjectFileChooserDescriptor(chooseFiles: Boolean) : FileChooserDescriptor(chooseFiles, true)
