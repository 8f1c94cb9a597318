/*
 * Collects every file a TypeScript file reaches through relative imports, breadth-first. Each
 * visited file is read and searched for quoted specifiers starting with ./ or ../ after from,
 * import or require. Each specifier is resolved against that file's folder and queued. The result
 * holds the start file and each reached file in visit order.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The files a TypeScript file reaches through its relative imports (`import ... from "./a"`, `require("../b")`). */
object TypeScriptFileImportsFactory {
  private val IMPORT = Regex("""(?:\bfrom\s*|\bimport\s*\(?\s*|\brequire\s*\(\s*)["'](\.{1,2}/[^"']*)["']""")
  private val EXTENSIONS = listOf("", ".ts", ".tsx", ".d.ts", ".js", ".jsx", "/index.ts", "/index.tsx", "/index.js")

  @JvmStatic
  fun createFileImports(project: Project, file: VirtualFile): Set<VirtualFile> {
    val result = LinkedHashSet<VirtualFile>()
    val toVisit = ArrayDeque(listOf(file))
    while (toVisit.isNotEmpty()) {
      val next = toVisit.removeFirst()
      // add returns false for a file already visited, so import cycles such as a.ts importing b.ts
      // importing a.ts end here.
      if (!result.add(next)) continue
      val folder = next.parent ?: continue
      // A file whose bytes can't be read or decoded is kept in the result but not scanned.
      val text = runCatching { String(next.contentsToByteArray(), next.charset) }.getOrNull() ?: continue
      for (match in IMPORT.findAll(text)) {
        val specifier = match.groupValues[1]
        // The first suffix that names a non-directory wins. For "./util" the order is util itself,
        // then util.ts, and so on; a util directory is skipped in favour of util/index.ts.
        EXTENSIONS.firstNotNullOfOrNull { extension -> folder.findFileByRelativePath(specifier + extension)?.takeIf { !it.isDirectory } }
          ?.let { toVisit.add(it) }
      }
    }
    return result
  }
}
