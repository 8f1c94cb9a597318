/*
 * Downloader base for language servers, with no behaviour beyond its parent.
 */
package com.intellij.lang.typescript.lsp

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
abstract class LspServerDownloader(packageDescriptor: LspServerPackageDescriptor) : JSServiceDownloader(packageDescriptor)
