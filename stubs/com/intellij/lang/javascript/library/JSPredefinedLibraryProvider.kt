// Stand-in for the JavaScript plug-in's predefined libraries (the host's): the library files a provider adds to a project's
// JavaScript code insight. Nothing reads them here.
package com.intellij.lang.javascript.library

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.webcore.libraries.ScriptingLibraryModel

abstract class JSPredefinedLibraryProvider {
  abstract fun getPredefinedLibraries(project: Project): Array<ScriptingLibraryModel>

  /** Files whose globals are collected. */
  open fun getFilesForGlobalsProcessing(): Collection<VirtualFile> = emptyList()
}
