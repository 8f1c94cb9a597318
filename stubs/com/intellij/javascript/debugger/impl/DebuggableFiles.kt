// Stand-in for the JavaScript debugger's mapping between a browser's URLs and the project's files, its URL helpers and
// its smart step into.
package com.intellij.javascript.debugger.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler

interface DebuggableFileFinder {
  fun findFile(url: String, project: Project): VirtualFile?
  fun getRemoteUrl(file: VirtualFile): String
}

/** A URL of the browser is the file's own URL (file:///...). */
open class DefaultDebuggableFileFinder : DebuggableFileFinder {
  override fun findFile(url: String, project: Project): VirtualFile? = VirtualFileManager.getInstance().findFileByUrl(JsFileUtil.trimUrlParameters(url))
  override fun getRemoteUrl(file: VirtualFile): String = file.url
}

object JsFileUtil {
  /** A browser's file URL in the IDE's form: file:/x and file:///x both become file:///x. */
  @JvmStatic
  fun convertToIdeaUrl(url: String): String =
    if (url.startsWith("file:/")) "file:///" + url.removePrefix("file:").trimStart('/') else url

  /** The URL without its query and fragment. */
  @JvmStatic
  fun trimUrlParameters(url: String): String = url.substringBefore('#').substringBefore('?')
}

abstract class JSSmartStepIntoHandler(debugProcess: JSDebugProcess) : XSmartStepIntoHandler<Any>()
