package com.intellij.tailwind.settings

import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** The project's Tailwind CSS settings: the language server's package and the configuration it is given. */
@Service(Service.Level.PROJECT)
class TailwindSettings {
  /** The language server's package: a folder, or the package name for the copy found in the project. */
  @Volatile
  var lspServerPackageRef: NodePackageRef = NodePackageRef.create(defaultLspPackage)

  /** The `tailwindCSS` settings the server asks for, as JSON. */
  @Volatile
  var lspConfiguration: String = DEFAULT_CONFIGURATION

  /**
   * DEFAULT_CONFIGURATION must stay valid JSON: the server descriptor parses it with JsonParser,
   * which throws on bad text.
   */
  companion object {
    /**
     * A package name, not a folder: it has a slash but starts with "@", so the descriptor looks it
     * up as installed.
     */
    const val defaultLspPackage: String = "@tailwindcss/language-server"

    /** The language server's settings with their defaults. */
    val DEFAULT_CONFIGURATION: String = """
      {
        "includeLanguages": {},
        "emmetCompletions": false,
        "classAttributes": ["class", "className", "ngClass"],
        "colorDecorators": true,
        "showPixelEquivalents": true,
        "rootFontSize": 16,
        "hovers": true,
        "suggestions": true,
        "codeActions": true,
        "validate": true,
        "lint": {
          "invalidScreen": "error",
          "invalidVariant": "error",
          "invalidTailwindDirective": "error",
          "invalidApply": "error",
          "invalidConfigPath": "error",
          "cssConflict": "warning",
          "recommendedVariantOrder": "warning"
        },
        "experimental": {
          "classRegex": [],
          "configFile": null
        }
      }
    """.trimIndent()

    @JvmStatic
    fun getInstance(project: Project): TailwindSettings = project.service()
  }
}
