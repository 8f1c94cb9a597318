/*
 * Resolves a nullable path to its real path using the stored link options; null stays null.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import java.nio.file.LinkOption
import java.nio.file.Path

internal class RealPathResolver(private val linkOptions: Array<LinkOption>) : (Path?) -> Path? {

  override fun invoke(path: Path?): Path? {
    return path?.toRealPath(*linkOptions)
  }

}
