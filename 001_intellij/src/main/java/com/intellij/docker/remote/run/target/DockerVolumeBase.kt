package com.intellij.docker.remote.run.target

import com.intellij.docker.agent.settings.DockerVolumeBinding
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes

/** A folder of a container, at [targetRoot]. */
abstract class DockerVolumeBase(val targetRoot: String) {
  /** The container path of [relativePath] under the volume. */
  fun resolveTargetPath(relativePath: String): String =
    if (relativePath == "." || relativePath.isEmpty()) targetRoot else targetRoot.trimEnd('/') + "/" + relativePath.trimStart('/').removeSuffix("/")
}

/** A path of this machine inside a bind mount, as the container sees it. */
data class PathInsideBindMount(val containerPath: String, val binding: DockerVolumeBinding)

/** Moves the files under [source] to the same places under [target], replacing what is there. */
class MovingFileVisitor(private val source: Path, private val target: Path) : SimpleFileVisitor<Path>() {
  override fun preVisitDirectory(dir: Path, attrs: BasicFileAttributes): FileVisitResult {
    // Each directory is created in the target before its files are moved into it.
    Files.createDirectories(target.resolve(source.relativize(dir)))
    return FileVisitResult.CONTINUE
  }

  override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
    // REPLACE_EXISTING overwrites a file already at the target path.
    Files.move(file, target.resolve(source.relativize(file)), StandardCopyOption.REPLACE_EXISTING)
    return FileVisitResult.CONTINUE
  }

  override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult {
    // A failure listing the directory stops the walk. Otherwise the directory is empty by now, as
    // its files have moved, so the delete can succeed.
    if (exc != null) throw exc
    Files.delete(dir)
    return FileVisitResult.CONTINUE
  }
}
