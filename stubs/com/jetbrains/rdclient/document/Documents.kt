// Stand-in for the Rider client's document ids: with no backend, no document is shared with one.
package com.jetbrains.rdclient.document

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.jetbrains.rider.model.RdDocumentId

fun Document.getDocumentId(project: Project): RdDocumentId? = null
