/*
 * Runs four suspending steps in order for one text range, each given the same editor, file
 * pointer, service and beforeTimeStamp. Each map lambda returns a MyResult, and the next lambda
 * receives its unwrapped value, so the chain yields MyResult<Unit>.
 */
package com.intellij.lang.typescript.editing

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.pointers.VirtualFilePointer

/**
 * Builds and applies the server inlay hints for [textRange],
 * then builds and applies the service's own inlay hints for the same range.
 */
internal suspend fun processTextRangeRequest(
  filePointer: VirtualFilePointer,
  editor: Editor,
  service: TypeScriptServiceInlayHintsService,
  beforeTimeStamp: Long,
  textRange: TextRange,
): MyResult<Unit> {
  // This is the only step called directly on TypeScriptServiceInlayHintsService rather than
  // through one of the package's helpers.
  val serverData = TypeScriptServiceInlayHintsService.processRequestBuildServerInlayData(
    filePointer = filePointer,
    editor = editor,
    service = service,
    beforeTimeStamp = beforeTimeStamp,
    textRange = textRange,
  )
  // The Unit from applying the service-source data is dropped as _, so own data is built from
  // textRange alone and not from the server list.
  return serverData.map { serverInlayData ->
    applyServiceInlayData(
      editor = editor,
      beforeTimeStamp = beforeTimeStamp,
      service = service,
      filePointer = filePointer,
      inlayData = serverInlayData,
    )
  }.map { _ ->
    buildOwnInlayData(
      editor = editor,
      beforeTimeStamp = beforeTimeStamp,
      filePointer = filePointer,
      service = service,
      textRange = textRange,
    )
  }.map { ownInlayData ->
    applyOwnInlayData(
      editor = editor,
      beforeTimeStamp = beforeTimeStamp,
      service = service,
      filePointer = filePointer,
      inlayData = ownInlayData,
    )
  }
}
