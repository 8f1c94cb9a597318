// Stand-in for the platform's zip helpers: a zip file's entries written under a folder.
package com.intellij.util.io

import java.io.FilenameFilter
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

object ZipUtil {
  /**
   * Writes the entries of [file] that [filter] accepts (given the entry's parent folder and name) under [outputDir];
   * an entry that would land outside the folder is refused.
   */
  @JvmStatic
  fun extract(file: Path, outputDir: Path, filter: FilenameFilter?) = extract(file, outputDir, filter, true)

  @JvmStatic
  fun extract(file: Path, outputDir: Path, filter: FilenameFilter?, overwrite: Boolean) {
    ZipFile(file.toFile()).use { zip ->
      for (entry in zip.entries()) {
        val target = outputDir.resolve(entry.name).normalize()
        require(target.startsWith(outputDir.normalize())) { "Entry ${entry.name} is outside $outputDir" }
        if (filter != null && !filter.accept(target.parent.toFile(), target.fileName.toString())) continue
        if (entry.isDirectory) { Files.createDirectories(target); continue }
        if (!overwrite && Files.exists(target)) continue
        Files.createDirectories(target.parent)
        zip.getInputStream(entry).use { Files.copy(it, target, StandardCopyOption.REPLACE_EXISTING) }
      }
    }
  }
}
