// Stand-in for the platform's CommandLineUtil: quoting of one argument for a POSIX shell.
package com.intellij.execution

object CommandLineUtil {
  private val safe = Regex("[A-Za-z0-9_@%+=:,./-]+")

  @JvmStatic
  fun posixQuote(argument: String): String =
    if (argument.isNotEmpty() && safe.matches(argument)) argument else "'" + argument.replace("'", "'\"'\"'") + "'"
}
