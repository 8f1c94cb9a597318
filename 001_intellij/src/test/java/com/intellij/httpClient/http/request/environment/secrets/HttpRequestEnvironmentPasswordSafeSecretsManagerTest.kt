/*
 * Puts a JSON value into PasswordSafe under the service name the manager is expected to use for
 * this project, then reads secrets through the project's secrets manager. Each read runs through
 * `answering`, which installs a test dialog answer, runs the suspending call to completion and
 * then restores the previous answer. The checks cover a secret already stored, a missing one
 * declined, a missing one accepted, and the stored JSON that results.
 */
package com.intellij.httpClient.http.request.environment.secrets

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.generateServiceName
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** The registered secrets manager keeps a project's environment secrets as one JSON value in PasswordSafe. */
class HttpRequestEnvironmentPasswordSafeSecretsManagerTest {
  private val dir = Files.createTempDirectory("requests").also {
    Files.writeString(it.resolve("http-client.env.json"), """{"dev": {"host": "localhost"}}""")
  }
  private val project = PluginRegistry.projectManager.open(dir)
  /**
   * The service name is built from "HTTP Client" and the directory path with backslashes turned
   * into forward slashes. It has to match the manager's key, or the seeded value would not be
   * found.
   */
  private val attributes = CredentialAttributes(generateServiceName("HTTP Client", dir.toString().replace('\\', '/')))
  private val manager = HttpRequestEnvironmentSecretsManager.getInstance(project)

  /**
   * The finally block restores the previous answer even if the call throws, so no test is left
   * with this answer installed.
   */
  private fun <T> answering(answer: TestDialog, action: suspend () -> T): T {
    val before = TestDialogManager.setTestDialog(answer)
    try {
      return runBlocking { action() }
    }
    finally {
      TestDialogManager.setTestDialog(before)
    }
  }

  @Test
  fun `a stored secret is read without asking, a new one is asked and stale environments are dropped`() {
    // gone is not an environment declared in the environment file.
    PasswordSafe.instance.setPassword(attributes, """{"environments": {"dev": {"password": "s3"}, "gone": {"token": "t"}}}""")
    // The stored password comes back even with CANCEL installed, so reading an existing secret
    // does not depend on the prompt.
    assertEquals("s3", answering(TestDialog.CANCEL) { manager.getSecret("dev", "password", "Password", false) })
    // A missing secret with the prompt cancelled gives null, and nothing is stored for it.
    assertNull(answering(TestDialog.CANCEL) { manager.getSecret("dev", "token", "Token", false) })

    // Without a display the prompt is answered OK with an empty field.
    assertEquals("", answering(TestDialog.OK) { manager.getSecret("dev", "token", "Token", false) })
    // The accepted empty token is stored next to the password. gone has been dropped because only
    // dev is declared, and the JSON is written back without spaces.
    assertEquals("""{"environments":{"dev":{"password":"s3","token":""}}}""", PasswordSafe.instance.getPassword(attributes))
  }
}
