package com.intellij.clouds.docker.devcontainers.cli

import java.io.OutputStream
import java.io.PrintWriter
import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.HelpFormatter
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options
import org.apache.commons.cli.ParseException

/**
 * A class to process command line arguments and build devcontainers.
 *
 * The command string supposed to be a filepath to local devcontainer definition or a URL to a Git-versioned definition
 */
object Main {

  private const val USAGE_SYNTAX_PREFIX = "Usage: "
  private const val USAGE_SYNTAX = "devc [OPTIONS] SOURCE"
  private const val USAGE_HEADER = """
Create Dev Container from local sources

Options:"""

  private const val OPTION_CONFIG = "c"
  private const val OPTION_CONFIG_LONG = "config"

  /**
   * Exit status for command line usage errors.
   */
  private const val EXIT_STATUS_USAGE_ERROR = 64

  @JvmStatic
  fun main(args: Array<String>) {
    val optionConfig = Option.builder()
      .option(OPTION_CONFIG)
      .longOpt(OPTION_CONFIG_LONG)
      .hasArg(true)
      .desc("Explicitly define path to a devcontainer.json. The path is either absolute or relative to the source argument.")
      .optionalArg(true)
      .build()

    val options = Options()
      .addOption(optionConfig)

    val commandLineParser = DefaultParser()

    try {
      // Throws ParseException on unknown options. That exception is handled the same way as a
      // missing SOURCE.
      val commands = commandLineParser.parse(options, args)
      val arguments = commands.args
      val source = arguments.firstOrNull() ?: throw ParseException("Path to directory is missing")
      // The value is null when -c is absent or given without an argument, because the argument is
      // optional. In both cases BuildDevcontainerCommand falls back to .devcontainer/devcontainer.json, else
      // .devcontainer.json.
      val devcontainerJsonPath = commands.getOptionValue(OPTION_CONFIG_LONG)
      BuildDevcontainerCommand(source, devcontainerJsonPath).run()
    }
    catch (_: ParseException) {
      printUsages(options, System.err)
      System.exit(EXIT_STATUS_USAGE_ERROR)
      // This line is never reached at runtime. It only ends this path with a throw for the
      // compiler, since System.exit is an ordinary Unit call.
      throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }
  }

  private fun printUsages(options: Options, outputStream: OutputStream) {
    // The PrintWriter is flushed here, so the help text is out before System.exit runs right after.
    val printWriter = PrintWriter(outputStream)
    val helpFormatter = HelpFormatter.builder().apply { setPrintWriter(printWriter) }.get()
    helpFormatter.apply {
      syntaxPrefix = USAGE_SYNTAX_PREFIX
      printHelp(USAGE_SYNTAX, USAGE_HEADER, options, null)
    }
    printWriter.flush()
  }

}
