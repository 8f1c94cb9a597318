/*
 * Keeps HTTP client environment secrets in the IDE PasswordSafe as one JSON document per location,
 * which is either the project or scratches. Each call reads and parses that document. getSecret
 * returns a stored value if one exists and otherwise prompts; setSecret always prompts. After a
 * prompt, the new value is put into the parsed object, environments that the index no longer knows
 * are dropped, and the whole document is written back. The test listener is then notified.
 */
package com.intellij.httpClient.http.request.environment.secrets

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.generateServiceName
import com.intellij.httpClient.http.request.environment.HttpRequestIndex
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.ide.scratch.ScratchesSearchScope
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.util.Disposer
import com.intellij.psi.search.GlobalSearchScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.TestOnly

internal class HttpRequestEnvironmentPasswordSafeSecretsManager(private val project: Project) : HttpRequestEnvironmentSecretsManager {
  private val objectMapper = ObjectMapper()
    .registerKotlinModule()

  /**
   * Set only through testingMode; it is called after each secret that is saved, but not when a
   * stored value is returned or the prompt is cancelled.
   */
  private var listener: (() -> Unit)? = null

  override suspend fun getSecret(envName: String, valueName: String, @Nls presentableName: String, isScratch: Boolean): String? {
    return getOrCreateSecret(envName, valueName, presentableName, isScratch, forceAsk = false)
  }

  override suspend fun setSecret(envName: String, valueName: String, @Nls presentableName: String, isScratch: Boolean) {
    getOrCreateSecret(envName, valueName, presentableName, isScratch, forceAsk = true)
  }

  @TestOnly
  fun testingMode(parentDisposable: Disposable, listener: () -> Unit) {
    // Clears the listener when the parent is disposed, so a test's callback does not outlive that
    // test.
    Disposer.register(parentDisposable) { this.listener = null }
    this.listener = listener
  }

  private suspend fun getOrCreateSecret(
    envName: String,
    valueName: String,
    @Nls presentableName: String,
    isScratch: Boolean,
    forceAsk: Boolean,
  ): String? {
    val attributes = credentialAttributes(isScratch)
    val secretObject = getSecretObject(PasswordSafe.instance.getPassword(attributes))
    // A stored value is returned only when forceAsk is false; a missing value falls through to the
    // prompt.
    secretObject.get(envName, valueName)?.takeIf { !forceAsk }?.let { return@getOrCreateSecret it }

    // The prompt runs on the EDT; a null answer returns null and leaves the stored document
    // unchanged.
    val newSecretValue = withContext(Dispatchers.EDT) {
      askForSecret(presentableName)
    } ?: return null

    secretObject.set(envName, valueName, newSecretValue)
    cleanFromNonExistentEnvironments(secretObject, isScratch)
    // The whole secrets object overwrites the single PasswordSafe entry for this location, so
    // every environment's values are rewritten together.
    PasswordSafe.instance.setPassword(attributes, objectMapper.writeValueAsString(secretObject))
    listener?.invoke()
    return newSecretValue
  }

  private fun credentialAttributes(isScratch: Boolean): CredentialAttributes {
    // Project secrets are keyed by the project directory's presentable URL, or by the project name
    // when no directory can be guessed. Scratches use a fixed key that does not include the
    // project.
    val location =
      if (!isScratch) project.guessProjectDir()?.presentableUrl ?: project.name
      else "Scratches"

    return CredentialAttributes(generateServiceName("HTTP Client", location))
  }

  /**
   * A missing entry gives an empty object. Malformed JSON is logged and also treated as empty, so
   * the next save replaces the stored contents.
   */
  private fun getSecretObject(secrets: String?): HttpClientSecrets {
    if (secrets == null) return HttpClientSecrets(mutableMapOf())

    return try {
      objectMapper.readValue<HttpClientSecrets>(secrets)
    } catch (e: JsonProcessingException) {
      Logger.getInstance(HttpRequestEnvironmentPasswordSafeSecretsManager::class.java).error("Invalid secrets are stored. Cleaning them")

      HttpClientSecrets(mutableMapOf())
    }
  }

  /**
   * Environment names come from the index over the scope that matches the secret's location;
   * smartReadAction waits until indexing is done and reads under a read action.
   */
  private suspend fun cleanFromNonExistentEnvironments(secretsObject: HttpClientSecrets, isScratch: Boolean) {
    val scope = when (isScratch) {
      true -> ScratchesSearchScope.getScratchesScope(project)
      else -> GlobalSearchScope.projectScope(project)
    }

    val existingEnvs = smartReadAction(project) {
      HttpRequestIndex.getAllEnvironments(project, scope)
    }.toSet()

    // The stale keys are collected into a list first, so the map is not changed while its key set
    // is being iterated.
    val invalidEnvs = secretsObject.environments.keys.filter { it !in existingEnvs }
    for (invalidEnv in invalidEnvs) {
      secretsObject.environments.remove(invalidEnv)
    }
  }
}
