/*
 * Applies inlay data under the service source id, which is kept apart from the own source id used
 * by applyOwnInlayData, through processRequestApplyInlayData.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.impl.InlayData
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.pointers.VirtualFilePointer

internal suspend fun applyServiceInlayData(
  editor: Editor,
  beforeTimeStamp: Long,
  service: TypeScriptServiceInlayHintsService,
  filePointer: VirtualFilePointer,
  inlayData: List<InlayData>,
): MyResult<Unit> {
  // In processTextRangeRequest this runs first, on the list from
  // processRequestBuildServerInlayData, before any own data is built.
  return TypeScriptServiceInlayHintsService.processRequestApplyInlayData(
    editor = editor,
    beforeTimeStamp = beforeTimeStamp,
    service = service,
    filePointer = filePointer,
    sourceId = TypeScriptServiceInlayHintsService.serviceSourceId,
    inlayData = inlayData,
  )
}
