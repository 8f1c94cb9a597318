// Stand-in for the platform's web browsers: what a file opens as in a browser (here its file URL) and the preview's reload
// setting.
package com.intellij.ide.browsers

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.Url
import com.intellij.util.Urls

enum class ReloadMode { DISABLED, RELOAD_ON_SAVE, RELOAD_ON_CHANGE }

class WebBrowserManager private constructor() {
  /** When a web preview reloads its page. */
  var webPreviewReloadMode: ReloadMode = ReloadMode.RELOAD_ON_SAVE

  companion object {
    private val instance = WebBrowserManager()

    @JvmStatic
    fun getInstance(): WebBrowserManager = instance
  }
}

/** A request to open a file in a browser. */
abstract class OpenInBrowserRequest(val file: PsiFile) {
  var reloadMode: ReloadMode? = null
  abstract val element: PsiElement
}

/** The request to open the file of [element]; none for an element outside a saved file. */
fun createOpenInBrowserRequest(element: PsiElement, isForceFileUrlIfNoUrlProvider: Boolean): OpenInBrowserRequest? {
  val file = element.containingFile ?: return null
  if (file.virtualFile == null) return null
  return object : OpenInBrowserRequest(file) {
    override val element: PsiElement = element
  }
}

class WebBrowserService private constructor() {
  /** The URLs a request opens: no web server runs here, so the file's own URL. */
  fun getUrlsToOpen(request: OpenInBrowserRequest, preferLocalUrl: Boolean): Collection<Url> {
    val file = request.file.virtualFile ?: return emptyList()
    return listOf(Urls.newFromEncoded(file.toNioPath().toUri().toString()))
  }

  companion object {
    private val instance = WebBrowserService()

    @JvmStatic
    fun getInstance(): WebBrowserService = instance
  }
}
