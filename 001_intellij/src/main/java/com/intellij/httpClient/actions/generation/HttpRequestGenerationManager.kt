package com.intellij.httpClient.actions.generation

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ws.http.request.psi.HttpRequestTarget
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** Writes generated requests into a project's request files. */
class HttpRequestGenerationManager(val project: Project) {
  /**
   * Parsed from the file's content; null once the file is gone.
   */
  fun getPsiFile(file: VirtualFile): HttpRequestPsiFile? =
    file.takeIf { it.exists() }?.let { HttpRequestPsiFile(project, it.name, LoadTextUtil.loadText(it).toString(), it) }

  /**
   * Appends one request per URL to [psiFile]'s file, with the URL's first method, and gives the written requests'
   * targets; a target whose endpoint has several methods comes with the methods to choose from when [methodSubstitution]
   * says so.
   */
  fun generateRequests(infos: List<HttpRequestUrlPathInfo.Computed>, psiFile: HttpRequestPsiFile,
                       methodSubstitution: HttpRequestGenerationStrategy.MethodSubstitution): Map<HttpRequestTarget, HttpRequestTargetPsiFactory.ChangeMethodRequest?> {
    // Without a file behind the PSI nothing is written.
    val file = psiFile.virtualFile ?: return emptyMap()
    // Requests past this count in the rewritten file are the generated ones.
    val existing = psiFile.requests.size
    val text = psiFile.text.trimEnd()
    // "GET a" becomes "GET a\n\n###\n\n" followed by the generated text; text already ending in
    // "###" gets only the blank lines.
    val separator = if (text.isEmpty() || text.endsWith("###")) "" else "\n\n###"
    // first() throws for a URL with no methods.
    val generated = infos.joinToString("") { HttpRequestTargetPsiFactory.createRequestText(it.methods.first(), it.urlPath) }
    VfsUtil.saveText(file, (if (text.isEmpty()) "" else text + separator + "\n\n") + generated)
    // The saved file is parsed again to find the written requests.
    val written = getPsiFile(file)?.requests.orEmpty().drop(existing)
    // zip pairs requests and infos in order and stops at the shorter; requests without a target
    // are dropped.
    return written.zip(infos).mapNotNull { (request, info) ->
      val change = info.methods.takeIf { it.size > 1 && methodSubstitution == HttpRequestGenerationStrategy.MethodSubstitution.CHOOSE_METHOD }
      request.requestTarget?.let { it to change?.let(HttpRequestTargetPsiFactory::ChangeMethodRequest) }
    }.toMap(LinkedHashMap())
  }
}

/** Runs [block] while [editor] is open; nothing runs for a closed editor. */
suspend fun withAliveEditor(editor: Editor, block: suspend CoroutineScope.() -> Unit) {
  // Checked only once: an editor closed while the block runs does not stop it.
  if (editor.isDisposed) return
  coroutineScope { block() }
}
