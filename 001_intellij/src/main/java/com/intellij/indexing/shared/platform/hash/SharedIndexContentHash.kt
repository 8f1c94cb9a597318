package com.intellij.indexing.shared.platform.hash

import com.intellij.openapi.extensions.ExtensionPointName

/** A way to hash a file's content for shared indexes, named by its provider id. */
interface SharedIndexContentHash {
  val providerId: String
}

/** The content hash every shared index uses. */
object DefaultSharedIndexContentHash : SharedIndexContentHash {
  override val providerId: String get() = "default"
}

object SharedIndexHashProviders {
  private val EP_NAME = ExtensionPointName<SharedIndexContentHash>("com.intellij.sharedIndexContentHash")

  /**
   * Only the registered extensions; the default hash is not added here.
   */
  val nonDefaultSharedIndexHashingProviders: List<SharedIndexContentHash> get() = EP_NAME.extensionList

  /**
   * The default hash always comes first, followed by the registered ones.
   */
  fun getSharedIndexHashingProvidersForMetadata(): List<SharedIndexContentHash> = listOf(DefaultSharedIndexContentHash) + EP_NAME.extensionList
}
