/*
 * Installs a Node.js release on this machine. getUrl builds the archive address from the version,
 * the system and the processor. downloadAndExtract fetches that address into a temporary file and
 * unpacks it with extract, choosing zip or tar.gz by the URL's ending, then checks that the node
 * executable landed where the archive layout puts it. extract drops each entry's first path
 * segment, so the contents of the archive's version folder land straight in the chosen location.
 * The temporary archive is deleted on every exit, but a partly filled location is left when
 * unpacking fails.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.SystemInfo
import com.intellij.platform.templates.github.DownloadUtil
import com.intellij.util.text.SemVer
import org.apache.commons.compress.archivers.ArchiveEntry
import org.apache.commons.compress.archivers.ArchiveInputStream
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.PosixFilePermission

/** Downloads a Node.js build from the release site (`-Dnodejs.dist.url`, by default https://nodejs.org/dist) and unpacks it. */
object NodeDownloadUtil {
  private val distUrl: String
    get() = System.getProperty("nodejs.dist.url", "https://nodejs.org/dist").trimEnd('/')

  /** The archive of [version] for this machine's system and processor. */
  @Throws(UnsupportedDownloadNodePlatformException::class)
  fun getUrl(version: SemVer): String {
    val os = when {
      SystemInfo.isWindows -> "win"
      SystemInfo.isMac -> "darwin"
      SystemInfo.isLinux -> "linux"
      else -> throw UnsupportedDownloadNodePlatformException(
        JavaScriptBundle.message("node.download.unsupported.os.error", System.getProperty("os.name")))
    }
    // The JVM reports the processor as amd64 or x86_64, or as aarch64 or arm64; each pair maps to
    // the one name used in the archive names, and any other value throws.
    val arch = when (val name = System.getProperty("os.arch")) {
      "amd64", "x86_64" -> "x64"
      "aarch64", "arm64" -> "arm64"
      else -> throw UnsupportedDownloadNodePlatformException(JavaScriptBundle.message("node.download.unsupported.arch.error", name))
    }
    val extension = if (SystemInfo.isWindows) "zip" else "tar.gz"
    // For 20.11.0 on 64-bit Linux this gives <distUrl>/v20.11.0/node-v20.11.0-linux-x64.tar.gz.
    return "$distUrl/v$version/node-v$version-$os-$arch.$extension"
  }

  /** The folder that a download of [version] goes to unless the user picks another: where nvm keeps its versions. */
  fun getDownloadLocation(version: SemVer): String =
    Path.of(System.getProperty("user.home"), ".nvm", "versions", "node", "v$version").toString()

  /**
   * Downloads the archive of [version] and unpacks it into [location], without the archive's top folder; the result is the
   * unpacked node executable.
   */
  @Throws(IOException::class, UnsupportedDownloadNodePlatformException::class)
  fun downloadAndExtract(version: SemVer, location: Path): NodeJsLocalInterpreter {
    // Computed first, so an unsupported platform throws before any file is created.
    val url = getUrl(version)
    // Null outside a progress task; the download then runs without an indicator and the cancel
    // check below is skipped.
    val indicator = ProgressManager.getInstance().progressIndicator
    // The suffix keeps the archive's file name, so the temporary file ends in .zip or .tar.gz like
    // the download.
    val archive = Files.createTempFile("node-v$version", "." + url.substringAfterLast('/'))
    try {
      DownloadUtil.downloadContentToFile(indicator, url, archive.toFile())
      indicator?.checkCanceled()
      Files.newInputStream(archive).buffered().use { input ->
        val entries = if (url.endsWith(".zip")) ZipArchiveInputStream(input) else TarArchiveInputStream(GzipCompressorInputStream(input))
        extract(entries, location)
      }
    }
    finally {
      // Runs on success, failure and cancellation alike, so no downloaded archive is left behind.
      Files.deleteIfExists(archive)
    }
    // With the top folder stripped, Windows builds have node.exe at the root and other builds have
    // bin/node.
    val executable = location.resolve(if (SystemInfo.isWindows) "node.exe" else "bin/node")
    if (!Files.isRegularFile(executable)) throw IOException(JavaScriptBundle.message("node.download.broken.installation.error"))
    return NodeJsLocalInterpreter(executable.toString())
  }

  private fun extract(entries: ArchiveInputStream<out ArchiveEntry>, location: Path) {
    Files.createDirectories(location)
    // Absolute and normalized, so the prefix test below compares paths of the same form.
    val root = location.toAbsolutePath().normalize()
    while (true) {
      val entry = entries.nextEntry ?: break
      // Drops the first segment, so "node-v20.11.0-linux-x64/bin/node" becomes "bin/node"; the top
      // folder itself, and any name without a slash, becomes empty and is skipped.
      val relative = entry.name.substringAfter('/', "")
      if (relative.isEmpty()) continue
      val target = root.resolve(relative).normalize()
      // Normalizing folds ".." segments, so an entry such as "top/../../x" resolves outside root
      // and stops the extraction with an IOException.
      if (!target.startsWith(root)) throw IOException("Archive entry outside the target folder: ${entry.name}")
      when {
        entry.isDirectory -> Files.createDirectories(target)
        entry is TarArchiveEntry && entry.isSymbolicLink -> {
          Files.createDirectories(target.parent)
          // createSymbolicLink fails when the path already exists, so an earlier file there is
          // removed first; the link's target is kept exactly as the archive gives it.
          Files.deleteIfExists(target)
          Files.createSymbolicLink(target, Path.of(entry.linkName))
        }
        else -> {
          Files.createDirectories(target.parent)
          // Copies only the current entry's bytes, because the archive stream ends at the entry's
          // end; existing files are overwritten, so unpacking over an earlier install works.
          Files.copy(entries, target, StandardCopyOption.REPLACE_EXISTING)
          // Tar modes carry Unix permission bits, and 0b001_000_000 is the owner-execute bit; only
          // that bit is added, so that bin/node can run. Zip entries get no such step.
          if (entry is TarArchiveEntry && entry.mode and 0b001_000_000 != 0) {
            Files.setPosixFilePermissions(target, Files.getPosixFilePermissions(target) + PosixFilePermission.OWNER_EXECUTE)
          }
        }
      }
    }
  }
}
