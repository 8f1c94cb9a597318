/*
 * Maps VFS paths to and from portable semantic addresses, in which a known root directory is
 * replaced by a "[type](name)" macro built from its label. Roots come from the
 * semanticRootProvider extensions on the first public call and stay until reset. Each label is
 * bound to the first root URL that uses it in a conversion, and later conversions and expansions
 * skip other roots that carry an equal label. getSemanticAddress and asSemanticRoot turn paths
 * into addresses, and resolveSemanticAddress expands an address back into candidate URLs.
 */
package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.ArchiveFileSystem
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem
import com.intellij.openapi.vfs.newvfs.VfsImplUtil
import com.intellij.openapi.vfs.newvfs.persistent.RootSemanticAddressProvider
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
@Service
class LocalFileSystemRootPartitioner {
  companion object {
    private val SEMANTIC_ROOT_PROVIDER_EP = ExtensionPointName.create<RootSemanticAddressProvider>("com.intellij.semanticRootProvider")
    private val LOG: Logger = logger<LocalFileSystemRootPartitioner>()

    @JvmStatic
    fun getInstance(): LocalFileSystemRootPartitioner {
      return service()
    }
  }
  @Volatile
  private var connected: Boolean = false
  /**
   * Maps each root URL to the label its provider gave it; a later provider entry for the same URL
   * overwrites an earlier one.
   */
  private val roots = ConcurrentHashMap<String, SemanticLabel>()
  /**
   * Maps each label to the root URL that first claimed it; only reset clears it.
   */
  private val usedSemanticRoots = ConcurrentHashMap<SemanticLabel, String>()

  fun getSemanticAddress(path: String, fs: NewVirtualFileSystem): String? {
    ensureConnected()
    for ((rootUrl, semanticLabel) in roots) {
      val rootProtocol = VirtualFileManager.extractProtocol(rootUrl)
      val rootPath = VirtualFileManager.extractPath(rootUrl)
      if (rootProtocol == fs.protocol) {
        if (FileUtil.isAncestor(rootPath, path, false)) {
          if (acquireSemanticLabel(semanticLabel, rootUrl)) {
            return replaceRootToLabel(path, fs, rootProtocol, rootPath, semanticLabel)
          }
        }
      }

      // Archive entries are matched to local roots through the local path of their archive file,
      // but the replacement is still done on the archive path itself.
      if (fs is ArchiveFileSystem) {
        if (rootProtocol == LocalFileSystem.getInstance().protocol) {
          val localPath = VfsImplUtil.getLocalPath(fs, path)
          if (FileUtil.isAncestor(rootPath, localPath, false)) {
            if (acquireSemanticLabel(semanticLabel, rootUrl)) {
              return replaceRootToLabel(path, fs, rootProtocol, rootPath, semanticLabel)
            }
          }
        }
      }
    }

    return null
  }

  private fun acquireSemanticLabel(semanticLabel: SemanticLabel, rootUrl: String): Boolean {
    // putIfAbsent lets the first claim win atomically; the root that holds a label may reclaim it
    // any number of times.
    val holderRoot = usedSemanticRoots.putIfAbsent(semanticLabel, rootUrl)
    return holderRoot == null || holderRoot == rootUrl
  }

  private fun replaceRootToLabel(
    path: String,
    fs: NewVirtualFileSystem,
    rootProtocol: String?,
    rootPath: String,
    semanticLabel: SemanticLabel,
  ): String? {
    // replace swaps every occurrence of the root path, not only the leading one; an unchanged
    // result counts as a failure and yields null.
    val result = path.replace(rootPath, toMacros(semanticLabel))
    if (result == path) {
      val rootUrl = VirtualFileManager.constructUrl(rootProtocol, rootPath)
      val pathUrl = VirtualFileManager.constructUrl(fs.protocol, path)
      LOG.warn("By some reason ${rootUrl} should but was not replaced in ${pathUrl} to ${toMacros(semanticLabel)}")
      return null
    }
    return result
  }

  fun asSemanticRoot(path: String, fs: NewVirtualFileSystem): String? {
    ensureConnected()
    val rootUrl = VirtualFileManager.constructUrl(fs.protocol, path)
    // Only an exact root URL matches here, so a path below a root gets null.
    val semanticLabel = roots[rootUrl]
    if (semanticLabel != null && acquireSemanticLabel(semanticLabel, rootUrl)) {
      return toMacros(semanticLabel)
    }

    return null
  }

  fun reset() {
    roots.clear()
    usedSemanticRoots.clear()
    // With connected false, the providers are queried again on the next call.
    connected = false
  }

  fun resolveSemanticAddress(address: String): List<String> {
    ensureConnected()

    val result = mutableListOf<String>()
    for ((rootUrl, semanticLabel) in roots) {
      // Skips roots whose label is already bound to a different root; a label not yet bound can
      // expand through several roots and so give several results.
      val usedRootUrl = usedSemanticRoots[semanticLabel]
      if (usedRootUrl != null && usedRootUrl != rootUrl) {
        continue
      }
      val addressProtocol = VirtualFileManager.extractProtocol(address) ?: continue
      val noProtocolAddress = VirtualFileManager.extractPath(address)
      val noProtocolRootUrl = VirtualFileManager.extractPath(rootUrl)
      val expanded = noProtocolAddress.replace(toMacros(semanticLabel), noProtocolRootUrl)
      // An address that does not contain this label's macro adds no entry.
      if (expanded == noProtocolAddress) continue

      result.add(VirtualFileManager.constructUrl(addressProtocol, expanded))
    }

    return result
  }

  private fun toMacros(semanticLabel: SemanticLabel) = "[${semanticLabel.type}](${semanticLabel.name})"

  private fun ensureConnected() {
    if (!connected) {
      // No lock is held here, so concurrent first calls can each run this loop before connected is
      // set.
      for (rootSemanticAddressProvider in SEMANTIC_ROOT_PROVIDER_EP.extensionList) {
        for (predefinedSemanticRoot in rootSemanticAddressProvider.predefinedSemanticRoots) {
          val rootPath = predefinedSemanticRoot.first
          val semanticRoot = predefinedSemanticRoot.second
          LOG.info("${semanticRoot} is provided for ${rootPath}")
          roots.put(rootPath, semanticRoot)
        }
      }

      connected = true
    }
  }
}
