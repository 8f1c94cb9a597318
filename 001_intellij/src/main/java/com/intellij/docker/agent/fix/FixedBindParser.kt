package com.intellij.docker.agent.fix

import com.github.dockerjava.api.model.Bind

/**
 * `Bind.parse` of docker-java splits at every colon, so a Windows host path (`C:\src:/app`) breaks it; the drive is
 * kept with the host path here.
 */
object FixedBindParser {
  private val WINDOWS_DRIVE = Regex("^[A-Za-z]:[\\\\/]")

  @JvmStatic
  fun parse(value: String): Bind {
    // Values without a leading drive keep docker-java's parsing.
    if (!WINDOWS_DRIVE.containsMatchIn(value)) return Bind.parse(value)
    // `C:\src:/app`: drive `C:`, the rest `\src:/app` parses to path `\src` and volume `/app`, and
    // the path is rebuilt as `C:\src`.
    val drive = value.substring(0, 2)
    val parsed = Bind.parse(value.substring(2))
    return Bind(drive + parsed.path, parsed.volume, parsed.accessMode, parsed.secMode, parsed.noCopy, parsed.propagationMode)
  }
}
