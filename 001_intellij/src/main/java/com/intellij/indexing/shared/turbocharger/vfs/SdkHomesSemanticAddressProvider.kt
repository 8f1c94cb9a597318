/*
 * Supplies one predefined semantic root for each JDK home that JavaHomeFinder finds, with the
 * used-install-dir and configured-JDK checks turned off. Only homes that pass the JDK check and
 * whose version can be detected are kept. Each root is the local file URL of the normalized home,
 * labelled with the suggested version name and type SDK.
 */
package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.openapi.projectRoots.JdkUtil
import com.intellij.openapi.projectRoots.impl.JavaHomeFinder
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.persistent.RootSemanticAddressProvider
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import org.jetbrains.jps.model.java.JdkVersionDetector

class SdkHomesSemanticAddressProvider : RootSemanticAddressProvider {
  override fun getPredefinedSemanticRoots(): List<Pair<String, SemanticLabel>> {
    return JavaHomeFinder.getFinder()
      .checkUsedInstallDirs(false)
      .checkConfiguredJdks(false)
      .findExistingJdks()
      .filter { JdkUtil.checkForJdk(it) }
      .mapNotNull {
        val versionInfo = JdkVersionDetector.getInstance().detectJdkVersionInfo(it) ?: return@mapNotNull null
        val url = VirtualFileManager.constructUrl(LocalFileSystem.getInstance().protocol, FileUtil.normalize(it))
        Pair.create(url, SemanticLabel(versionInfo.suggestedName(), "SDK", null))
      }
  }
}
