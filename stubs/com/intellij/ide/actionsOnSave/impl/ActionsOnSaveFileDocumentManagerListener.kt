// Stand-in for the platform's Actions on Save: before documents are saved, each registered action
// (com.intellij.actionOnSave) that is on for the project gets them; a document-updating action changes each one in turn.
package com.intellij.ide.actionsOnSave.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import kotlinx.coroutines.runBlocking

class ActionsOnSaveFileDocumentManagerListener(private val project: Project) {
  abstract class ActionOnSave {
    open fun isEnabledForProject(project: Project): Boolean = false

    open fun processDocuments(project: Project, documents: Array<Document>) {}
  }

  abstract class DocumentUpdatingActionOnSave : ActionOnSave() {
    abstract val presentableName: String

    abstract suspend fun updateDocument(project: Project, document: Document)

    override fun processDocuments(project: Project, documents: Array<Document>) = runBlocking {
      documents.forEach { updateDocument(project, it) }
    }
  }

  /** Runs the actions on save that are on for the project over the documents about to be saved. */
  fun beforeAllDocumentsSaving(documents: Array<Document>) {
    EP_NAME.extensionList.filter { it.isEnabledForProject(project) }.forEach { it.processDocuments(project, documents) }
  }

  companion object {
    private val EP_NAME = ExtensionPointName<ActionOnSave>("com.intellij.actionOnSave")
  }
}
