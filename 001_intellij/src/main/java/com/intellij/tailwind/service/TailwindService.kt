package com.intellij.tailwind.service

import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Couple
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServerManager
import com.intellij.platform.lsp.impl.LspServerImpl
import com.intellij.psi.PsiElement
import com.intellij.tailwind.lsp.TailwindLspServerSupportProvider
import org.eclipse.lsp4j.CompletionItem
import java.util.concurrent.TimeUnit

/** The Tailwind classes the project's Tailwind language server offers at a place, with the CSS each stands for. */
@Service(Service.Level.PROJECT)
class TailwindService(private val project: Project) {
  /** The CSS of one rule of a class: its declarations, in order. */
  class CssClassInfo(@JvmField val myProperties: List<Couple<String>>)

  /**
   * The classes the server of the element's file completes at the element, each with its rules (the CSS of the completion
   * item, resolved); none when no server runs for the file.
   */
  fun getAllCssClassInfos(position: PsiElement): Map<String, List<CssClassInfo>> {
    /**
     * Completion runs on a copy of the file; the original's virtual file is the one the server
     * knows, the copy's own is the fallback.
     */
    val file = position.containingFile?.let { it.originalFile.virtualFile ?: it.virtualFile } ?: return emptyMap()
    /**
     * No server for the file gives no classes and no error.
     */
    val server = serverFor(file) ?: return emptyMap()
    val items = try {
      // Blocks the caller up to TIMEOUT_MS; a timeout or any server error ends in an empty map.
      server.requestExecutor.getCompletionListAsync(file, position.textRange.startOffset, false).get(TIMEOUT_MS, TimeUnit.MILLISECONDS)?.items.orEmpty()
    }
    catch (e: Exception) {
      logger<TailwindService>().warn("No classes from the Tailwind CSS language server", e)
      return emptyMap()
    }
    /**
     * Each item is resolved in turn, each with its own time limit, so many items add up. Duplicate
     * labels keep the last item's rules.
     */
    return items.associate { item ->
      val resolved = server.requestExecutor.resolveCompletionItem(item, TIMEOUT_MS) ?: item
      item.label to parseRules(cssOf(resolved))
    }
  }

  private fun serverFor(file: VirtualFile): LspServerImpl? =
    LspServerManager.getInstance(project).getServersForProvider(TailwindLspServerSupportProvider::class.java)
      .filterIsInstance<LspServerImpl>().firstOrNull { it.descriptor.isSupportedFile(file) }

  /** The CSS an item documents: in a css code block of Markdown, or its text. */
  private fun cssOf(item: CompletionItem): String {
    val documentation = item.documentation ?: return ""
    val text = if (documentation.isLeft) documentation.left else documentation.right.value
    // Without a code block the whole documentation text is parsed as CSS.
    return CODE_BLOCK.find(text)?.groupValues?.get(1) ?: text
  }

  companion object {
    /**
     * Applies to the completion request and to each item's resolution separately.
     */
    private const val TIMEOUT_MS = 2000L
    /**
     * Only the first fenced block counts, from the line after the fence to the next fence; the css
     * tag is optional.
     */
    private val CODE_BLOCK = Regex("```(?:css)?\\s*\\n(.*?)```", RegexOption.DOT_MATCHES_ALL)
    private val RULE = Regex("\\{([^{}]*)}")

    /** The rules of a CSS text (the innermost blocks), each with its `name: value` declarations. */
    fun parseRules(css: String): List<CssClassInfo> =
      RULE.findAll(css).map { rule ->
        CssClassInfo(rule.groupValues[1].split(';').mapNotNull { declaration ->
          val colon = declaration.indexOf(':').takeIf { it > 0 } ?: return@mapNotNull null
          // Split at the first colon: "color: rgb(0 0 0); --tw-x: 1" gives (color, rgb(0 0 0)) and
          // (--tw-x, 1). Parts with no colon, or starting with one, are dropped.
          Couple.of(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim())
        })
      }.toList()

    @JvmStatic
    fun getInstance(project: Project): TailwindService = project.service()

    /** Saves the Tailwind configuration file of the file's package, so that the server reads its latest text. */
    @JvmStatic
    fun ensureTailwindConfigFileSaved(project: Project, file: VirtualFile) {
      // Config files are looked for only beside the nearest package.json; with none, nothing is
      // saved.
      val dir = PackageJsonUtil.findUpPackageJson(file)?.parent ?: return
      val manager = FileDocumentManager.getInstance()
      // Same names as TailwindUtil's CONFIG_FILE_NAMES; keep the two in step. Only files with a
      // cached document are saved.
      listOf("tailwind.config.js", "tailwind.config.cjs", "tailwind.config.mjs", "tailwind.config.ts")
        .mapNotNull { dir.findChild(it) }
        .forEach { config -> manager.getCachedDocument(config)?.let(manager::saveDocument) }
    }
  }
}
