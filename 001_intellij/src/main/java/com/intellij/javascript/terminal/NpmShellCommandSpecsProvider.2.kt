package com.intellij.javascript.terminal

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.codeInsight.PackageJsonCompletionContributor
import com.intellij.javascript.nodejs.packageJson.codeInsight.popularPackages.PopularNodePackagesProvider
import com.intellij.lang.javascript.buildTools.npm.NpmScript
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsUtil
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.project

/**
 * Only npm and pnpm accept the run-script alias; yarn and bun are matched on run alone.
 */
internal fun PackageManager.getRunNames(): Array<String> = when (this) {
  PackageManager.NPM, PackageManager.PNPM -> arrayOf("run", "run-script")
  PackageManager.YARN, PackageManager.BUN -> arrayOf("run")
}

internal fun PackageManager.getRemoveNames(): Array<String> = when (this) {
  PackageManager.NPM -> arrayOf("remove", "rm", "r", "un", "uninstall", "unlink")
  PackageManager.PNPM -> arrayOf("rm", "uninstall", "un")
  PackageManager.YARN -> arrayOf("remove")
  PackageManager.BUN -> arrayOf("remove", "r")
}

internal fun PackageManager.getRequiredAddNames(): Array<String> = when (this) {
  PackageManager.NPM, PackageManager.PNPM, PackageManager.YARN -> arrayOf("add")
  PackageManager.BUN -> arrayOf("add", "a")
}

/**
 * Null means the manager has no optional install alias for adding packages, as for yarn.
 */
internal fun PackageManager.getOptionalAddNames(): Array<String>? = when (this) {
  PackageManager.NPM, PackageManager.PNPM, PackageManager.BUN -> arrayOf("install", "i")
  PackageManager.YARN -> null
}

/**
 * Returns an empty list when the current directory has no package.json or cannot be resolved.
 */
internal fun findDeclaredPackages(context: ShellRuntimeContext): List<String> {
  val packageJson = findPackageJson(context) ?: return emptyList()
  val allDependencies = PackageJsonData.getOrCreate(packageJson).allDependencies
  return allDependencies.toList()
}

/**
 * Only the current directory is checked; parent directories are not searched for a package.json.
 */
private fun findPackageJson(context: ShellRuntimeContext): VirtualFile? = LocalFileSystem.getInstance()
                                                              .findFileByPath(context.currentDirectory)
                                                              ?.let(PackageJsonUtil::findChildPackageJsonFile)

internal fun findNpmScripts(context: ShellRuntimeContext): List<NpmScript> {
  val packageJson = findPackageJson(context) ?: return emptyList()
  return NpmScriptsUtil.listTasks(context.project, packageJson).scripts
}

internal fun suggestPackagesToInstall(context: ShellRuntimeContext): List<String> {
  val packageJson = findPackageJson(context) ?: return emptyList()
  val alreadyDeclaredPackages = PackageJsonData.getOrCreate(packageJson).allDependencies.toList()
  val prefix = context.typedPrefix
  // With no typed prefix twice the usual limit is asked for, e.g. 20 instead of 10, and already
  // declared packages are filtered out.
  val popularPackages = PopularNodePackagesProvider.getInstance().findByPrefix(
    prefix,
    if (prefix.isEmpty()) 2 * SUGGESTED_PACKAGES else SUGGESTED_PACKAGES,
  ) { !alreadyDeclaredPackages.contains(it.name) }

  val result = popularPackages.mapTo(mutableListOf()) { it.name }
  // Not enough popular matches for a typed prefix: fill up from the registry
  if (prefix.isNotEmpty() && popularPackages.size < SUGGESTED_PACKAGES) {
    // Names already taken from the popular list are excluded so the registry fill-up adds no
    // duplicates.
    val popularNames = popularPackages.mapTo(mutableSetOf()) { it.name }
    // The limit is the shortfall, e.g. 7 popular matches leaves room for 3 registry results, so
    // the total stays at most 10.
    PackageJsonCompletionContributor.findPackagesInRegistryByPrefix(
      project = context.project,
      packageJson = packageJson,
      prefix = prefix,
      limit = SUGGESTED_PACKAGES - popularPackages.size,
      packagesFilter = { info -> !alreadyDeclaredPackages.contains(info.name) && !popularNames.contains(info.name) },
      consumer = { info -> result += info.name },
    )
  }
  return result
}

private const val SUGGESTED_PACKAGES = 10
