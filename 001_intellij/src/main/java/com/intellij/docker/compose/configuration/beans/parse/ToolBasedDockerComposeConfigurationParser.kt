package com.intellij.docker.compose.configuration.beans.parse

import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import com.intellij.docker.agent.compose.parser.DockerComposeConfigurationParser
import com.intellij.docker.agent.compose.parser.PureDockerComposeConfigurationParser
import com.intellij.docker.cli.DockerCliExecutor
import com.intellij.openapi.util.Key
import kotlinx.coroutines.Deferred
import java.io.File
import java.io.IOException
import java.io.StringReader
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads the configuration as `docker compose config` resolves it: the files merged, variables and extends applied.
 */
class ToolBasedDockerComposeConfigurationParser(private val cli: DockerCliExecutor) : DockerComposeConfigurationParser {
  override suspend fun parse(configurationFilePaths: List<String>, envFilePath: String?): DockerComposeConfiguration {
    // The files and the env file are compose's own options, so they go before `config`; the env
    // file is passed only when set.
    val command = listOf("compose") + configurationFilePaths.flatMap { listOf("-f", it) } +
                  listOfNotNull(envFilePath).flatMap { listOf("--env-file", it) } + "config"
    // Runs in the first file's folder; an empty path list fails at first() with
    // NoSuchElementException.
    val result = cli.execAsyncWithResult(command, workingDir = File(configurationFilePaths.first()).absoluteFile.parent).await()
    if (result.exitCode != 0) {
      // The message carries the full command and its stderr lines.
      throw IOException("`docker ${command.joinToString(" ")}` finished with exit code ${result.exitCode}: ${result.stdErr.joinToString("\n")}")
    }
    // the executor hands on the output in chunks as they come, line ends included
    return PureDockerComposeConfigurationParser().parseBean(StringReader(result.stdOut.joinToString("")))
  }
}

/**
 * Factory for callers that should see only the parser interface.
 */
fun createToolBasedParser(cli: DockerCliExecutor): DockerComposeConfigurationParser = ToolBasedDockerComposeConfigurationParser(cli)

/** What a parsed configuration is cached under: the docker executable, the compose files and the env file. */
data class DockerComposeConfigurationKey(val exePath: String, val configurationFilePaths: List<String>, val envFilePath: String?)

/** A configuration being parsed or parsed, with the modification stamps of its files when the parsing started. */
class ComposeConfigurationCacheValue(val modificationStamp: LongArray, val promise: Deferred<DockerComposeConfiguration>)

/**
 * Concurrent, so that entries can be read and put from several threads at once; a value holds the
 * promise, so a waiting caller can await a parsing that has already started.
 */
internal val COMPOSE_CONFIGURATION_CACHE_KEY =
  Key.create<ConcurrentHashMap<DockerComposeConfigurationKey, ComposeConfigurationCacheValue>>("DockerComposeConfigurationCache")

/** Whether a file changed since these stamps were taken. */
internal fun LongArray.modificationStampsExpired(actualModificationStamps: LongArray): Boolean = !contentEquals(actualModificationStamps)
