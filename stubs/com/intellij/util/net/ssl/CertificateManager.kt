// Stand-in for the platform's certificate manager: where the IDE's trust store lies.
package com.intellij.util.net.ssl

import com.intellij.openapi.application.PathManager
import java.nio.file.Path

object CertificateManager {
  @JvmField
  val DEFAULT_PATH: String = Path.of(PathManager.getConfigPath(), "ssl", "cacerts").toString()
}
