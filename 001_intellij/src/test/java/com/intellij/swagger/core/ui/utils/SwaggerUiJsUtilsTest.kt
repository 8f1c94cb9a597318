package com.intellij.swagger.core.ui.utils

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.swagger.core.ui.SwaggerEditorWithPreview
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.intellij.swagger.core.model.specification.SwaggerFileHelper
import com.intellij.ui.jcef.JBCefBrowser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SwaggerUiJsUtilsTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the Swagger UI preview is scrolled to an endpoint, a deprecated one and a model by their coordinates`() {
    val project = PluginRegistry.projectManager.open(dir)
    val path = dir.resolve("api.json")
    Files.writeString(path, """
      {"swagger": "2.0", "paths": {"/pets": {"get": {}, "delete": {"deprecated": true}}},
       "definitions": {"Pet": {"type": "object"}}}
    """.trimIndent())
    val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(path)!!)!!
    val specification = SwaggerFileHelper.createSpecificationFile(file, file.virtualFile, project, updateLocalization = true)!!
    val (get, delete) = specification.urls.single().supportedOperations
    val browser = JBCefBrowser()

    scrollToOpenapiEndpoint(browser, get)
    scrollToOpenapiEndpoint(browser, delete)
    scrollToOpenapiModel(browser, specification.allLocalObjectDefinitions.single())

    assertEquals(listOf("""scrollToElement("opblock-summary-path", "Endpoint#GET#/pets")""",
                        """scrollToElement("opblock-summary-path__deprecated", "Endpoint#DELETE#/pets")""",
                        "scrollToElement(\"model model-title\", \"Model#Pet\") || \nscrollToElement(\"model-title__text\", \"Model#Pet\")"),
                 browser.executedScripts)
  }

  @Test
  fun `the preview of an opened specification follows the caret to the path under it`() {
    val project = PluginRegistry.projectManager.open(dir)
    val text = """{"swagger": "2.0", "paths": {"/pets": {"get": {}, "delete": {}}}}"""
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("api.json"), text))!!
    FileEditorManager.getInstance(project).openFile(file, true)
    val editor = FileEditorManager.getInstance(project).getSelectedEditor(file) as SwaggerEditorWithPreview

    editor.editor.caretModel.moveToOffset(text.indexOf("/pets") + 2)
    val deadline = System.currentTimeMillis() + 10_000
    while (editor.browser.executedScripts.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertEquals(listOf("""scrollToElement("opblock-summary-path", "Endpoint#GET#/pets")"""), editor.browser.executedScripts)
  }
}
