/*
 * Resolves a bundled stub file from the classpath and exposes it as a file pointer that is
 * computed on first access. A missing resource is logged as an error, and the lazy value is then
 * null instead of a pointer.
 */
package com.intellij.httpClient.http.request.scripts

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.NullableLazyValue
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.impl.LightFilePointer
import com.intellij.openapi.vfs.pointers.VirtualFilePointer
import java.net.URL

internal fun provideFilePointer(fileName: String): NullableLazyValue<VirtualFilePointer> = NullableLazyValue.atomicLazyNullable {
  getLibFileUrl(fileName)?.let { url ->
    val filePath = VfsUtilCore.convertFromUrl(url)
    LightFilePointer(filePath)
  }
}

private fun getLibFileUrl(fileName: String): URL? {
  // The leading slash makes the lookup absolute from the classpath root rather than relative to
  // the holder class's package.
  val libFileUrl = HttpClientHandlerApiDefinitionFilesHolder::class.java.getResource("/com/intellij/ws/rest/client/stubs/$fileName")
  if (libFileUrl == null) {
    Logger.getInstance(HttpClientHandlerApiDefinitionFilesHolder::class.java).error("Can not find URL for '$fileName', the installation is possibly broken.")
    return null
  }
  return libFileUrl
}
