package com.intellij.httpClient.http.request.environment

import com.intellij.httpClient.http.request.environment.impl.HttpRequestEnvironmentDistDetailsServiceImpl
import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonObject
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

/**
 * Finds the environments a request file can run with: the environment files in its folder or the nearest folder above it
 * (up to the project's folder) that has them.
 */
object HttpClientEnvironmentsProvider {
  /** An environment by name, from a public file, a private file, or both (the private values override the public ones). */
  class EnvironmentDescriptor(val name: String, private val publicFile: PsiFile?, private val privateFile: PsiFile?) {
    /**
     * True when one file declares the environment; single() then returns that file.
     */
    val isSingle: Boolean get() = publicFile == null || privateFile == null

    /**
     * Throws if both files are null. environmentsIn never builds such a descriptor, because each
     * name comes from one of the two files.
     */
    fun single(): PsiFile = publicFile ?: privateFile!!

    /**
     * Valid only when isSingle is false, or the public file is known to declare the environment;
     * otherwise this throws.
     */
    val forcedPublicEnv: PsiFile get() = publicFile!!

    val forcedPrivateEnvFile: PsiFile get() = privateFile!!

    /** The names of the environment's top-level variables, from both files. */
    val variables: Set<String>
      get() = listOfNotNull(publicFile, privateFile)
        .mapNotNull { HttpRequestEnvironmentDistDetailsServiceImpl.findEnvironmentObjectInFile(name, it) }
        .flatMapTo(LinkedHashSet()) { obj -> obj.propertyList.map { it.name } }

    /** The same, asked for by a call (callers ask for them in both forms). */
    @JvmName("variablesByCall")
    fun getVariables(): Set<String> = variables
  }

  /**
   * Walks up the folders like provideEnvironments, so an environment in a parent folder is found
   * too.
   */
  fun getByName(contextFile: PsiFile, env: String): EnvironmentDescriptor? = provideEnvironments(contextFile).firstOrNull { it.name == env }

  /** Looks only in the request file's own folder. */
  @JvmName("getByNameFast\$intellij_restClient")
  internal fun getByNameFast(contextFile: PsiFile, env: String): EnvironmentDescriptor? {
    // A request file without a virtual file, e.g. one held only in memory, has no folder and
    // yields null.
    val folder = contextFile.virtualFile?.parent ?: return null
    return environmentsIn(contextFile, folder).firstOrNull { it.name == env }
  }

  fun provideEnvironments(contextFile: PsiFile): Array<EnvironmentDescriptor> {
    val projectPath = contextFile.project.basePath
    var folder = contextFile.virtualFile?.parent
    while (folder != null) {
      val environments = environmentsIn(contextFile, folder)
      // The search stops at the first folder with any environment, even if it lacks the wanted
      // one. With files in proj/api/v1 and proj/api, a request in proj/api/v1 sees only the
      // former's. It also stops at the project's folder. A file outside the project walks up to
      // the filesystem root.
      if (environments.isNotEmpty() || folder.path == projectPath) return environments.toTypedArray()
      folder = folder.parent
    }
    return emptyArray()
  }

  private fun environmentsIn(contextFile: PsiFile, folder: VirtualFile): List<EnvironmentDescriptor> {
    val manager = PsiManager.getInstance(contextFile.project)
    val publicFile = folder.findChild(HttpRequestEnvironmentFileNames.PUBLIC_ENV_FILE_NAME)?.let { manager.findFile(it) }
    val privateFile = folder.findChild(HttpRequestEnvironmentFileNames.PRIVATE_ENV_FILE_NAME)?.let { manager.findFile(it) }
    val names = LinkedHashSet<String>()
    // Public names come first, then names only the private file declares.
    listOfNotNull(publicFile, privateFile).forEach { names += environmentNames(it) }
    return names.map { name ->
      EnvironmentDescriptor(name,
                            publicFile?.takeIf { name in environmentNames(it) },
                            privateFile?.takeIf { name in environmentNames(it) })
    }
  }

  /**
   * Only top-level properties whose value is an object count as environments. A non-JSON file, or
   * one whose top level isn't an object, yields none.
   */
  private fun environmentNames(file: PsiFile): List<String> =
    ((file as? JsonFile)?.topLevelValue as? JsonObject)?.propertyList
      ?.filter { it.value is JsonObject }?.map { it.name }.orEmpty()
}
