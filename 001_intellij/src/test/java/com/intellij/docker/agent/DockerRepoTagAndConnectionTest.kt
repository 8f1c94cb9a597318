/*
 * Tests image reference parsing, formatting and matching, the conversion of docker daemon options
 * into connection settings and CLI environment variables, and the connection defaults taken from
 * DOCKER_HOST, DOCKER_TLS_VERIFY and DOCKER_CERT_PATH. The defaults are read from the process
 * environment, which a test cannot change in its own JVM. The last test therefore starts
 * PrintConnectionDefaults in a child JVM with a prepared environment. It then compares the printed
 * toString of the result.
 */
package com.intellij.docker.agent

import com.intellij.docker.agent.impl.toValidDockerRepoTag
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DockerRepoTagAndConnectionTest {

  @Test
  fun `image references parse, format and match`() {
    // The reference splits into domain (with port), namespace, the remaining path as the simple
    // repository name, the tag after the last colon, and the digest after '@'. It is rebuilt
    // unchanged by fullyQualifiedReference.
    val tag = DockerRepoTag.fromString("reg.io:5000/team/app/web:1.2@sha256:abc")
    assertEquals("reg.io:5000", tag.domain)
    assertEquals("team", tag.namespace)
    assertEquals("app/web", tag.simpleRepositoryName)
    assertEquals("1.2", tag.tagNotNull)
    assertEquals("sha256:abc", tag.digest)
    assertEquals("reg.io:5000/team/app/web:1.2@sha256:abc", tag.fullyQualifiedReference)

    val nginx = DockerRepoTag.fromString("nginx")
    assertFalse(nginx.hasCustomTag())
    // A bare "nginx" matches its fully spelled form, so the default registry, the library
    // namespace and the latest tag are supplied before comparing.
    assertTrue(nginx.matchesRepoTag("docker.io/library/nginx:latest"))
    // Null entries in the array do not fail the match; the second entry matches.
    assertTrue(nginx.matchesOneOfRepoTags(arrayOf(null, "nginx:latest")))
    assertFalse(nginx.matchesRepoTag("nginx:1.25"))
    // The assertion holds when the domain is either absent or exactly "localhost:5000".
    assertNull(DockerRepoTag.fromString("localhost:5000/app").domain?.takeIf { it != "localhost:5000" })
    assertTrue(DockerRepoTag.fromString("library/nginx").isOwnedBy("index.docker.io", null))

    // Trace: the repository "jb-devcontainer-My Project!" is lowercased, the space becomes '-' and
    // '!' is dropped, giving "jb-devcontainer-my-project"; the tag "v 1" becomes "v_1".
    val fixed = toValidDockerRepoTag(DockerRepoTag.fromString("jb-devcontainer-My Project!:v 1"))
    assertEquals("jb-devcontainer-my-project:v_1", fixed.fullyQualifiedReference)
    assertTrue(fixed.isValidReferenceFormat)
    // Uppercase letters in the repository make the reference invalid.
    assertFalse(DockerRepoTag.fromString("Upper/Case").isValidReferenceFormat)
  }

  @Test
  fun `connection settings come from docker options and give the CLI environment`() {
    assertEquals(DockerConnectionInfo("tcp://127.0.0.1:2375", "/certs"), "-H tcp://0.0.0.0:2375 --tlscert=/certs/cert.pem".parseInitVar())
    assertEquals(DockerConnectionInfo("unix:///run/docker.sock", null), "--host=unix:///run/docker.sock".parseInitVar())
    // Options with no host option give null, even when a certificate is given.
    assertNull("--tlscert /certs/cert.pem".parseInitVar())

    // The http scheme is written as tcp, and a non-empty certificates path turns on
    // DOCKER_TLS_VERIFY and DOCKER_CERT_PATH.
    assertEquals(mapOf("DOCKER_HOST" to "tcp://h:2375", "DOCKER_TLS_VERIFY" to "1", "DOCKER_CERT_PATH" to "/c"),
                 DockerConnectionInfo("http://h:2375", "/c").createEnvVars())
    assertEquals(mapOf("DOCKER_HOST" to "unix:///var/run/docker.sock"), DockerConnectionInfo("/var/run/docker.sock", "").createEnvVars())
  }

  @Test
  fun `connection defaults come from DOCKER_HOST and friends`() {
    fun defaultsWith(vararg envs: Pair<String, String>): String {
      val java = java.nio.file.Path.of(System.getProperty("java.home"), "bin", "java").toString()
      val builder = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), PrintConnectionDefaults::class.java.name)
      // Removing the three inherited variables ensures that only the pairs passed in reach the
      // child.
      builder.environment().apply { remove("DOCKER_HOST"); remove("DOCKER_TLS_VERIFY"); remove("DOCKER_CERT_PATH"); putAll(envs) }
      val process = builder.redirectError(ProcessBuilder.Redirect.DISCARD).start()
      // Standard output is read to its end before waitFor, so the child cannot block on a full
      // pipe; its stderr is discarded.
      return process.inputStream.readAllBytes().decodeToString().trim().also { process.waitFor() }
    }
    assertEquals("DockerConnectionInfo(apiUrl=tcp://127.0.0.1:2376, certificatesPath=${System.getProperty("user.home")}/certs)",
                 defaultsWith("DOCKER_HOST" to "tcp://0.0.0.0:2376", "DOCKER_TLS_VERIFY" to "1", "DOCKER_CERT_PATH" to "~/certs"))
    // Without DOCKER_TLS_VERIFY the certificate path is dropped to null.
    assertEquals("DockerConnectionInfo(apiUrl=unix:///run/docker.sock, certificatesPath=null)",
                 defaultsWith("DOCKER_HOST" to "unix:///run/docker.sock", "DOCKER_CERT_PATH" to "/ignored"))
  }
}

/**
 * Prints the connection defaults of its environment, which a test can only set for a child process.
 */
object PrintConnectionDefaults {
  @JvmStatic
  fun main(args: Array<String>) = println(loadDockerConnectionDefaults())
}
