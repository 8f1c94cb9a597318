// Stand-in for the collaboration host's document synchronizers (rdserver): the documents shared with guests; none is here.
package com.jetbrains.rdserver.document

import com.intellij.openapi.client.ClientSession
import com.intellij.openapi.editor.Document
import com.jetbrains.rd.ide.document.DocumentId

class DocumentSynchronizer(val documentId: DocumentId)

class BackendDocumentHost {
  private val synchronizers = java.util.WeakHashMap<Document, DocumentSynchronizer>()
  fun tryGetSynchronizer(document: Document): DocumentSynchronizer? = synchronizers[document]

  companion object {
    private val hosts = java.util.WeakHashMap<ClientSession, BackendDocumentHost>()
    fun getInstance(session: ClientSession): BackendDocumentHost = synchronized(hosts) { hosts.getOrPut(session) { BackendDocumentHost() } }
  }
}
