// Stand-in for the Rider protocol's document ids.
package com.jetbrains.rider.model

abstract class RdDocumentId

data class RdFrontendDocumentId(val documentId: Int) : RdDocumentId()
