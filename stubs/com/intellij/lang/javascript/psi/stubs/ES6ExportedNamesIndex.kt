// Stand-in for the JavaScript plug-in's stub index of ES6 exported names: the names that a JavaScript or TypeScript file exports,
// read from its export declarations' text (no JavaScript parser is here).
package com.intellij.lang.javascript.psi.stubs

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.psi.PsiFile
import com.intellij.psi.stubs.StubIndexKey

object ES6ExportedNamesIndex {
  private val DECLARATION = Regex("""\bexport\s+(?:declare\s+)?(?:default\s+)?(?:abstract\s+)?(?:async\s+)?(?:function\*?|class|const|let|var|interface|type|enum|namespace)\s+([A-Za-z_$][\w$]*)""")
  private val LIST = Regex("""\bexport\s*(?:type\s*)?\{([^}]*)\}""")

  @JvmField
  val KEY: StubIndexKey<String, JSElement> = StubIndexKey.createIndexKey("es6.exported.index") { file -> exportedNames(file) }

  /** The names [file] exports: those of its exported declarations and of its `export { a, b as c }` lists (the alias where there is one). */
  private fun exportedNames(file: PsiFile): Collection<String> {
    if (file !is JSFile) return emptyList()
    // Matches in comments and strings count too, unlike an index built from parsed stubs.
    val text = file.text
    val declared = DECLARATION.findAll(text).map { it.groupValues[1] }
    val listed = LIST.findAll(text).flatMap { it.groupValues[1].split(',') }.map { it.trim().substringAfterLast(" as ").trim() }.filter { it.isNotEmpty() }
    return (declared + listed).toCollection(LinkedHashSet())
  }
}
