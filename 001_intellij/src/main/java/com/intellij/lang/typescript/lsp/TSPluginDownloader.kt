/*
 * Experimental abstract base for downloaders, built on JSServiceDownloader with a server package
 * descriptor.
 */
package com.intellij.lang.typescript.lsp

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
abstract class TSPluginDownloader(
  packageDescriptor: LspServerPackageDescriptor,
) : JSServiceDownloader(packageDescriptor)
