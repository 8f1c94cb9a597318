package com.intellij.javascript.terminal

import com.intellij.terminal.completion.spec.ShellCommandSpec
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpec
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecConflictStrategy
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecInfo
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecsProvider
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion
import org.jetbrains.plugins.terminal.block.completion.spec.ShellRuntimeDataGenerator
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellArgumentContext

internal class NpmShellCommandSpecsProvider : ShellCommandSpecsProvider {

  /**
   * One spec is built per PackageManager entry, and OVERRIDE means these specs take precedence
   * over any other spec registered for the same command name.
   */
  override fun getCommandSpecs(): List<ShellCommandSpecInfo> = PackageManager.entries.map {
    ShellCommandSpecInfo.create(createNpmCommandSpec(it), ShellCommandSpecConflictStrategy.OVERRIDE)
  }

  private fun createNpmCommandSpec(packageManager: PackageManager): ShellCommandSpec {
    return ShellCommandSpec(packageManager.packageName) {
      subcommands {
        subcommand(*packageManager.runNames) {
          argument {
            optional = false
            variadic = true
            suggestions {
              // Suggestions are computed at completion time from the scripts found for the current
              // context.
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
        subcommand(*packageManager.removeNames) {
          argument {
            optional = false
            variadic = true
            suggestions {
              // Only already declared packages are offered for removal.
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
        // The add argument is required and variadic, so at least one package name is expected and
        // any number may follow.
        subcommand(*packageManager.requiredAddNames) {
          argument {
            optional = false
            variadic = true
            suggestAvailablePackageNames(packageManager)
          }
        }
        // Only package managers that define optionalAddNames get this extra subcommand; its
        // argument is optional, unlike the required add subcommand above.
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
   * Shared by the required and optional add subcommands so both offer the same package-name
   * suggestions with the manager's icon.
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
