/*
 * Runs the CLI's status subcommand; the empty handler discards its output.
 */
package com.intellij.docker.agent.cli

internal suspend fun ColimaCli.runStatus() {
  run("status") { }
}
