/*
 * Tells the JavaScript linter detection how to recognise Stylelint in a project and how to switch
 * it on or off. Enabling and disabling change only the enabled flag of the project's
 * StylelintConfiguration and keep its options as they are.
 */
package com.intellij.stylelint

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.lang.javascript.linter.JSLinterDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir

/** Stylelint for the linter detection: its package, its package.json section, its configuration files. */
class StylelintDescriptor : JSLinterDescriptor() {
  override fun getDisplayName(): String = "Stylelint"

  override fun packageName(): String = "stylelint"

  override fun packageJsonSectionName(): String = "stylelint"

  override fun supportsMultipleRoots(): Boolean = true

  /** A .stylelintrc or stylelint.config file in the project folder. */
  override fun hasConfigFiles(project: Project): Boolean =
    project.guessProjectDir()?.children.orEmpty().any { CONFIG_FILE.matches(it.name) }

  /**
   * Always reports success; the package.json files it is given are not looked at.
   */
  override fun enable(project: Project, packageJsonFiles: Collection<PackageJsonData>): Boolean {
    val configuration = StylelintConfiguration.getInstance(project)
    configuration.setExtendedState(true, configuration.extendedState.state)
    return true
  }

  override fun disable(project: Project) {
    val configuration = StylelintConfiguration.getInstance(project)
    configuration.setExtendedState(false, configuration.extendedState.state)
  }

  private companion object {
    /**
     * Must match a whole file name: .stylelintrc alone or with a json, yaml, yml, js, cjs or mjs
     * extension, or stylelint.config with js, cjs or mjs; e.g. .stylelintrc.yml matches,
     * stylelint.config.ts does not.
     */
    val CONFIG_FILE = Regex("""\.stylelintrc(\.(json|ya?ml|js|cjs|mjs))?|stylelint\.config\.(js|cjs|mjs)""")
  }
}
