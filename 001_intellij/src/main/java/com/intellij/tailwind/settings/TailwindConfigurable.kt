/*
 * Builds the Tailwind CSS settings page for a project. The page has two inputs: a Node package
 * field bound to the stored language server package, and a JSON editor holding the server
 * configuration text. The package field takes part in the UI DSL panel's own reset, apply and
 * modified checks. The editor text is copied to and from TailwindSettings by hand in `reset` and
 * `apply`. `createComponent` must run before the other overrides, because it initializes both
 * `lateinit` fields.
 */
package com.intellij.tailwind.settings

import com.intellij.codeInsight.template.impl.TemplateEditorUtil
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.json.JsonLanguage
import com.intellij.lang.typescript.lsp.JSExternalDefinitionsNodeDescriptor
import com.intellij.lang.typescript.lsp.JSExternalDefinitionsPackageResolver
import com.intellij.lang.typescript.lsp.bind
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.platform.lsp.api.LspServerManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFileFactory
import com.intellij.tailwind.TailwindCssBundle
import com.intellij.tailwind.lsp.TailwindLspServerSupportProvider
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.HyperlinkEventAction
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.util.ui.JBDimension
import javax.swing.JComponent

class TailwindConfigurable(private val project: Project) : Configurable {

  override fun getDisplayName(): String {
    return TailwindCssBundle.message("settings.page.tailwind")
  }

  override fun getHelpTopic(): String {
    return "configurable.tailwindcss"
  }

  private lateinit var panel: DialogPanel

  internal lateinit var lspConfigurationEditor: Editor

  /**
   * The trimmed text is what gets compared with the stored and default configurations and what
   * `apply` saves, so whitespace around the JSON is dropped.
   */
  internal fun getCurrentLspConfiguration(): String {
    return lspConfigurationEditor.document.text.trim()
  }

  override fun createComponent(): JComponent {

    val descriptor = JSExternalDefinitionsNodeDescriptor(TailwindSettings.defaultLspPackage)
    val field = NodePackageField(
      project, descriptor, { NodeJsInterpreterManager.getInstance(project).interpreter },
      JSExternalDefinitionsPackageResolver(project, descriptor)
    )
    // An in-memory JSON PSI file backs the editor's document so the editor gets JSON language
    // support; the document starts empty and receives the stored configuration in `reset`.
    val jsonFile = PsiFileFactory.getInstance(project).createFileFromText("dummy.json", JsonLanguage.INSTANCE, "",
                                                                          true, false)
    lspConfigurationEditor = TemplateEditorUtil.createEditor(false,
                                                             PsiDocumentManager.getInstance(project).getDocument(jsonFile),
                                                             project).also {
      // Zero extra lines after the document end, with a preferred size of 200 by 100 that
      // `JBDimension` scales for the screen.
      it.settings.additionalLinesCount = 0
      it.component.preferredSize = JBDimension(200, 100)
    }

    panel = panel {
      row(TailwindCssBundle.message("settings.page.lsp.server.path.label")) {
        cell(field)
          .align(AlignX.FILL)
          .bind(TailwindSettings.getInstance(project)::lspServerPackageRef)
      }
      row {
        label(TailwindCssBundle.message("settings.page.configuration.label")).resizableColumn()
        // The restore link is shown only while the configuration differs from the default one
        comment(TailwindCssBundle.message("settings.page.restore.default.configuration.link"), action = {
          WriteAction.run { lspConfigurationEditor.document.setText(TailwindSettings.DEFAULT_CONFIGURATION) }
        }).align(AlignY.BOTTOM).visibleIf(object : ComponentPredicate() {
          // Each document change reports the new visibility to the panel, so the link appears or
          // disappears as the user types.
          override fun addListener(listener: (Boolean) -> Unit) {
            lspConfigurationEditor.document.addDocumentListener(object : DocumentListener {
              override fun documentChanged(event: DocumentEvent) {
                listener(getCurrentLspConfiguration() != TailwindSettings.DEFAULT_CONFIGURATION)
              }
            })
          }

          override fun invoke(): Boolean {
            return getCurrentLspConfiguration() != TailwindSettings.DEFAULT_CONFIGURATION
          }

        })
        comment(TailwindCssBundle.message("settings.page.available.options.comment"), action = HyperlinkEventAction.HTML_HYPERLINK_INSTANCE)
      }
      row {
        cell(lspConfigurationEditor.component).align(Align.FILL)
      }.resizableRow()
    }
    return panel
  }

  /**
   * `panel.reset` restores only the bound package field, so the editor text is reloaded from the
   * settings separately.
   */
  override fun reset() {
    panel.reset()
    WriteAction.run { lspConfigurationEditor.document.setText(TailwindSettings.getInstance(project).lspConfiguration) }
  }

  override fun isModified(): Boolean {
    // The page counts as modified when either the package field changed or the trimmed editor text
    // differs from the stored configuration.
    return panel.isModified() || TailwindSettings.getInstance(project).lspConfiguration != getCurrentLspConfiguration()
  }

  override fun apply() {
    panel.apply()
    TailwindSettings.getInstance(project).lspConfiguration = getCurrentLspConfiguration()
    // The server restart is skipped for the default project and only happens for real projects, so
    // running Tailwind servers pick up the new package and configuration.
    if (!project.isDefault) {
      LspServerManager.getInstance(project).stopAndRestartIfNeeded(TailwindLspServerSupportProvider::class.java)
    }
  }

  override fun disposeUIResources() {
    // The editor created in `createComponent` is not freed automatically and must be released
    // here.
    EditorFactory.getInstance().releaseEditor(lspConfigurationEditor)
  }

}
