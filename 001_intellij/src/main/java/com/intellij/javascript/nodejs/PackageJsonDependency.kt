package com.intellij.javascript.nodejs

/** The package.json fields that declare dependencies. */
@Suppress("EnumEntryName")
enum class PackageJsonDependency {
  /**
   * The entry names are the package.json field names; PackageJsonData looks them up with valueOf,
   * so renaming one breaks that lookup.
   */
  dependencies, devDependencies, peerDependencies, optionalDependencies, bundledDependencies
}

/** A dependency of a package.json: its name, version range and the field that declares it. */
data class PackageJsonDependencyEntry(val name: String, val versionRange: String, val dependencyType: PackageJsonDependency)
