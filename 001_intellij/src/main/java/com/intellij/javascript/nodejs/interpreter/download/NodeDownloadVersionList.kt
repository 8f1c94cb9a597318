/*
 * Downloads the Node.js index.tab release list into a temporary file and turns its tab-separated
 * lines into version records ordered newest first. The base URL can be overridden with the
 * nodejs.dist.url system property. The first line is read as a header that gives the column
 * positions, and the defaults in Metadata apply if it cannot be read that way. Lines that do not
 * yield a version are logged and dropped.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressManager
import com.intellij.platform.templates.github.DownloadUtil
import com.intellij.util.text.SemVer
import java.io.IOException
import java.nio.file.Files
import kotlin.text.Charsets
import kotlin.time.DurationUnit
import kotlin.time.TimeSource

/**
 * Recomputed on every access; trailing slashes are trimmed, so a base of ".../dist/" still ends in
 * "/dist/index.tab".
 */
private val URL: String get() = System.getProperty("nodejs.dist.url", "https://nodejs.org/dist").trimEnd('/') + "/index.tab"

@Throws(IOException::class)
fun downloadAndParse(): NodeDownloadVersionList {
  // The finally block deletes this file even when the download or the parsing throws; the
  // IOException then propagates to the caller.
  val tempFile = Files.createTempFile("nodejs-versions", ".dat")
  val t = TimeSource.Monotonic.markNow()
  try {
    DownloadUtil.downloadContentToFile(ProgressManager.getInstance().progressIndicator, URL, tempFile.toFile())
    Files.newBufferedReader(tempFile, Charsets.UTF_8).use { reader ->
      val versionList = parseLines(reader.lineSequence())
      val duration = t.elapsedNow()
      logger<NodeDownloadVersionList>().info("Downloaded ${versionList.sortedVersions.size} Node.js versions from $URL in ${duration.toString(DurationUnit.MILLISECONDS, 0)}")
      // Returning from inside use closes the reader before the finally block deletes the file.
      return versionList
    }
  }
  finally {
    Files.delete(tempFile)
  }
}

private fun parseLines(lines: Sequence<String>): NodeDownloadVersionList {
  var metadata = Metadata()
  val versions = lines.mapIndexedNotNull { index, line ->
    val versionInfo = parseLine(line, metadata)
    if (versionInfo == null && index == 0) {
      parseMetadata(line)?.let { metadata = it }
    }
    // Only lines after the first are warned about here; a bad first line is reported by
    // parseMetadata.
    if (index > 0 && versionInfo == null) {
      logger<NodeDownloadVersionList>().warn("Cannot parse Node.js version from line: $line")
    }
    versionInfo
  }.toList()
  return NodeDownloadVersionList(versions)
}

private fun parseMetadata(firstLine: String): Metadata? {
  val headerColumns = firstLine.split("\t")
  val result = Metadata(
    versionIndex = headerColumns.indexOf("version"),
    dateIndex = headerColumns.indexOf("date"),
    npmIndex = headerColumns.indexOf("npm"),
    ltsIndex = headerColumns.indexOf("lts")
  )
  return result.takeIf {
    // All four columns must be present; a header lacking "lts" gives -1, so null is returned and
    // the defaults stay in use.
    it.versionIndex != -1 && it.dateIndex != -1 && it.npmIndex != -1 && it.ltsIndex != -1
  }.also {
    if (it == null) {
      logger<NodeDownloadVersionList>().warn("Cannot parse metadata from $firstLine")
    }
  }
}

private fun parseLine(line: String, metadata: Metadata): NodeDownloadVersionInfo? {
  val columns = line.split("\t")
  // A line with too few columns yields null rather than an exception.
  val versionStr = columns.getOrNull(metadata.versionIndex) ?: return null
  val date = columns.getOrNull(metadata.dateIndex) ?: return null
  val npmVersion = columns.getOrNull(metadata.npmIndex) ?: return null
  val lts = columns.getOrNull(metadata.ltsIndex) ?: return null
  // "v20.1.0" becomes "20.1.0" before parsing; text that is not a semantic version gives null.
  val ver = SemVer.parseFromText(versionStr.removePrefix("v")) ?: return null
  // A "-" in the LTS column means no LTS name and becomes null; any other value is kept as
  // written.
  return NodeDownloadVersionInfo(ver, date, npmVersion, if (lts == "-") null else lts)
}

/** The releases of the Node.js version list, newest version first. */
class NodeDownloadVersionList(versions: List<NodeDownloadVersionInfo>) {
  /**
   * Sorted once when constructed, by semantic version in descending order.
   */
  val sortedVersions: List<NodeDownloadVersionInfo> = versions.sortedByDescending { it.version }
}

/** Column positions in the version list; the defaults are those of index.tab. */
private data class Metadata(val versionIndex: Int = 0, val dateIndex: Int = 1, val npmIndex: Int = 3, val ltsIndex: Int = 9)
