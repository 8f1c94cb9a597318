/*
 * Logger for the CLI code, created on first use and named after CliExecutor.
 */
package com.intellij.docker.cli

import com.intellij.openapi.diagnostic.Logger

internal val logger by lazy {
  Logger.getInstance(CliExecutor::class.java)
}
