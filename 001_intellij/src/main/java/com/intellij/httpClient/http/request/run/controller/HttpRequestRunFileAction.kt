/*
 * Runs every request of an `.http` or `.rest` file from the action system: update enables the
 * action only for such a file in an open project, and actionPerformed builds a request file from
 * the file's loaded text and passes all its requests to executeRequests.
 */
package com.intellij.httpClient.http.request.run.controller

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile

/** Runs all requests of the selected `.http` file with the file's default environment. */
class HttpRequestRunFileAction : AnAction() {
  override fun update(e: AnActionEvent) {
    // The extension match is case-sensitive, and no selected file gives null, so `api.HTTP` or no
    // selection leaves the action disabled.
    e.presentation.isEnabled = e.project != null && e.getData(CommonDataKeys.VIRTUAL_FILE)?.extension in setOf("http", "rest")
  }

  override fun actionPerformed(e: AnActionEvent) {
    // Without a project or file in this event, nothing runs, even if update enabled the action
    // earlier.
    val project = e.project ?: return
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE) ?: return
    val psiFile = HttpRequestPsiFile(project, file.name, LoadTextUtil.loadText(file).toString(), file)
    executeRequests(project, psiFile, psiFile.requests, null)
  }
}
