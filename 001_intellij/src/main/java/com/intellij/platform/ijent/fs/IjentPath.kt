package com.intellij.platform.ijent.fs

/** A path on the agent's machine, written in that machine's own syntax. */
sealed interface IjentPath {
  @ConsistentCopyVisibility
  data class Absolute private constructor(val os: OS, private val raw: String) : IjentPath {
    enum class OS { UNIX, WINDOWS }

    override fun toString(): String = raw

    companion object {
      /** UNIX paths start with '/', Windows paths with a drive such as `C:\` or with `\\`. */
      fun parse(raw: String, os: OS): IjentPathResult<Absolute> {
        val absolute = when (os) {
          OS.UNIX -> raw.startsWith("/")
          // E.g. `C:\x`, `c:/x` and `\\srv\share` pass; `C:` and `C:x` do not.
          OS.WINDOWS -> raw.startsWith("\\\\") || (raw.length >= 3 && raw[0].isLetter() && raw[1] == ':' && (raw[2] == '\\' || raw[2] == '/'))
        }
        return if (absolute) IjentPathResult.Ok(Absolute(os, raw)) else IjentPathResult.Err(raw, "Not an absolute $os path")
      }
    }
  }
}

sealed interface IjentPathResult<out P : IjentPath> {
  data class Ok<out P : IjentPath>(val path: P) : IjentPathResult<P>
  data class Err(val raw: String, val reason: String) : IjentPathResult<kotlin.Nothing>
}
