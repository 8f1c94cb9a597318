// Stand-in for the collaboration host's file editor handlers and host (rdserver): the handlers under their extension
// point, and the client each editor was opened for (the local one unless recorded).
package com.jetbrains.rdserver.fileEditors

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project

interface BackendFileEditorHandler {
  fun createFollowNavigatable(project: Project, editor: FileEditor): FileEditorNavigatable?

  companion object {
    val EP_NAME: ExtensionPointName<BackendFileEditorHandler> = ExtensionPointName.create("com.jetbrains.rdserver.fileEditorHandler")
  }
}

object BackendFileEditorHost {
  private val clients = java.util.WeakHashMap<FileEditor, ClientId>()
  fun getClientId(editor: FileEditor): ClientId = synchronized(clients) { clients[editor] } ?: ClientId.localId
}
