/*
 * Defines the wizard template for a new web project and the peer that collects its options. The
 * peer keeps three observable properties in a PropertyGraph and binds them to a Git checkbox, a
 * JavaScript/TypeScript segmented button and a sample-code checkbox. It snapshots their values
 * into Settings. generateProject receives those Settings and hands them to
 * WebProjectTemplateInitializer.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.icons.AllIcons
import com.intellij.ide.IdeBundle
import com.intellij.ide.util.projectWizard.SettingsStep
import com.intellij.ide.util.projectWizard.WebProjectTemplate
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.openapi.application.ConfigImportHelper
import com.intellij.openapi.module.Module
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.ProjectGeneratorPeer
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import javax.swing.Icon
import javax.swing.JComponent

class NewWebProjectTemplate : WebProjectTemplate<NewWebProjectTemplate.Settings>() {

  override fun getName(): String = JavaScriptBundle.message("generating.new.project")

  override fun getIcon(): Icon = AllIcons.General.Add

  override fun getDescription(): String? = null

  override fun generateProject(
    project: Project,
    baseDir: VirtualFile,
    settings: Settings,
    module: Module
  ) {
    // The module argument is ignored; setup depends only on the project, the base directory and
    // the chosen settings.
    WebProjectTemplateInitializer.initialize(project, baseDir, settings)
  }

  inner class NewProjectGeneratorPeer : ProjectGeneratorPeer<Settings> {
    private val propertyGraph = PropertyGraph()

    /**
     * Sample code is preselected only when ConfigImportHelper reports a new user.
     */
    internal val generateSampleCode = propertyGraph.property(ConfigImportHelper.isNewUser())
    internal val initGit = propertyGraph.property(true)
    /**
     * Defaults to plain JavaScript; the segmented button below can switch it to the TypeScript
     * dialect.
     */
    internal val language = propertyGraph.property<JSLanguageDialect>(JavascriptLanguage.INSTANCE)

    internal val initGitCheckBox = panel {
      row {
        checkBox(IdeBundle.message("progress.title.creating.git.repository")).bindSelected(initGit)
      }.bottomGap(BottomGap.NONE)
    }
    internal val languageButton = panel {
      row {
        val dialects = listOf<JSLanguageDialect>(JavascriptLanguage.INSTANCE, TypeScriptLanguageDialect.getInstance())
        // Each segment is labelled with the dialect's id and writes the chosen dialect into
        // language.
        segmentedButton(dialects) { text = it.id }.bind(language).gap(RightGap.SMALL)
      }.topGap(TopGap.NONE)
    }
    internal val generateSampleCodeCheckBox = panel {
      row {
        checkBox(JavaScriptBundle.message("generating.with.tips"))
          .comment(JavaScriptBundle.message("generating.with.tips.comment"))
          .bindSelected(generateSampleCode)
      }
    }
    /**
     * Combined form returned by getComponent; buildUI instead adds the three sub-panels to the
     * settings step one by one.
     */
    private val panel: JComponent = panel {
      initGitCheckBox
      languageButton
      generateSampleCodeCheckBox
    }

    override fun getComponent(): JComponent = panel

    override fun buildUI(settingsStep: SettingsStep) {
      settingsStep.addSettingsField("", initGitCheckBox)
      // The dialect row gets a table-title label, while the Git row gets an empty label.
      settingsStep.addSettingsField(JavaScriptBundle.message("js.dialect.settings.tableTitle") + ":", languageButton)
      settingsStep.addSettingsComponent(generateSampleCodeCheckBox)
    }

    /**
     * Reads the property values at call time; fromBanner is left at its default of false.
     */
    override fun getSettings(): Settings =
      Settings(initGit.get(), generateSampleCode.get(), language.get())

    override fun validate(): ValidationInfo? = null
    override fun isBackgroundJobRunning(): Boolean = false
  }

  override fun createPeer(): ProjectGeneratorPeer<Settings> {
    return NewProjectGeneratorPeer()
  }

  /**
   * Immutable option bundle; extending UserDataHolderBase lets callers attach extra keyed data.
   */
  class Settings(val initGit: Boolean, val generateSampleCode: Boolean, val language: JSLanguageDialect, val fromBanner: Boolean = false) : UserDataHolderBase()
}
