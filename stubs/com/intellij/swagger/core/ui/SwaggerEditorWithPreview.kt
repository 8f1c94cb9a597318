// Stand-in for the OpenAPI plug-in's specification editor with its Swagger UI / Redoc preview (an embedded browser
// page, not here): the text editor of the file and whether the preview follows the caret.
package com.intellij.swagger.core.ui

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.vfs.VirtualFile

class SwaggerEditorWithPreview(override val file: VirtualFile, override val editor: Editor) : TextEditor {
  @JvmField
  var myAutoScrollEnabled: Boolean = true
}
