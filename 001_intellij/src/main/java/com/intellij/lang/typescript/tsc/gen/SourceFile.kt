/*
 * Declares, under the compiler's own names, the members of a source file node. Members the IDE
 * does not inspect are typed as Any or MutableList<Any>, so their content is not checked. A member
 * typed with ? may be null, while the others are declared always present.
 */
package com.intellij.lang.typescript.tsc.gen

/** A source file's node: its text, statements, line map, references and the compiler's bookkeeping of it. */
interface SourceFile : Declaration, LocalsContainer {
  val additionalSyntacticDiagnostics: MutableList<Any>?
  val ambientModuleNames: MutableList<String>
  val amdDependencies: MutableList<Any>
  val bindDiagnostics: MutableList<Any>
  val bindSuggestionDiagnostics: MutableList<Any>?
  val checkJsDirective: TextRange?
  val classifiableNames: Any?
  val commentDirectives: MutableList<Any>?
  val commonJsModuleIndicator: Node?
  val endFlowNode: Any?
  val endOfFileToken: Node
  val exportedModulesFromDeclarationEmit: Any?
  val externalModuleIndicator: Any?
  val fileName: String
  val hasNoDefaultLib: Boolean
  val identifierCount: Int
  val identifiers: Any
  val impliedNodeFormat: Any?
  val imports: MutableList<Any>
  val isDeclarationFile: Boolean
  val jsDocDiagnostics: MutableList<Any>?
  val jsGlobalAugmentations: MutableMap<String, Symbol>?
  val languageVariant: Any
  val languageVersion: Int
  val libReferenceDirectives: MutableList<TextRange>
  val lineMap: MutableList<Int>
  val localJsxFactory: Any?
  val localJsxFragmentFactory: Any?
  val localJsxFragmentNamespace: String?
  val localJsxNamespace: String?
  val localSymbol: Symbol?
  val moduleAugmentations: MutableList<Node>
  val moduleName: String?
  val nodeCount: Int
  val originalFileName: String
  val packageJsonLocations: MutableList<String>?
  val packageJsonScope: Any?
  val parseDiagnostics: MutableList<Any>
  val path: Any
  val patternAmbientModules: MutableList<Any>?
  val pragmas: Any
  val redirectInfo: Any?
  val referencedFiles: MutableList<TextRange>
  val renamedDependencies: Any?
  val resolvedModules: Any?
  val resolvedPath: Any
  val resolvedTypeReferenceDirectiveNames: Any?
  val scriptKind: Any
  /**
   * This is a function value rather than a method: it is called with the SourceFile to act on.
   */
  val setExternalModuleIndicator: (SourceFile) -> Unit
  val statements: NodeArray<Statement>
  val symbol: Symbol
  val symbolCount: Int
  /**
   * This is the whole text of the file; the pos and end of its nodes index into it.
   */
  val text: String
  val typeReferenceDirectives: MutableList<TextRange>
  val version: String
}
