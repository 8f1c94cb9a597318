package com.intellij.httpClient.http.request.notification

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileEditorManager

/** Opens the read-only what's-new request file with the HTTP Client examples in an editor. */
internal class OpenWhatsNewFileFromLinkAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    // Without a project there is no editor to open the file in.
    val project = e.project ?: return
    // Nothing opens while the what's-new file isn't available.
    val file = HttpClientWhatsNewContentService.getInstance().whatsNewFile ?: return
    FileEditorManager.getInstance(project).openFile(file, true)
  }
}
