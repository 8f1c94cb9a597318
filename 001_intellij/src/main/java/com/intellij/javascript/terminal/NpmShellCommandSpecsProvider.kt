/*
 * Builds shell completion specs for npm, pnpm, yarn and bun, one per PackageManager entry, each
 * registered with the OVERRIDE conflict strategy. Every spec maps a manager's alias arrays (run,
 * remove, add, optional install) to subcommands whose arguments get suggestion generators. Those
 * generators resolve package.json from the shell's current directory on each call: run suggests
 * its scripts, remove suggests declared dependencies, and add/install suggest popular packages not
 * yet declared, topped up from the registry when a typed prefix has too few matches.
 */
package com.intellij.javascript.terminal

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.codeInsight.PackageJsonCompletionContributor
import com.intellij.javascript.nodejs.packageJson.codeInsight.popularPackages.PopularNodePackagesProvider
import com.intellij.lang.javascript.buildTools.npm.NpmScript
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsUtil
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.terminal.completion.spec.ShellCommandSpec
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpec
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecConflictStrategy
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecInfo
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecsProvider
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion
import org.jetbrains.plugins.terminal.block.completion.spec.ShellRuntimeDataGenerator
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellArgumentContext
import org.jetbrains.plugins.terminal.block.completion.spec.project

internal class NpmShellCommandSpecsProvider : ShellCommandSpecsProvider {

  /**
   * The list follows the order of PackageManager.entries, so each manager yields exactly one spec.
   */
  override fun getCommandSpecs(): List<ShellCommandSpecInfo> = PackageManager.entries.map {
    ShellCommandSpecInfo.create(createNpmCommandSpec(it), ShellCommandSpecConflictStrategy.OVERRIDE)
  }

  private fun createNpmCommandSpec(packageManager: PackageManager): ShellCommandSpec {
    return ShellCommandSpec(packageManager.packageName) {
      subcommands {
        // Spreading the array registers all aliases as one subcommand with a shared argument, so
        // npm completes the same scripts after both run and run-script.
        subcommand(*packageManager.runNames) {
          argument {
            optional = false
            variadic = true
            suggestions {
              // Suggestions are recomputed on every request, so edits to package.json scripts show
              // up without restarting the terminal.
              findNpmScripts(it)
                .map { scriptInfo ->
                  ShellCompletionSuggestion(
                    name = scriptInfo.name,
                    icon = packageManager.icon
                  )
                }
            }
          }
        }
        // Only dependencies already declared in package.json are offered for removal.
        subcommand(*packageManager.removeNames) {
          argument {
            optional = false
            variadic = true
            suggestions {
              findDeclaredPackages(it)
                .map { packageName ->
                  ShellCompletionSuggestion(
                    name = packageName,
                    icon = packageManager.icon
                  )
                }
            }
          }
        }
        subcommand(*packageManager.requiredAddNames) {
          argument {
            optional = false
            variadic = true
            // The add argument is mandatory here, while the install alias below declares it
            // optional; both share the same suggestion source.
            suggestAvailablePackageNames(packageManager)
          }
        }
        // Yarn maps to null and so gets no install or i subcommand at all.
        packageManager.optionalAddNames?.let { addNames ->
          subcommand(*addNames) {
            argument {
              optional = true
              variadic = true
              suggestAvailablePackageNames(packageManager)
            }
          }
        }
      }
    }
  }

  /**
   * The named generator is shared by the add and install subcommands so both offer identical
   * package lists.
   */
  private fun ShellArgumentContext.suggestAvailablePackageNames(packageManager: PackageManager) {
    suggestions(
      ShellRuntimeDataGenerator("Available npm packages") {
        suggestPackagesToInstall(it)
          .map { packageName ->
            ShellCompletionSuggestion(
              name = packageName,
              icon = packageManager.icon
            )
          }
      }
    )
  }
}

/**
 * When expressions without else stay exhaustive over the enum, so adding a manager forces every
 * alias table below to be updated.
 */
internal val PackageManager.runNames: Array<String> get() = when (this) {
  PackageManager.NPM, PackageManager.PNPM -> arrayOf("run", "run-script")
  PackageManager.YARN, PackageManager.BUN -> arrayOf("run")
}

internal val PackageManager.removeNames: Array<String> get() = when (this) {
  PackageManager.NPM -> arrayOf("remove", "rm", "r", "un", "uninstall", "unlink")
  PackageManager.PNPM -> arrayOf("remove", "rm", "uninstall", "un")
  PackageManager.YARN -> arrayOf("remove")
  PackageManager.BUN -> arrayOf("remove", "r")
}

internal val PackageManager.requiredAddNames: Array<String> get() = when (this) {
  PackageManager.NPM, PackageManager.PNPM, PackageManager.YARN -> arrayOf("add")
  PackageManager.BUN -> arrayOf("add", "a")
}

/**
 * Null means the manager has no install alias taking an optional package argument.
 */
internal val PackageManager.optionalAddNames: Array<String>? get() = when (this) {
  PackageManager.NPM, PackageManager.PNPM, PackageManager.BUN -> arrayOf("install", "i")
  PackageManager.YARN -> null
}

/**
 * Returns an empty list when no package.json is resolved from the current directory.
 */
internal fun findDeclaredPackages(context: ShellRuntimeContext): List<String> {
  val packageJson = findPackageJson(context) ?: return emptyList()
  val allDependencies = PackageJsonData.getOrCreate(packageJson).allDependencies
  return allDependencies.toList()
}

/**
 * Yields null if the current directory path is not found in the local file system or no
 * package.json is found for it.
 */
private fun findPackageJson(context: ShellRuntimeContext): VirtualFile? = LocalFileSystem.getInstance()
                                                              .findFileByPath(context.currentDirectory)
                                                              ?.let(PackageJsonUtil::findChildPackageJsonFile)

internal fun findNpmScripts(context: ShellRuntimeContext): List<NpmScript> {
  val packageJson = findPackageJson(context) ?: return emptyList()
  // Script lookup uses the context's project together with the resolved package.json file.
  return NpmScriptsUtil.listTasks(context.project, packageJson).scripts
}

/**
 * Declared dependencies are filtered out at both stages. With an empty prefix, 20 popular packages
 * are requested and the registry is skipped; with prefix "re" and 4 popular matches, the registry
 * is asked for at most 6 more.
 */
internal fun suggestPackagesToInstall(context: ShellRuntimeContext): List<String> {
  val packageJson = findPackageJson(context) ?: return emptyList()
  val alreadyDeclaredPackages = PackageJsonData.getOrCreate(packageJson).allDependencies.toList()
  val prefix = context.typedPrefix
  val popularPackages = PopularNodePackagesProvider.getInstance().findByPrefix(
    prefix,
    if (prefix.isEmpty()) 2 * SUGGESTED_PACKAGES else SUGGESTED_PACKAGES,
  ) { !alreadyDeclaredPackages.contains(it.name) }

  val result = popularPackages.mapTo(mutableListOf()) { it.name }
  // Not enough popular matches for a typed prefix: fill up from the registry
  if (prefix.isNotEmpty() && popularPackages.size < SUGGESTED_PACKAGES) {
    // A set of popular names keeps registry results from repeating a name the popular provider
    // already returned.
    val popularNames = popularPackages.mapTo(mutableSetOf()) { it.name }
    PackageJsonCompletionContributor.findPackagesInRegistryByPrefix(
      project = context.project,
      packageJson = packageJson,
      prefix = prefix,
      limit = SUGGESTED_PACKAGES - popularPackages.size,
      packagesFilter = { info -> !alreadyDeclaredPackages.contains(info.name) && !popularNames.contains(info.name) },
      consumer = { info -> result += info.name },
    )
  }
  // Popular names come first in provider order, followed by any registry additions.
  return result
}

/**
 * The target count of install suggestions for a typed prefix; it is doubled when the prefix is
 * empty.
 */
private const val SUGGESTED_PACKAGES = 10
