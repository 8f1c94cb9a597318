package com.intellij.docker.compose

import com.intellij.docker.agent.compose.parser.PureDockerComposeConfigurationParser
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import java.io.StringReader

/**
 * Finds where a compose file declares a service, reading the file's text with the agent's compose parser. The
 * declaration is the file's PSI: pointing at the service's key would need the YAML PSI, which is the YAML plug-in's.
 */
@Service
class ComposeNavigatableHelper {
  /** [file] when it declares [serviceName]; null when it does not, or is no compose file that can be read. */
  fun findServiceDeclaration(file: PsiFile, serviceName: String): PsiElement? {
    val configuration = try {
      // The PSI text is what the editor shows, so unsaved changes are read too.
      PureDockerComposeConfigurationParser().parseBean(StringReader(file.text))
    }
    catch (e: Exception) {
      // Any parse failure counts as no declaration and is logged at debug level only.
      logger.debug("Not a compose file that can be read: ${file.name}", e)
      return null
    }
    // The service name must match a key exactly, case included.
    return file.takeIf { configuration.services.containsKey(serviceName) }
  }

  companion object {
    private val logger = Logger.getInstance(ComposeNavigatableHelper::class.java)

    @JvmStatic
    fun getInstance(): ComposeNavigatableHelper = service()
  }
}
