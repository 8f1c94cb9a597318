/*
 * Application starter for the "dump-shared-index" command-line mode. It picks the registered
 * subcommand whose name appears among the arguments. It prints help or an error when asked, or
 * when no subcommand matches. Otherwise it parses that subcommand's arguments and runs it under a
 * logging progress indicator once file-based indexes are initialized. premain disables saving and
 * sets system properties, and commandPreRun adds per-command ones; main clears some of them in its
 * finally block. In unit-test mode exit throws instead of ending the JVM, and all projects are
 * closed at the end of main.
 */
package com.intellij.indexing.shared.generator

import com.intellij.ide.startup.ServiceNotReadyException
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.platform.util.ArgsParser
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexEx
import com.intellij.warmup.util.ConsoleLog
import com.intellij.warmup.util.withLoggingProgresses
import kotlin.system.exitProcess

/**
 * Registered subcommands; main searches it for one whose name appears in the arguments.
 */
private val dumpSharedIndexCommandEP = ExtensionPointName<DumpSharedIndexCommand<*>>("com.intellij.sharedIndexDumpCommand")

class DumpSharedIndexStarter(private val unitTestMode: Boolean = false) : ApplicationStarter {
  override val requiredModality: Int = ApplicationStarter.NOT_IN_EDT

  override val commandName: String get() = "dump-shared-index"

  // Sets the indexer thread count to the number of available processors, e.g. "8" on an eight-core
  // machine, and turns off shared-index download and the JCEF browser.
  override fun premain(args: List<String>) {
    ApplicationManagerEx.getApplicationEx().isSaveAllowed = false
    System.setProperty("shared.indexes.download", "false")
    System.setProperty("caches.indexerThreadsCount", Runtime.getRuntime().availableProcessors().toString())
    System.setProperty("idea.resizeable.file.truncate.on.close", true.toString())
    System.setProperty("ide.browser.jcef.enabled", false.toString())
  }

  // Lets the command add its own properties only after the pretend-no-files flag has been decided.
  private fun commandPreRun(command: DumpSharedIndexCommand<*>) {
    if (command.disableUsualIndexing()) {
      System.setProperty("idea.indexes.pretendNoFiles", true.toString())
    }

    command.setupProperties()
  }

  // With no command, it lists every registered subcommand, sorted case-insensitively and padded to
  // 20 columns. Otherwise it prints that command's description and options.
  private fun usage(showCommand: DumpSharedIndexCommand<*>?, helpAll: Boolean = false) {
    val subCommands = dumpSharedIndexCommandEP.iterable.sortedBy { it.commandName.lowercase() }

    println("Usage:")
    println("  [idea] $commandName [command] [options]")
    println()

    if (showCommand == null) {
      println("  Where available commands:")
      for (command in subCommands) {
        println("    ${command.commandName}".padEnd(20) + command.commandDescription)
      }
      println()
      println("For more details on a command use command:")
      println("  [idea] $commandName [command] help [--show-all]")
      return
    }

    println("  The \"${showCommand.commandName}\" command help:")
    println("    ${showCommand.commandDescription}")
    println()
    println("  Usage:")
    println("    [idea] $commandName ${showCommand.commandName} [options]")
    println()

    println("  options:")
    // Parsing an empty list only makes the command declare its options, so usage can list them;
    // failures from missing values are swallowed by runCatching.
    val parser = ArgsParser(emptyList())
    runCatching { showCommand.parseArgs(parser) }
    println(parser.usage(helpAll))
    println()
  }

  override fun main(args: List<String>) {
    try {
      println("Dump Shared Index command ${ApplicationInfo.getInstance().build}")
      println()

      // Names match case-insensitively. singleOrNull yields null both when no name matches and
      // when more than one does. For example, ["version","help"] selects the version command.
      val command = dumpSharedIndexCommandEP.iterable.singleOrNull { command -> args.any { it.equals(command.commandName, true) } }
      // Help is checked before the null check, so "help" alone lists all commands while "version
      // help" shows that command's options. Both exit with status 1.
      if (args.any { it.equals("help", true) }) {
        usage(command, args.any { it.equals("--show-all", true) })
        exit(1)
        return
      }

      if (command == null) {
        // Every non-option argument is reported as the unknown name, e.g. ["foo","--x"] prints
        // "foo".
        val notFound = args.filterNot { it.startsWith("--") }
        println("Shared Indexes command is not found: ${notFound.joinToString(", ")}")
        println()
        usage(null)
        exit(1)
        return
      }

      commandPreRun(command)
      doRunCommand(args, command)
    }
    catch (t: Throwable) {
      ConsoleLog.error("Shared Indexing generation failed unexpectedly. ${t.message}", t)
      exit(1)
    }
    finally {
      // Runs on every path, including help, errors and failures.
      restoreSystemProperties()
      if (unitTestMode) {
        // Projects are closed and disposed on the event dispatch thread, and the call waits for
        // completion.
        invokeAndWaitIfNeeded {
          val projectManagerEx = ProjectManagerEx.getInstanceEx()
          projectManagerEx.closeAndDisposeAllProjects(false)
        }
      }
    }
  }

  private fun restoreSystemProperties() {
    System.clearProperty("idea.resizeable.file.truncate.on.close")
    System.clearProperty("idea.indexes.pretendNoFiles")
    System.clearProperty("intellij.disable.shared.indexes")
  }

  private fun <T> doRunCommand(args: List<String>, command: DumpSharedIndexCommand<T>) {
    val commandArgs = try {
      val parser = ArgsParser(args)
      command.parseArgs(parser).also {
        // Runs after the command has declared its options. Any throwable from parsing goes to the
        // catch below, which prints this command's usage and exits with status 2.
        parser.tryReadAll()
      }
    }
    catch (t: Throwable) {
      println()
      println("Failed to parse commandline: ${t.message}")
      println()
      usage(command)
      exit(2)
      return
    }

    withLoggingProgresses { indicator: ProgressIndicator ->
      waitIndexesAreInitialized()

      // The returned instance is discarded; the call only obtains the service before the command
      // runs.
      ActionManagerEx.getInstanceEx()

      command.executeCommand(commandArgs, indicator)
    }
    // Reached only if executeCommand returned normally; exceptions propagate to main's catch.
    exit(0)
  }

  // Callers follow exit with return because in unit-test mode status 0 just returns, and any other
  // status throws AssertionError.
  private fun exit(status: Int) {
    if (!unitTestMode) {
      exitProcess(status)
    }
    if (status != 0) {
      throw AssertionError("dump shared index command has been finished with status = $status")
    }
  }

  // Retries every second while the index service throws ServiceNotReadyException. It returns
  // without waiting if the thread is already interrupted. An interrupt during the sleep surfaces
  // as an uncaught InterruptedException.
  private fun waitIndexesAreInitialized() {
    while (true) {
      if (Thread.currentThread().isInterrupted) return
      try {
        (FileBasedIndex.getInstance() as FileBasedIndexEx).waitUntilIndicesAreInitialized()
        break
      }
      catch (e: ServiceNotReadyException) {
        println("Waiting for indexes to initialize...")
        Thread.sleep(1000)
        continue
      }
    }
  }
}
