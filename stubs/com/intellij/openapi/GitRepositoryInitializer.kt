// Stand-in for the platform's VCS hooks that a new project uses: making a Git repository in its folder and adding its files
// quietly. The Git plug-in is not here, so when no extension is registered both run the git command line.
package com.intellij.openapi

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

interface GitRepositoryInitializer {
  fun initRepository(project: Project, root: VirtualFile, addFilesToVcs: Boolean = false)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<GitRepositoryInitializer> = ExtensionPointName("com.intellij.gitRepositoryInitializer")

    /** The registered initializer; else `git init` when git is on the PATH; else none. */
    @JvmStatic
    fun getInstance(): GitRepositoryInitializer? = EP_NAME.extensionList.firstOrNull() ?: GitCommandLine.takeIf { it.available }
  }
}

/** Files marked for adding to the VCS, added together on [finish]. */
interface GitSilentFileAdder {
  fun markFileForAdding(file: VirtualFile)
  fun finish()
}

object GitSilentFileAdderProvider {
  /** `git add` of the marked files, when git is on the PATH; else nothing. */
  @JvmStatic
  fun create(project: Project): GitSilentFileAdder = object : GitSilentFileAdder {
    private val marked = mutableListOf<VirtualFile>()

    override fun markFileForAdding(file: VirtualFile) {
      marked += file
    }

    override fun finish() {
      if (!GitCommandLine.available) return
      for (file in marked) GitCommandLine.run(File(if (file.isDirectory) file.path else file.parent!!.path), "add", "--", file.name.takeUnless { file.isDirectory } ?: ".")
      marked.clear()
    }
  }
}

private object GitCommandLine : GitRepositoryInitializer {
  val available: Boolean by lazy {
    System.getenv("PATH").orEmpty().split(File.pathSeparator).any { File(it, "git").canExecute() || File(it, "git.exe").canExecute() }
  }

  override fun initRepository(project: Project, root: VirtualFile, addFilesToVcs: Boolean) {
    run(File(root.path), "init")
    if (addFilesToVcs) run(File(root.path), "add", ".")
  }

  fun run(dir: File, vararg args: String) {
    val process = ProcessBuilder(listOf("git") + args).directory(dir).redirectErrorStream(true).start()
    process.inputStream.bufferedReader().forEachLine { println("git: $it") }
    process.waitFor()
  }
}
