// Stand-in for the platform's web preview: the in-editor browser page of a file at a URL, and its editor.
package com.intellij.ide.browsers.actions

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import com.intellij.util.Url

/** The file a preview stands for when it is not the previewed file itself. */
@JvmField
val CUSTOM_ORIGINAL_FILE: Key<VirtualFile> = Key.create("web.preview.original.file")

/** The preview of [file] at [previewUrl], opened in an editor tab (a file is required). */
open class WebPreviewVirtualFile(file: VirtualFile?, val previewUrl: Url) :
  LightVirtualFile(requireNotNull(file) { "No file to preview" }.name, file.fileType, "") {
  val originalFile: VirtualFile = file!!

  override fun toString(): String = "WebPreview(${previewUrl.toExternalForm()})"
}

/** The editor of a web preview: its page's URL (no browser component runs here). */
class WebPreviewFileEditor(override val file: WebPreviewVirtualFile) : FileEditor {
}
