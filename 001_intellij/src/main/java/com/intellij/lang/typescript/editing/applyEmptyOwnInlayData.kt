/*
 * Applies an empty inlay list for the file under the own source id, through the shared
 * processRequestApplyInlayData path.
 */
package com.intellij.lang.typescript.editing

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.pointers.VirtualFilePointer

internal suspend fun applyEmptyOwnInlayData(
  editor: Editor,
  beforeTimeStamp: Long,
  service: TypeScriptServiceInlayHintsService,
  filePointer: VirtualFilePointer,
): MyResult<Unit> {
  // Differs from applyOwnInlayData only in passing emptyList() instead of data supplied by the
  // caller.
  return TypeScriptServiceInlayHintsService.processRequestApplyInlayData(
    editor = editor,
    beforeTimeStamp = beforeTimeStamp,
    service = service,
    filePointer = filePointer,
    sourceId = TypeScriptServiceInlayHintsService.ownSourceId,
    inlayData = emptyList(),
  )
}
