// Stand-in for the platform's small embedded editors (as live templates use): an editor over a document.
package com.intellij.codeInsight.template.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.Project

object TemplateEditorUtil {
  /**
   * isReadOnly is ignored, unlike the platform's.
   */
  @JvmStatic
  fun createEditor(isReadOnly: Boolean, document: Document, project: Project?): Editor =
    EditorFactory.getInstance().createEditor(document, project)
}
