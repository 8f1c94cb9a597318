package com.intellij.lang.javascript.service

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.openapi.vfs.VirtualFile
import java.util.function.Predicate

/**
 * What a language service is told of the editor's files: their open documents, the unsaved ones, and their timestamps.
 */
object JSHighlightingInfoBuilder {
  /** The open files that [condition] accepts, with their documents. */
  @JvmStatic
  fun getFilteredOpenedFiles(project: Project, condition: Predicate<VirtualFile>): Map<VirtualFile, Document> {
    val documents = FileDocumentManager.getInstance()
    // Invalid files and files without a document are left out. The map keeps the order of the open
    // files.
    return FileEditorManager.getInstance(project).openFiles.asSequence()
      .filter { it.isValid && condition.test(it) }
      .mapNotNull { file -> documents.getDocument(file)?.let { file to it } }
      .toMap(LinkedHashMap())
  }

  /** The update a service gets before it is asked about [contextFile]: the accepted open files and the unsaved documents. */
  @JvmStatic
  fun createUpdateContext(project: Project, condition: Predicate<VirtualFile>, contextFile: VirtualFile?): JSLanguageServiceUpdateContext {
    val documents = FileDocumentManager.getInstance()
    // Copied into a mutable map so that the context file can be added.
    val open = LinkedHashMap(getFilteredOpenedFiles(project, condition))
    if (contextFile != null && contextFile.isValid && condition.test(contextFile)) {
      // The context file counts as open even when no editor shows it, as long as [condition]
      // accepts it and it has a document.
      documents.getDocument(contextFile)?.let { open[contextFile] = it }
    }
    val unsaved = open.filterValues { documents.isDocumentUnsaved(it) }
    // The later of the disk stamp and the document stamp: for example, disk 100 and document 140
    // gives 140.
    val timestamps = open.mapValuesTo(LinkedHashMap()) { (file, document) -> maxOf(file.timeStamp, document.modificationStamp) }
    return JSLanguageServiceUpdateContext(unsaved, open, emptyMap(), timestamps)
  }

  /** The content root and source root of a file, as paths; the project's folder for both here. */
  @JvmStatic
  fun getModuleInfo(project: Project, file: VirtualFile): Pair<String, String> {
    // Falls back to the file's folder, then to the file's own path, when the project has no base
    // path.
    val root = project.basePath ?: file.parent?.path ?: file.path
    return Pair.create(root, root)
  }
}
