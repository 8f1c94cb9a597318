/*
 * Generates a Vite project by running the create-vite package through npx, on top of the shared
 * npm package generator flow. The peer shows a template combo box and a TypeScript checkbox. Its
 * getSettings copies their values into the Settings user data under TEMPLATE and IS_TYPESCRIPT,
 * and generatorArgs reads them back to build the command arguments. The peer's createPanel must
 * run before its other methods, since it assigns the lateinit components. Once the new project is
 * smart, an npm run configuration is created with "dev".
 */
package com.intellij.vite

import com.intellij.execution.filters.Filter
import com.intellij.ide.util.projectWizard.SettingsStep
import com.intellij.javascript.CreateRunConfigurationUtil
import com.intellij.javascript.nodejs.packages.NodePackageUtil
import com.intellij.lang.javascript.boilerplate.NpmPackageProjectGenerator
import com.intellij.lang.javascript.boilerplate.NpxPackageDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.LabeledComponent
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.ProjectGeneratorPeer
import com.intellij.ui.components.JBCheckBox
import com.intellij.util.PathUtil
import com.intellij.util.ui.SwingHelper
import java.awt.BorderLayout
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JPanel

class ViteProjectGenerator : NpmPackageProjectGenerator() {
  override fun getId(): String = "Vite"
  override fun getName(): String = ViteBundle.message("vite.project.generator.name")
  override fun packageName(): String = "create-vite"
  override fun presentablePackageName(): String = ViteBundle.message("vite.project.generator.presentable.package.name")
  override fun getIcon(): Icon = VitejsIcons.Vite
  override fun getDescription(): String = ViteBundle.message("vite.project.generator.description")

  override fun filters(project: Project, baseDir: VirtualFile): Array<Filter> = emptyArray()

  override fun customizeModule(baseDir: VirtualFile, entry: ContentEntry?) {
  }

  override fun getNpxCommands(): List<NpxPackageDescriptor.NpxCommand> =
    listOf(NpxPackageDescriptor.NpxCommand("create-vite", "create-vite"))

  override fun createPeer(): ProjectGeneratorPeer<Settings> = ViteProjectGeneratorPeer()

  override fun generatorArgs(project: Project, dir: VirtualFile, settings: Settings): Array<String> {
    // Generation always happens in a temporary directory here, so the target directory's name is
    // passed. For a directory my-app with template react and the checkbox set, the result is
    // my-app --template react-ts.
    val workingDir = if (generateInTemp()) dir.name else "."
    // If the peer stored no template, this falls back to the first entry of TEMPLATES.
    val template: String = settings.getUserData(TEMPLATE) ?: TEMPLATES.first()
    val isTypeScript = settings.getUserData(IS_TYPESCRIPT) ?: false
    // TypeScript variants of the templates carry a "-ts" suffix
    val templateName = if (isTypeScript) "$template-ts" else template

    return arrayOf(workingDir, "--template", templateName)
  }

  override fun validateProjectPath(path: String): String? {
    val fileName = PathUtil.getFileName(path)
    // The last path segment must be a valid npm package name, and its error message takes
    // precedence over the superclass check.
    val error = NodePackageUtil.validateNpmPackageName(fileName)
    return error ?: super.validateProjectPath(path)
  }

  override fun generateInTemp(): Boolean = true

  override fun onGettingSmartAfterProjectGeneration(project: Project, baseDir: VirtualFile) {
    super.onGettingSmartAfterProjectGeneration(project, baseDir)
    CreateRunConfigurationUtil.npmConfiguration(project, "dev")
  }

  inner class ViteProjectGeneratorPeer : NpmPackageGeneratorPeer() {
    /**
     * Both components are assigned only in createPanel, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var template: ComboBox<String>
    private lateinit var isTypeScript: JBCheckBox

    override fun createPanel(): JPanel {
      val panel = super.createPanel()
      template = ComboBox()
      isTypeScript = JBCheckBox(ViteBundle.message("vite.project.generator.use.ts.template"))
      panel.add(createLabeledComponent(ViteBundle.message("vite.project.generator.template"), template))
      panel.add(isTypeScript)
      updateTemplates()
      return panel
    }

    private fun updateTemplates() {
      SwingHelper.updateItems(template, TEMPLATES, TEMPLATES.first())
    }

    override fun addExtraFields(settingsStep: SettingsStep) {
      settingsStep.addSettingsField(ViteBundle.message("vite.project.generator.template"), template)
      settingsStep.addSettingsComponent(isTypeScript)
    }

    private fun createLabeledComponent(text: String, comp: JComponent): LabeledComponent<JComponent> {
      val component: LabeledComponent<JComponent> = LabeledComponent.create(comp, text)
      component.setLabelLocation(BorderLayout.WEST)
      return component
    }

    override fun getSettings(): Settings {
      val settings = super.getSettings()
      // This stores null when nothing is selected, and generatorArgs then uses the default
      // template.
      settings.putUserData(TEMPLATE, template.getSelectedItem() as? String)
      settings.putUserData(IS_TYPESCRIPT, isTypeScript.isSelected())

      return settings
    }

    /**
     * Lets the hyperlink listener preselect a template, for example react.
     */
    public fun setTemplate(template: String) {
      this.template.setSelectedItem(template)
    }

    override fun validate(): ValidationInfo? {
      // Rejects the form until a template is chosen.
      if (template.getSelectedItem() == null) {
        return ValidationInfo(ViteBundle.message("vite.project.generator.template.error"), template)
      }
      return super.validate()
    }
  }
}
