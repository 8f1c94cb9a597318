// Stand-in for the platform's origins of indexable file sets.
package com.intellij.util.indexing.roots.kind

interface IndexableSetOrigin

interface LibraryOrigin : IndexableSetOrigin {
  val libraryName: String
  val roots: List<String>
}
