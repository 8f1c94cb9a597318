/*
 * Fetches the FileEditorManager for the service's project on every invocation and caches nothing.
 */
package com.intellij.lang.typescript.editing

import com.intellij.openapi.fileEditor.FileEditorManager

@JvmInline
private value class VisibleRangeEditorManagerProvider(private val service: TypeScriptServiceInlayHintsService) {
  operator fun invoke(): FileEditorManager = FileEditorManager.getInstance(service.project)
}
