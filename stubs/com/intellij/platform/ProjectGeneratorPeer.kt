// Stand-in for the platform's directory project generators: a generator makes a new project's files in its folder from
// settings its peer (the settings form of the new project wizard) gives.
package com.intellij.platform

import com.intellij.ide.util.projectWizard.SettingsStep
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon
import javax.swing.JComponent

interface ProjectGeneratorPeer<T> {
  fun getComponent(): JComponent

  /** Puts the peer's fields into the wizard's settings step. */
  fun buildUI(settingsStep: SettingsStep) {
    settingsStep.addSettingsComponent(getComponent())
  }

  fun getSettings(): T

  /** Null when the settings are valid. */
  fun validate(): ValidationInfo?

  fun isBackgroundJobRunning(): Boolean

  fun addSettingsListener(listener: SettingsListener) {}

  fun interface SettingsListener {
    fun stateChanged(validSettings: Boolean)
  }
}

/** A template of the new project wizard. */
interface ProjectTemplate {
  fun getName(): String
  fun getDescription(): String?
  fun getIcon(): Icon?
}

/** A generator that fills a new project's folder. */
interface DirectoryProjectGenerator<T> {
  fun getName(): String

  fun generateProject(project: Project, baseDir: VirtualFile, settings: T, module: Module)

  fun createPeer(): ProjectGeneratorPeer<T>

  companion object {
    /** The generators the new project wizard offers. */
    @JvmField
    val EP_NAME: com.intellij.openapi.extensions.ExtensionPointName<DirectoryProjectGenerator<*>> =
      com.intellij.openapi.extensions.ExtensionPointName("com.intellij.directoryProjectGenerator")
  }
}
