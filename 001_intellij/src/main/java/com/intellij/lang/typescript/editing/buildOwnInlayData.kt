/*
 * Builds the own inlay data for a text range by forwarding to processRequestBuildOwnInlayData; it
 * only builds the data, so callers pass the list on to applyOwnInlayData.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.impl.InlayData
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.pointers.VirtualFilePointer

internal suspend fun buildOwnInlayData(
  editor: Editor,
  beforeTimeStamp: Long,
  filePointer: VirtualFilePointer,
  service: TypeScriptServiceInlayHintsService,
  textRange: TextRange,
): MyResult<List<InlayData>> {
  // The list comes back inside MyResult, so processTextRangeRequest reaches it through map rather
  // than directly.
  return TypeScriptServiceInlayHintsService.processRequestBuildOwnInlayData(
    editor = editor,
    beforeTimeStamp = beforeTimeStamp,
    filePointer = filePointer,
    service = service,
    textRange = textRange,
  )
}
