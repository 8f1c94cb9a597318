/*
 * Parses the command-line arguments for a turbocharger project dump. It takes the shared generator
 * arguments and delegates project-open arguments to OpenProjectArgsImpl. It adds a required
 * project id, an optional commit and a creation stamp.
 */
package com.intellij.indexing.shared.turbocharger.generator

import com.intellij.indexing.shared.generator.MainGenerateArgs
import com.intellij.platform.util.ArgsParser
import com.intellij.warmup.util.OpenProjectArgs
import com.intellij.warmup.util.OpenProjectArgsImpl

class TurbochargerDumpProjectArgs(parser: ArgsParser) : MainGenerateArgs(parser), OpenProjectArgs by OpenProjectArgsImpl(parser) {
  val vcsCommitId: String? by parser.arg("commit", "source version control revision").stringOrNull()
  val projectId: String by parser.arg("project-id", "project identifier").string()
  /**
   * The millisecond clock is truncated to Int before hex conversion, so the stamp wraps and is
   * fixed once at construction.
   */
  val creationTimestamp: String = java.lang.Integer.toHexString(System.currentTimeMillis().toInt())
}
