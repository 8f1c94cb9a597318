/*
 * When enabled, this resolves the text range to render and maps it through a file-pointer step.
 * Otherwise it applies an empty inlay list under the service's source id and maps through an
 * editor step.
 */
package com.intellij.lang.typescript.editing

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.pointers.VirtualFilePointer

private suspend fun TypeScriptServiceInlayHintsService.processRequestRes(
  enabled: Boolean,
  editor: Editor,
  request: TypeScriptServiceInlayHintsService.RenderHintsRequest,
  beforeTimeStamp: Long,
  filePointer: VirtualFilePointer): MyResult<Unit> {
  return if (enabled) {
    getTargetTextRange(editor, request.wholeFile, beforeTimeStamp)
      .map(editor.mapWithFilePointer(filePointer, beforeTimeStamp,
                                     this))
  }
  else {
    // Both branches return MyResult<Unit> and pass beforeTimeStamp and filePointer along
    // unchanged.
    editor.applyInlayData(beforeTimeStamp, this, filePointer,
                          TypeScriptServiceInlayHintsService.serviceSourceId, emptyList())
      .map(editor.mapWithEditor(beforeTimeStamp, this,
                                filePointer))
  }
}
