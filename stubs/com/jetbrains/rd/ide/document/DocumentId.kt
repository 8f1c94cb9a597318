// Stand-in for the rd IDE model's document ids: a document of a local file or of a guest.
package com.jetbrains.rd.ide.document

class DocumentId(val path: String, val isLocal: Boolean)

val DocumentId.isLocalFile: Boolean get() = isLocal
