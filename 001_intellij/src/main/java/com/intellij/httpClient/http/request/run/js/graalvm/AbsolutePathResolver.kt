/*
 * Turns a nullable path into its absolute form, and passes null through unchanged.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import java.nio.file.Path

internal object AbsolutePathResolver : (Path?) -> Path? {

  override fun invoke(path: Path?): Path? {
    return path?.toAbsolutePath()
  }

}
