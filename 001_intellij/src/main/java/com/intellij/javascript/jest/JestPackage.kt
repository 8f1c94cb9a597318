/*
 * Builds and caches the Node package descriptor used to find Jest packages, combining names from
 * all JestPackageProvider infos. The descriptor getter fills the cache on first use. It also
 * registers, once, a listener that clears the cache when the provider extension point changes, so
 * the next access rebuilds it. Angular CLI is left out of the plain name list and is listed only
 * where an Angular builders Jest package sits beside it.
 */
package com.intellij.javascript.jest

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

object JestPackage {

  private val cachedDescriptorRef = AtomicReference<NodePackageDescriptor?>(null)
  /**
   * Ensures the change listener is added only once, even when several threads read the descriptor.
   */
  private val changeListenerAdded = AtomicBoolean(false)

  val descriptor: NodePackageDescriptor
    get() {
      return cachedDescriptorRef.get() ?: run {
        addChangeListenerIfNeeded()
        createDescriptor().also {
          cachedDescriptorRef.set(it)
        }
      }
    }

  private fun addChangeListenerIfNeeded() {
    if (changeListenerAdded.compareAndSet(false, true)) {
      JestPackageProvider.EP_NAME.addChangeListener(
        { cachedDescriptorRef.set(null) }
      , JestDisposable.getInstance())
    }
  }

  private fun createDescriptor(): NodePackageDescriptor {
    val packageInfos = JestPackageProvider.getAllJestPackageInfos()
    val names = packageInfos
      .map { it.packageName }
      .filter { it != "@angular/cli" }
    // Only providers that declare a required dependency contribute, and for a repeated package
    // name the last entry wins.
    val requiredPackages = packageInfos
      .map { it.packageName to it.requiredDependency }
      .filter { it.second != null }
      .associate { it.first to it.second }
    return object : NodePackageDescriptor(
      names,
      requiredPackages,
      JavaScriptBundle.message("jest.package.placeholder.text")) {
      override fun listAvailable(
        project: Project,
        interpreter: NodeJsInterpreter?,
        contextFileOrDirectory: VirtualFile?,
        directDependenciesInsideProject: Boolean
      ): List<NodePackage> {
        // Angular CLI packages count only when @angular-builders/jest sits next to them
        val angularPackages = NodePackageDescriptor("@angular/cli")
          .listAvailable(project, interpreter, contextFileOrDirectory, directDependenciesInsideProject, true)
          .mapNotNull { pkg ->
            val angularBuildersPath = pkg.systemIndependentPath.removeSuffix("@angular/cli") + "@angular-builders/jest"
            // For example, "/p/node_modules/@angular/cli" becomes
            // "/p/node_modules/@angular-builders/jest", which must exist on the local file system.
            val angularBuilderPackage = LocalFileSystem.getInstance().findFileByPath(angularBuildersPath)
            if (angularBuilderPackage != null) {
              pkg
            }
            else {
              null
            }
          }
        // The filtered Angular CLI packages come first, followed by the packages found for the
        // regular names.
        return angularPackages + super.listAvailable(project, interpreter, contextFileOrDirectory, directDependenciesInsideProject)
      }
    }
  }
}
