package com.intellij.docker.remote.compose.run.configuration

import com.intellij.openapi.options.SettingsEditor
import com.intellij.remote.RemoteSdkAdditionalData
import javax.swing.JComponent
import javax.swing.JLabel

/**
 * The Docker Compose part of a run configuration whose interpreter runs in a compose service: which interpreter that is.
 */
abstract class DockerComposeSettingsEditor<T> : SettingsEditor<T>() {
  private val label = JLabel()

  abstract fun getRemoteSdkAdditionalData(runConfiguration: T): RemoteSdkAdditionalData?

  override fun createEditor(): JComponent = label

  override fun resetEditorFrom(s: T) {
    // Shows the interpreter's details, or a fixed text when there is no interpreter.
    label.text = getRemoteSdkAdditionalData(s)?.presentableDetails ?: "No Docker Compose interpreter"
  }

  /**
   * This part is read-only: applying writes nothing to the configuration.
   */
  override fun applyEditorTo(s: T) {}
}
