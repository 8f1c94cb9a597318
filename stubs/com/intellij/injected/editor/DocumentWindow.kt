// Stand-in for the platform's injected-language documents: the document of a fragment inside another document (none are
// made here).
package com.intellij.injected.editor

import com.intellij.openapi.editor.Document

interface DocumentWindow : Document {
  val delegate: Document

  fun injectedToHost(injectedOffset: Int): Int
}
