package com.intellij.httpClient.http.request.notification

import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.extensions.ExtensionPointName
import java.awt.Color

/** Adds files beside the what's-new request file, e.g. the bodies or environments its examples refer to. */
interface HttpClientWhatsNewContentProvider {
  /**
   * Each file's subPath is resolved under the what's-new folder; content is the file's full text.
   */
  val additionalFiles: List<AdditionalFile>

  /** A file at [subPath] under the what's-new folder. */
  data class AdditionalFile(val subPath: String, val content: String)
}

/**
 * The ID that providers of extra what's-new files are registered under.
 */
internal val EP_NAME: ExtensionPointName<HttpClientWhatsNewContentProvider> =
  ExtensionPointName.create("com.intellij.httpClient.whatsNewContentProvider")

/** The text of `whats-new.http`: example requests showing what the HTTP Client can do, bundled beside this class. */
internal fun getWhatsNewFileContent(): String =
  HttpClientWhatsNewContentProvider::class.java.getResource("whats-new.http")!!.readText()

/** The new UI shows the examples panel on the editor's background. */
internal fun getNewUiPanelBackground(): Color = EditorColorsManager.getInstance().globalScheme.defaultBackground
