/*
 * Holds a fixed snapshot of a JSConfig's resolve settings and serves them through the
 * JSImportResolveContext interface. The constructor copies every value once, so later changes to
 * the config object are not seen here. The roots provider is built on first use and is handed this
 * context. Equality and hashing cover the six copied values but not the roots provider, so two
 * contexts built from configs with equal values compare equal.
 */
package com.intellij.lang.javascript.frameworks.modules.resolver

import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor
import com.intellij.lang.javascript.config.JSConfig
import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider
import com.intellij.openapi.vfs.VirtualFile

open class JSImportConfigResolveContextImpl(config: JSConfig) : JSImportResolveContext {
  private val myRootDirs: Collection<VirtualFile>
  private val myPreserveSymlinks: Boolean
  private val myBaseUrl: VirtualFile?
  private val myContainingDirectory: VirtualFile
  private val myPathsMappings: JSModulePathMappings<JSModulePathSubstitution>
  private val myMappingRoots: Collection<VirtualFile>
  /**
   * Created lazily on the first getRootsProvider() call, which happens after init has filled the
   * fields the provider reads through this context.
   */
  private val myRootsProvider: JSFileResolveRootsProvider by lazy { JSDefaultFileReferenceRootsProvider(this) }

  init {
    myRootDirs = config.rootDirsFiles
    myPreserveSymlinks = config.preserveSymlinks()
    myBaseUrl = config.baseUrl
    myContainingDirectory = config.configDirectory
    myPathsMappings = config.pathMappings
    // The single mapping root is wrapped in a one-element list to match the collection type the
    // interface returns.
    myMappingRoots = listOf(config.mappingRoot)
  }

  override fun getRootDirs() = myRootDirs

  override fun preserveSymlinks() = myPreserveSymlinks

  override fun baseUrl() = myBaseUrl

  override fun pathsMappings(): JSModulePathMappings<JSModulePathSubstitution> = myPathsMappings

  override fun getMappingRoots() = myMappingRoots

  override fun getRootsProvider(): JSFileResolveRootsProvider = myRootsProvider


  override fun contextDirectory(): VirtualFile = myContainingDirectory

  /**
   * Every instance returns the same shared processor, so it plays no part in equality.
   */
  override fun getNodeModuleSearchProcessor(): JSDirectorySearchProcessor = NodeModuleDirectorySearchProcessor.PROCESSOR

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing runtime classes means a subclass instance never equals a base-class instance, even
    // when all fields match.
    if (javaClass != other?.javaClass) return false

    other as JSImportConfigResolveContextImpl

    if (myRootDirs != other.myRootDirs) return false
    if (myPreserveSymlinks != other.myPreserveSymlinks) return false
    if (myBaseUrl != other.myBaseUrl) return false
    if (myContainingDirectory != other.myContainingDirectory) return false
    if (myPathsMappings != other.myPathsMappings) return false
    if (myMappingRoots != other.myMappingRoots) return false

    return true
  }

  override fun hashCode(): Int {
    var result = myRootDirs.hashCode()
    result = 31 * result + myPreserveSymlinks.hashCode()
    // A null baseUrl contributes 0, which matches equals treating two null baseUrls as equal.
    result = 31 * result + (myBaseUrl?.hashCode() ?: 0)
    result = 31 * result + myContainingDirectory.hashCode()
    result = 31 * result + myPathsMappings.hashCode()
    result = 31 * result + myMappingRoots.hashCode()
    return result
  }
}
