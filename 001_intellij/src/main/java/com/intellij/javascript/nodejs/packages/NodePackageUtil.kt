package com.intellij.javascript.nodejs.packages

object NodePackageUtil {
  private val SCOPED = Regex("^@([^/]+)/([^/]+)$")
  private val SPECIAL = Regex("[~'!()*]")

  /**
   * Null when [name] may be an npm package name, else why not: not empty, at most 214 characters, lower case, no leading
   * dot or underscore, no spaces or `~'!()*`, URL-safe (a scope and a name for a scoped package).
   */
  @JvmStatic
  fun validateNpmPackageName(name: String): String? {
    // For "@scope/name" the scope and the name are URL-checked apart, so "@" and "/" pass. Any
    // other name is checked whole.
    val parts = SCOPED.matchEntire(name)?.groupValues?.drop(1) ?: listOf(name)
    // The first failing check gives the message, e.g. " Foo" reports spaces, not capitals.
    return when {
      name.isEmpty() -> "Package name cannot be empty"
      name.length > 214 -> "Package name cannot be longer than 214 characters"
      name.startsWith(".") || name.startsWith("_") -> "Package name cannot start with a period or an underscore"
      name.trim() != name || ' ' in name -> "Package name cannot contain spaces"
      name != name.lowercase() -> "Package name cannot contain capital letters"
      // Only the text after the first "/" is checked, or the whole name when it has none.
      SPECIAL.containsMatchIn(name.substringAfter('/')) -> "Package name cannot contain special characters (\"~'!()*\")"
      parts.any { java.net.URLEncoder.encode(it, Charsets.UTF_8) != it } -> "Package name can only contain URL-friendly characters"
      else -> null
    }
  }
}
