package com.intellij.lang.javascript.editor

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/** What the JavaScript editor does by itself as the user types, pastes and copies (Smart Keys); all on by default. */
@Suppress("PropertyName")
@Service(Service.Level.APP)
class JSEditorOptions {
  /**
   * Public fields, not properties, so Java code reads and writes them directly; the all-caps names
   * are why the naming warning is suppressed.
   */
  @JvmField var AUTOMATICALLY_REPLACE_WITH_TEMPLATE_STRING_ON_TYPING: Boolean = true
  @JvmField var START_STRING_INTERPOLATION_ON_TYPING: Boolean = true
  @JvmField var ESCAPE_PASTED_TEXT: Boolean = true
  @JvmField var CLOSE_HTML_SINGLE_TAGS: Boolean = true
  @JvmField var CONVERT_HTML_TO_REACT: Boolean = true
  @JvmField var ESCAPE_DOC_ON_COPY_PASTE: Boolean = true

  companion object {
    @JvmStatic
    fun getInstance(): JSEditorOptions = service()
  }
}
