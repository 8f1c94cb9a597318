package com.intellij.docker.deployment.ui.compose

import com.intellij.ui.components.JBTextField

/**
 * The compose files of the deployment, separated by `;`, the main one first.
 */
class ComposeFilesTextFieldEx : JBTextField() {
  /**
   * Blank entries are dropped, so "a.yml;;b.yml; " gives [a.yml, b.yml].
   */
  val configurationFiles: List<String>
    get() = text.split(';').map { it.trim() }.filter { it.isNotEmpty() }

  fun setConfigurationFiles(files: List<String>) {
    text = files.joinToString(";")
  }
}
