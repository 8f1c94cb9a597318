/*
 * Returns the editor document's current modification stamp on each call, giving a baseline for
 * later comparisons.
 */
package com.intellij.lang.typescript.editing

import com.intellij.openapi.editor.Editor

@JvmInline
value private class BeforeTimeStampProvider(private val editor: Editor) {
  operator fun invoke(): Long = editor.document.modificationStamp
}
