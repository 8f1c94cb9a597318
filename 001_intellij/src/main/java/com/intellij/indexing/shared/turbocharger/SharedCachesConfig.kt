/*
 * Reads URL lines from a .shared-caches-urls file, returning empty on any read failure.
 */
package com.intellij.indexing.shared.turbocharger

import java.nio.file.Path
import kotlin.io.path.readLines

internal class SharedCachesConfig(dir: Path) {
  private val file = dir.resolve(".shared-caches-urls")
  fun readUrls(): List<String> = runCatching { file.readLines(Charsets.UTF_8) }.getOrDefault(emptyList())
}
