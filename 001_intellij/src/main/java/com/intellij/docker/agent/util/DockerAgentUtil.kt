package com.intellij.docker.agent.util

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.github.dockerjava.api.model.ExposedPort
import com.github.dockerjava.api.model.InternetProtocol
import com.github.dockerjava.api.model.Mount
import com.github.dockerjava.api.model.MountType
import com.github.dockerjava.api.model.PortBinding
import com.github.dockerjava.api.model.Ports
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.model.DevcontainerMount
import com.intellij.docker.agent.settings.DockerPortBinding
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import java.nio.file.Path
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay

/**
 * The block's result or its failure; a cancellation is not caught.
 */
inline fun <T> safeCatching(block: () -> T): Result<T> =
  try {
    Result.success(block())
  }
  catch (e: CancellationException) {
    // Rethrown so that coroutine cancellation reaches the caller instead of becoming a failed
    // result.
    throw e
  }
  catch (e: Throwable) {
    // Every other throwable, errors included, becomes a failure.
    Result.failure(e)
  }

/**
 * Null and "" both give null; any other text, blanks included, is kept.
 */
fun String?.nullize(): String? = if (isNullOrEmpty()) null else this

fun <C : Collection<*>> C?.nullize(): C? = if (isNullOrEmpty()) null else this

/**
 * Only backslashes change: `C:\a\b` gives `C:/a/b`.
 */
fun String.toSystemIndependentName(): String = replace('\\', '/')

fun Path.getSystemIndependentPathString(): String = toString().toSystemIndependentName()

/**
 * Null properties are left out when writing, and input fields that the target type lacks are
 * ignored when reading.
 */
val jsonMapper: ObjectMapper = jacksonObjectMapper()
  .setSerializationInclusion(JsonInclude.Include.NON_NULL)
  .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

fun Any.toJson(): String = jsonMapper.writeValueAsString(this)

/** The JSON text read as a [T]. */
inline fun <reified T> String.mapJsonTo(): T = jsonMapper.readValue(this, T::class.java)

/**
 * A null host port stays null in the binding; the protocol text goes through
 * InternetProtocol.parse.
 */
fun DockerPortBinding.toClientBinding(): PortBinding =
  PortBinding(Ports.Binding(hostIp, hostPort?.toString()), ExposedPort(containerPort, InternetProtocol.parse(protocol)))

/**
 * Any type other than "bind", in any case, becomes a volume mount.
 */
fun DevcontainerMount.toClientMount(): Mount = Mount()
  .withType(if (type.equals("bind", ignoreCase = true)) MountType.BIND else MountType.VOLUME)
  .withSource(source)
  .withTarget(target)
  .withReadOnly(readOnly)

/**
 * Polls the engine every half second until a container matches; the caller bounds the wait.
 */
suspend fun waitForContainer(agent: DockerAgent, predicate: (DockerAgentContainer) -> Boolean): DockerAgentContainer {
  // The loop ends only when a container matches or obtainContainers fails; delay is cancellable,
  // so cancelling the caller also stops it.
  while (true) {
    agent.obtainContainers().getOrThrow().firstOrNull(predicate)?.let { return it }
    delay(500)
  }
}

/**
 * Gives a process that runs in a pseudo-terminal the terminal's size; no process runs in one here (the command line stand-in
 * starts plain processes), so there is nothing to size.
 */
fun setWinSizeIfPty(process: Process, columns: Int, rows: Int) {}
