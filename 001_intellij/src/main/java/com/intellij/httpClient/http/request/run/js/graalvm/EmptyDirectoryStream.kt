/*
 * Directory stream that yields no entries; closing it does nothing because it holds no resources.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import java.nio.file.DirectoryStream
import java.nio.file.Path

internal class EmptyDirectoryStream : DirectoryStream<Path> {

  override fun close() {}

  override fun iterator(): MutableIterator<Path> = mutableSetOf<Path>().iterator()

}
