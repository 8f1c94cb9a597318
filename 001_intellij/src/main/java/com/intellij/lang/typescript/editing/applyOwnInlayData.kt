/*
 * Applies inlay data built by the caller under the own source id, passing every argument unchanged
 * to processRequestApplyInlayData.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.impl.InlayData
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.pointers.VirtualFilePointer

internal suspend fun applyOwnInlayData(
  editor: Editor,
  beforeTimeStamp: Long,
  service: TypeScriptServiceInlayHintsService,
  filePointer: VirtualFilePointer,
  inlayData: List<InlayData>,
): MyResult<Unit> {
  // processTextRangeRequest calls this last, with the list that buildOwnInlayData produced for the
  // same text range and timestamp.
  return TypeScriptServiceInlayHintsService.processRequestApplyInlayData(
    editor = editor,
    beforeTimeStamp = beforeTimeStamp,
    service = service,
    filePointer = filePointer,
    sourceId = TypeScriptServiceInlayHintsService.ownSourceId,
    inlayData = inlayData,
  )
}
