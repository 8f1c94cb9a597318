// Stand-in for the platform's WSL support: the Linux distributions that Windows' WSL has (`wsl.exe --list --quiet`; none on another
// system) and running a command line in one (`wsl.exe --distribution <id> --exec ...`).
package com.intellij.execution.wsl

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo

class WSLCommandLineOptions

data class WSLDistribution(val msId: String) {
  fun patchCommandLine(commandLine: GeneralCommandLine, project: Project?, options: WSLCommandLineOptions): GeneralCommandLine {
    // Project and options are ignored here, and the working folder and environment are not carried
    // into the distribution.
    val command = listOf(commandLine.exePath) + commandLine.parametersList.list
    commandLine.parametersList.clearAll()
    commandLine.parametersList.addAll(listOf("--distribution", msId, "--exec") + command)
    commandLine.exePath = "wsl.exe"
    return commandLine
  }

  override fun toString(): String = msId
}

class WslDistributionManager private constructor() {
  val installedDistributions: List<WSLDistribution>
    get() {
      if (!SystemInfo.isWindows) return emptyList()
      val process = ProcessBuilder("wsl.exe", "--list", "--quiet").start()
      val names = String(process.inputStream.readAllBytes(), Charsets.UTF_16LE).lines().map { it.trim() }.filter { it.isNotEmpty() }
      process.waitFor()
      return names.map(::WSLDistribution)
    }

  fun getOrCreateDistributionByMsId(msId: String): WSLDistribution = WSLDistribution(msId)

  companion object {
    private val INSTANCE = WslDistributionManager()

    @JvmStatic
    fun getInstance(): WslDistributionManager = INSTANCE
  }
}
