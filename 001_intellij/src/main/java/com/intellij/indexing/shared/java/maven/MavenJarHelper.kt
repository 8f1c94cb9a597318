package com.intellij.indexing.shared.java.maven

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project

/** Maven coordinates `groupId:artifactId:version`. */
data class MavenPackageId(val groupId: String, val artifactId: String, val version: String) {
  fun asString(): String = "$groupId:$artifactId:$version"
}

/** Parses `groupId:artifactId:version` (surrounding blanks dropped); null when it has another form. */
fun toMavenPackageId(text: String): MavenPackageId? {
  // Example: " a : b : 1.0 " gives (a, b, 1.0). "a:b" or "a:b:jar:1.0" give null.
  val parts = text.trim().split(':').map { it.trim() }
  if (parts.size != 3 || parts.any { it.isEmpty() }) return null
  return MavenPackageId(parts[0], parts[1], parts[2])
}

object MavenJarHelper {
  /** The coordinates of the project's Maven libraries (named `Maven: groupId:artifactId:version` by the import). */
  fun listAllJarCoordinates(project: Project): List<MavenPackageId> =
    ModuleManager.getInstance(project).modules.flatMap { it.libraries.keys }
      .filter { it.startsWith("Maven: ") }
      .mapNotNull { toMavenPackageId(it.removePrefix("Maven: ")) }
      .distinct()
}
