package com.intellij.indexing.shared.java.maven

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import java.nio.file.Path

/** Maven coordinates `groupId:artifactId:version`. */
data class MavenPackageId(val groupId: String, val artifactId: String, val version: String) {
  fun asString(): String = "$groupId:$artifactId:$version"
}

/** Parses `groupId:artifactId:version` (surrounding blanks dropped); null when it has another form. */
fun toMavenPackageId(text: String): MavenPackageId? {
  val parts = text.trim().split(':').map { it.trim() }
  if (parts.size != 3 || parts.any { it.isEmpty() }) return null
  return MavenPackageId(parts[0], parts[1], parts[2])
}

object MavenJarHelper {
  /** The coordinates of the project's library jars that lie in a Maven repository layout (`.../g/r/o/u/p/artifact/version/artifact-version.jar`). */
  fun listAllJarCoordinates(project: Project): List<MavenPackageId> =
    ModuleManager.getInstance(project).modules.flatMap { it.libraries.values.flatten() }.mapNotNull { jar ->
      val path = Path.of(jar)
      val version = path.parent?.fileName?.toString() ?: return@mapNotNull null
      val artifact = path.parent?.parent?.fileName?.toString() ?: return@mapNotNull null
      if (path.fileName.toString() != "$artifact-$version.jar") return@mapNotNull null
      val repository = generateSequence(path.parent.parent.parent) { it.parent }.firstOrNull { it.fileName?.toString() == "repository" } ?: return@mapNotNull null
      MavenPackageId(repository.relativize(path.parent.parent.parent).joinToString("."), artifact, version)
    }.distinct()
}
