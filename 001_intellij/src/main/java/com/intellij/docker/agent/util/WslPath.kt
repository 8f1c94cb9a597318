package com.intellij.docker.agent.util

/**
 * A path inside a WSL distribution, as Windows names it: `\\wsl$\<distribution>\<path>` (or `\\wsl.localhost\...`).
 */
class WslPath(val distributionId: String, val linuxPath: String) {
  companion object {
    /**
     * Group 1 is the distribution; group 2 is the rest, starting at its backslash.
     */
    private val WINDOWS_FORM = Regex("""^\\\\(?:wsl\$|wsl\.localhost)\\([^\\]+)(\\.*)?$""", RegexOption.IGNORE_CASE)

    /** The path of a distribution that [windowsPath] names; null for any other path. */
    @JvmStatic
    fun from(windowsPath: String): WslPath? = WINDOWS_FORM.matchEntire(windowsPath)?.let {
      WslPath(it.groupValues[1], it.groupValues[2].replace('\\', '/').ifEmpty { "/" })
    }
  }
}

/** A Windows drive path as WSL mounts it (`C:\work\app` is `/mnt/c/work/app`); any other text as it is. */
fun winPath2WslPath(path: String): String {
  // Only a letter, a colon and a separator qualify; "C:" alone or "C:work" is returned unchanged.
  val drive = Regex("""^([A-Za-z]):[\\/](.*)$""").matchEntire(path) ?: return path
  return "/mnt/" + drive.groupValues[1].lowercase() + "/" + drive.groupValues[2].replace('\\', '/')
}
