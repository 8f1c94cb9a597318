// Stand-in for the platform's trigram index id.
package com.intellij.find.ngrams

import com.intellij.util.indexing.ID

object TrigramIndex {
  @JvmField val INDEX_ID: ID<Any, Any> = ID.create("Trigram.Index")
}
