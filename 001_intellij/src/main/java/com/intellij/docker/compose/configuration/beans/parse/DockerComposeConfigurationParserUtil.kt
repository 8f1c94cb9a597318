package com.intellij.docker.compose.configuration.beans.parse

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.LocalFileSystem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * The compose files' open documents: the tool reads the files from disk, so their unsaved changes are saved first.
 */
object DockerComposeConfigurationParserUtil {
  /**
   * Only a file with a cached document can be unsaved; a path the VFS doesn't find, or a file that
   * isn't open, is skipped.
   */
  fun getUnsavedDocuments(documentManager: FileDocumentManager, files: List<String>): List<Document> =
    files.mapNotNull { LocalFileSystem.getInstance().findFileByPath(it)?.let(documentManager::getCachedDocument) }
      .filter(documentManager::isDocumentUnsaved)

  fun saveDocuments(documentManager: FileDocumentManager, documents: List<Document>) = documents.forEach(documentManager::saveDocument)

  /**
   * Documents are saved on the UI thread; invokeAndWait blocks the caller until that is done,
   * under the given modality state.
   */
  fun saveDockerComposeFiles(files: List<String>, modalityState: ModalityState) =
    ApplicationManager.getApplication().invokeAndWait({
      val documentManager = FileDocumentManager.getInstance()
      saveDocuments(documentManager, getUnsavedDocuments(documentManager, files))
    }, modalityState)
}

/** Waits for [action] on this thread; the modal progress titled [title] is the host's, so none is shown here. */
internal fun <T> runBlockingMaybeWithModalProgress(@Suppress("UNUSED_PARAMETER") title: String, action: suspend CoroutineScope.() -> T): T =
  runBlocking(block = action)
