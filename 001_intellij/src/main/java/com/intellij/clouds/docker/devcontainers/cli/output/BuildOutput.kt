package com.intellij.clouds.docker.devcontainers.cli.output

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Hands each chunk to [action] until the channel is closed.
 */
internal suspend fun <T> ReceiveChannel<T>.consume(action: (T) -> Unit) {
  for (chunk in this) action(chunk)
}

/**
 * A terminal chunk as a line of stdout: println adds the line break.
 */
internal fun terminalOutput(chunk: String): String = chunk.removeSuffix("\n").removeSuffix("\r")

internal fun buildSucceeded(containerId: String): String = "Dev Container is built and started: $containerId"

/**
 * A message can be null. Then the class name is shown, so the line never ends in "null".
 */
internal fun buildFailed(e: Exception): String = "Dev Container build failed: ${e.message ?: e.javaClass.name}"
