/*
 * Arguments for the version subcommand: the MainArgs options plus an output file path.
 */
package com.intellij.indexing.shared.generator

import com.intellij.platform.util.ArgsParser

class DumpVersionArgs(parser: ArgsParser) : MainArgs(parser) {
  val outputFile by parser.arg("output", "path to indexes metadata JSON file to generate").file()
}
