package com.intellij.httpClient.postman.converter.action

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.components.service

/**
 * Converts the selected Postman collection export (a `.json` file) into a request file beside it; a second selected
 * `.json` file is taken as the Postman environment to convert with it.
 */
internal class ConvertPostmanCollectionAction : AnAction() {
  override fun update(e: AnActionEvent) {
    // Enablement looks only at the single focused file, not at the rest of the selection.
    e.presentation.isEnabled = e.project != null && e.getData(CommonDataKeys.VIRTUAL_FILE)?.extension == "json"
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    // Only .json files count. The first is the collection, the second (if any) the environment,
    // and any further ones are ignored.
    val files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)?.filter { it.extension == "json" }.orEmpty()
    // Without a selection array, the single focused file is taken as the collection.
    val collectionFile = files.firstOrNull() ?: e.getData(CommonDataKeys.VIRTUAL_FILE) ?: return
    project.service<ConvertPostmanCollectionService>().convert(collectionFile, files.getOrNull(1))
  }
}
