/*
 * Turns an environment's SSLConfiguration object into key managers for a client certificate. The
 * certificate path is resolved, the file is loaded as a PKCS#12 key store, and the key managers
 * come from the platform's default algorithm.
 */
package com.intellij.httpClient.http.request.environment

import com.intellij.httpClient.execution.ssl.SslConfiguration
import com.intellij.json.JsonUtil
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonStringLiteral
import java.nio.file.Files
import java.nio.file.Path
import java.security.KeyStore
import java.util.function.Supplier
import javax.net.ssl.KeyManagerFactory

/** Reads a private environment's `SSLConfiguration`: a PKCS#12 client certificate, found beside the environment file. */
object HttpRequestEnvironmentSslConfigUtil {
  @JvmStatic
  fun extractConfigFromJson(environment: JsonObject, basePaths: Supplier<List<String>>?, isScratch: Boolean): SslConfiguration? {
    val config = JsonUtil.getPropertyValueOfType(environment, "SSLConfiguration", JsonObject::class.java) ?: return null
    val certificate = JsonUtil.getPropertyValueOfType(config, "clientCertificate", JsonStringLiteral::class.java)?.value ?: return null
    // A missing passphrase becomes an empty one, used both to open the store and to unlock its
    // key.
    val password = JsonUtil.getPropertyValueOfType(config, "clientCertificatePassphrase", JsonStringLiteral::class.java)?.value.orEmpty()
    // Each base path is tried first, and the first regular file wins. Only then is the path taken
    // on its own, and only if it is absolute, so a relative path not found under any base yields
    // null.
    val file = basePaths?.get().orEmpty().map { Path.of(it).resolve(certificate) }.firstOrNull { Files.isRegularFile(it) }
               ?: Path.of(certificate).takeIf { it.isAbsolute && Files.isRegularFile(it) } ?: return null
    val keyStore = KeyStore.getInstance("PKCS12").apply { Files.newInputStream(file).use { load(it, password.toCharArray()) } }
    val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password.toCharArray()) }
    return SslConfiguration(keyManagers, null)
  }
}
