// Stand-in for the OpenAPI plug-in's specification editor with its Swagger UI preview (an embedded browser page, not
// here): the text editor of the file, whether the preview follows the caret, and the preview's browser, which the
// part's own caret listener scrolls to the endpoint or model at the caret; the page's click and statistics scripts are
// run in it at once, as nothing loads a page, and its clicks move the caret. Its provider opens it for specifications.
package com.intellij.swagger.core.ui

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.core.index.recognizeSpecificationTypeWithLexer
import com.intellij.swagger.core.ui.utils.installSwaggerUiCustomMouseClickHandler
import com.intellij.swagger.core.ui.utils.installSwaggerUiExecutionStatisticsHandler
import com.intellij.swagger.core.ui.utils.scrollToOpenapiEndpoint
import com.intellij.swagger.core.ui.utils.scrollToOpenapiModel
import com.intellij.swagger.core.ui.utils.setupNavigationEditorCaretListener
import com.intellij.swagger.core.ui.utils.setupNavigationFromPreviewToEditor
import com.intellij.swagger.core.ui.utils.setupSwaggerUiJsStatisticsHandler
import com.intellij.ui.jcef.JBCefBrowser
import com.intellij.ui.jcef.JBCefJSQuery

class SwaggerEditorWithPreview(override val file: VirtualFile, override val editor: Editor, project: Project) : TextEditor {
  @JvmField
  var myAutoScrollEnabled: Boolean = true

  val browser: JBCefBrowser = JBCefBrowser()

  init {
    setupNavigationEditorCaretListener(browser, this, project, ::scrollToOpenapiEndpoint, ::scrollToOpenapiModel)
    val navigationQuery = JBCefJSQuery.create(browser)
    setupNavigationFromPreviewToEditor(navigationQuery, this, project)
    installSwaggerUiCustomMouseClickHandler(navigationQuery, browser)
    val statisticsQuery = JBCefJSQuery.create(browser)
    setupSwaggerUiJsStatisticsHandler(statisticsQuery, project)
    installSwaggerUiExecutionStatisticsHandler(statisticsQuery, browser)
  }

  class Provider : FileEditorProvider {
    override fun accept(project: Project, file: VirtualFile): Boolean = recognizeSpecificationTypeWithLexer(file) != SwSpecificationType.UNKNOWN

    override fun createEditor(project: Project, file: VirtualFile): FileEditor =
      SwaggerEditorWithPreview(file, EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file)!!, project), project)
  }
}
