package com.intellij.docker.agent

import com.intellij.docker.agent.util.ParametersListParser
import com.intellij.docker.agent.util.Platform
import com.intellij.docker.agent.util.fixApiUrlSchema
import com.intellij.docker.agent.util.nullize
import com.intellij.docker.agent.util.toSystemIndependentName
import com.intellij.docker.agent.util.unquote
import org.jetbrains.annotations.VisibleForTesting
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset

/**
 * Entries that come out null are dropped. Because both TLS entries derive from certificatesPath,
 * DOCKER_TLS_VERIFY=1 and DOCKER_CERT_PATH appear together or not at all.
 */
fun DockerConnectionInfo.createEnvVars(): Map<String, String> = mapOf(
  "DOCKER_HOST" to apiUrl?.nullize()?.fixApiUrlSchema(),
  "DOCKER_TLS_VERIFY" to certificatesPath?.nullize()?.let { _ -> "1" },
  "DOCKER_CERT_PATH" to certificatesPath?.nullize()
).filterValues { it != null } as Map<String, String>

fun loadDockerConnectionDefaults(): DockerConnectionInfo? {
  val fromEnvOrNull = fromEnvVars()
  // The environment wins: the options file is read only when DOCKER_HOST is unset.
  return fromEnvOrNull ?: fromDockerOptsFile()
}

private val logger: Logger by lazy { LoggerFactory.getLogger("DockerConnectionInfo") }

private fun fromEnvVars(): DockerConnectionInfo? {
  val dockerHost = System.getenv("DOCKER_HOST") ?: return null
  // The certificate folder is used only when DOCKER_TLS_VERIFY is set, whatever its value.
  val certsFolder = if (System.getenv("DOCKER_TLS_VERIFY") != null) System.getenv("DOCKER_CERT_PATH") else null
  return DockerConnectionInfo(dockerHost.replaceAnyHost(), certsFolder?.nullize()?.replaceLinuxHome())
}

private fun String.replaceAnyHost(): String = replace("0.0.0.0", "127.0.0.1")

/**
 * Example: on Unix, ~/certs becomes the user's home directory followed by /certs. On other
 * platforms the text is unchanged.
 */
private fun String.replaceLinuxHome(): String = if (Platform.isUnix() && startsWith("~")) System.getProperty("user.home")+substringAfter("~") else this

private const val DOCKER_OPTS_FILE_PATH = "/etc/default/docker"
private const val DOCKER_OPTS_INIT_VAR_PREFIX = "DOCKER_OPTS="

private fun loadLines() = FileInputStream(DOCKER_OPTS_FILE_PATH).reader(Charset.defaultCharset()).use { it.readLines() }

/**
 * A missing or unreadable file gives null after a debug log. Among DOCKER_OPTS lines, the first
 * one that names a host wins.
 */
private fun fromDockerOptsFile(): DockerConnectionInfo? = if (!Platform.isLinux()) null else try {
  loadLines()
    .asSequence()
    .filter { it.startsWith(DOCKER_OPTS_INIT_VAR_PREFIX) }
    .mapNotNull { it.substringAfter(DOCKER_OPTS_INIT_VAR_PREFIX).unquote().parseInitVar() }
    .firstOrNull()
}
catch (e: IOException) {
  logger.debug(e.message, e)
  null
}

private const val TLS_CERT_OPTION = "--tlscert"
private const val HOST_OPTION_LONG = "--host"
private const val HOST_OPTION = "-H"

@VisibleForTesting
fun String.parseInitVar(): DockerConnectionInfo? {
  var host : String? = null
  var certsFolder: String? = null
  val keySet = setOf(HOST_OPTION, HOST_OPTION_LONG, TLS_CERT_OPTION)
  iterateOptionKeyValues(keySet) { key, value ->
    when(key) {
      // If the host is given more than once, the last value is kept.
      HOST_OPTION, HOST_OPTION_LONG -> host = value
      TLS_CERT_OPTION -> {
        // Keeps the directory of the certificate file, so /etc/docker/cert.pem gives /etc/docker.
        // A bare file name has no slash and is ignored.
        val mayBeFolder = value.toSystemIndependentName().substringBeforeLast('/', missingDelimiterValue = "")
        if (mayBeFolder.isNotEmpty()) certsFolder = mayBeFolder
      }
    }
  }
  var hostVal = host
  // Without a host option the line yields null, even when a certificate folder was found.
  return if (hostVal != null) DockerConnectionInfo(hostVal!!.replaceAnyHost(), certsFolder?.replaceLinuxHome()) else null

}

private fun String.iterateOptionKeyValues(keySet: Set<String>, handler: (key : String, value: String) -> Unit) {
  var prevKey: String? = null
  ParametersListParser.parse(this).forEach {
    if (prevKey == null) {
      val key = it.substringBefore('=', "").nullize()
      if (key != null) {
        if (key in keySet) handler(key, it.substringAfter('=', it))
      } else if (it in keySet) {
        prevKey = it
      }
    }
    else {
      handler(prevKey!!, it)
      prevKey = null
    }
  }
}

/**
 * Where the engine listens (`unix:///var/run/docker.sock`, `tcp://host:2376`, ...) and the folder of its TLS
 * certificates.
 */
data class DockerConnectionInfo(val apiUrl: String?, val certificatesPath: String?)
