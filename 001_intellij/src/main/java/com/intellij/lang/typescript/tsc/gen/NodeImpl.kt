/*
 * Exposes one parse-tree record, held as an EnumMap keyed by NodeObjectProperty, through typed
 * read-only properties, so the same object can serve as any of the source-file, statement,
 * declaration and locals-container interfaces it implements. Nothing is copied into fields: each
 * getter looks up its key on every read and casts the value, so later changes to the map are
 * visible. A missing or mistyped entry only fails when that property is read, and whether it fails
 * or yields null depends on how the getter reads its key.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

/**
 * The map is handed to NodeBase and read back through data; the name getter uses the NAME key,
 * while every other getter uses the key spelled like its property.
 */
class NodeImpl(data: EnumMap<NodeObjectProperty, Any>) : NodeBase(data), Declaration, LocalsContainer, NamedDeclaration, Node, SourceFile, Statement {
    /**
     * Non-null getters typed Any use !!, which throws NullPointerException when the key is absent
     * or maps to null.
     */
    override val _declarationBrand: Any
        get() = data[NodeObjectProperty._declarationBrand]!!
    override val _localsContainerBrand: Any
        get() = data[NodeObjectProperty._localsContainerBrand]!!
    override val _statementBrand: Any
        get() = data[NodeObjectProperty._statementBrand]!!
    /**
     * Getters with a nullable type return null for an absent key; the generic list cast is
     * unchecked, so a wrong element type shows up only when an element is used.
     */
    override val additionalSyntacticDiagnostics: MutableList<Any>?
        get() = data[NodeObjectProperty.additionalSyntacticDiagnostics] as MutableList<Any>?
    override val ambientModuleNames: MutableList<String>
        get() = data[NodeObjectProperty.ambientModuleNames] as MutableList<String>
    /**
     * The cast hands back the stored list itself, not a copy, so adding to it changes what every
     * later read sees even though the property is val.
     */
    override val amdDependencies: MutableList<Any>
        get() = data[NodeObjectProperty.amdDependencies] as MutableList<Any>
    override val bindDiagnostics: MutableList<Any>
        get() = data[NodeObjectProperty.bindDiagnostics] as MutableList<Any>
    override val bindSuggestionDiagnostics: MutableList<Any>?
        get() = data[NodeObjectProperty.bindSuggestionDiagnostics] as MutableList<Any>?
    override val checkJsDirective: TextRange?
        get() = data[NodeObjectProperty.checkJsDirective] as TextRange?
    override val classifiableNames: Any?
        get() = data[NodeObjectProperty.classifiableNames]
    override val commentDirectives: MutableList<Any>?
        get() = data[NodeObjectProperty.commentDirectives] as MutableList<Any>?
    override val commonJsModuleIndicator: Node?
        get() = data[NodeObjectProperty.commonJsModuleIndicator] as Node?
    override val endFlowNode: Any?
        get() = data[NodeObjectProperty.endFlowNode]
    /**
     * A plain cast to a non-null type throws when the entry is missing, and throws
     * ClassCastException when the entry holds another type.
     */
    override val endOfFileToken: Node
        get() = data[NodeObjectProperty.endOfFileToken] as Node
    override val exportedModulesFromDeclarationEmit: Any?
        get() = data[NodeObjectProperty.exportedModulesFromDeclarationEmit]
    override val externalModuleIndicator: Any?
        get() = data[NodeObjectProperty.externalModuleIndicator]
    override val fileName: String
        get() = data[NodeObjectProperty.fileName] as String
    override val hasNoDefaultLib: Boolean
        get() = data[NodeObjectProperty.hasNoDefaultLib] as Boolean
    /**
     * Int getters need a boxed Integer in the map; a Long or Double stored under this key fails
     * the cast rather than being converted.
     */
    override val identifierCount: Int
        get() = data[NodeObjectProperty.identifierCount] as Int
    override val identifiers: Any
        get() = data[NodeObjectProperty.identifiers]!!
    override val impliedNodeFormat: Any?
        get() = data[NodeObjectProperty.impliedNodeFormat]
    override val imports: MutableList<Any>
        get() = data[NodeObjectProperty.imports] as MutableList<Any>
    override val isDeclarationFile: Boolean
        get() = data[NodeObjectProperty.isDeclarationFile] as Boolean
    override val jsDocDiagnostics: MutableList<Any>?
        get() = data[NodeObjectProperty.jsDocDiagnostics] as MutableList<Any>?
    override val jsGlobalAugmentations: MutableMap<String, Symbol>?
        get() = data[NodeObjectProperty.jsGlobalAugmentations] as MutableMap<String, Symbol>?
    override val kind: Int
        get() = data[NodeObjectProperty.kind] as Int
    override val languageVariant: Any
        get() = data[NodeObjectProperty.languageVariant]!!
    override val languageVersion: Int
        get() = data[NodeObjectProperty.languageVersion] as Int
    override val libReferenceDirectives: MutableList<TextRange>
        get() = data[NodeObjectProperty.libReferenceDirectives] as MutableList<TextRange>
    /**
     * The line map is returned exactly as stored; nothing here checks the order or count of its
     * entries.
     */
    override val lineMap: MutableList<Int>
        get() = data[NodeObjectProperty.lineMap] as MutableList<Int>
    override val localJsxFactory: Any?
        get() = data[NodeObjectProperty.localJsxFactory]
    override val localJsxFragmentFactory: Any?
        get() = data[NodeObjectProperty.localJsxFragmentFactory]
    override val localJsxFragmentNamespace: String?
        get() = data[NodeObjectProperty.localJsxFragmentNamespace] as String?
    override val localJsxNamespace: String?
        get() = data[NodeObjectProperty.localJsxNamespace] as String?
    override val localSymbol: Symbol?
        get() = data[NodeObjectProperty.localSymbol] as Symbol?
    override val locals: MutableMap<String, Symbol>?
        get() = data[NodeObjectProperty.locals] as MutableMap<String, Symbol>?
    override val moduleAugmentations: MutableList<Node>
        get() = data[NodeObjectProperty.moduleAugmentations] as MutableList<Node>
    override val moduleName: String?
        get() = data[NodeObjectProperty.moduleName] as String?
    override val name: Any?
        get() = data[NodeObjectProperty.NAME]
    /**
     * Getters typed Any? return the raw value with no cast, so whatever type is stored passes
     * through unchanged.
     */
    override val nextContainer: Any?
        get() = data[NodeObjectProperty.nextContainer]
    override val nodeCount: Int
        get() = data[NodeObjectProperty.nodeCount] as Int
    override val originalFileName: String
        get() = data[NodeObjectProperty.originalFileName] as String
    override val packageJsonLocations: MutableList<String>?
        get() = data[NodeObjectProperty.packageJsonLocations] as MutableList<String>?
    override val packageJsonScope: Any?
        get() = data[NodeObjectProperty.packageJsonScope]
    override val parseDiagnostics: MutableList<Any>
        get() = data[NodeObjectProperty.parseDiagnostics] as MutableList<Any>
    override val path: Any
        get() = data[NodeObjectProperty.path]!!
    override val patternAmbientModules: MutableList<Any>?
        get() = data[NodeObjectProperty.patternAmbientModules] as MutableList<Any>?
    override val pragmas: Any
        get() = data[NodeObjectProperty.pragmas]!!
    override val redirectInfo: Any?
        get() = data[NodeObjectProperty.redirectInfo]
    override val referencedFiles: MutableList<TextRange>
        get() = data[NodeObjectProperty.referencedFiles] as MutableList<TextRange>
    override val renamedDependencies: Any?
        get() = data[NodeObjectProperty.renamedDependencies]
    override val resolvedModules: Any?
        get() = data[NodeObjectProperty.resolvedModules]
    override val resolvedPath: Any
        get() = data[NodeObjectProperty.resolvedPath]!!
    override val resolvedTypeReferenceDirectiveNames: Any?
        get() = data[NodeObjectProperty.resolvedTypeReferenceDirectiveNames]
    override val scriptKind: Any
        get() = data[NodeObjectProperty.scriptKind]!!
    /**
     * A stored value that is not a one-argument function fails on this cast, while a function
     * expecting another argument type fails only when it is called.
     */
    override val setExternalModuleIndicator: (SourceFile) -> Unit
        get() = data[NodeObjectProperty.setExternalModuleIndicator] as (SourceFile) -> Unit
    /**
     * The cast does not check elements, so a non-statement entry fails only where it is used.
     */
    override val statements: NodeArray<Statement>
        get() = data[NodeObjectProperty.statements] as NodeArray<Statement>
    /**
     * Unlike localSymbol, this getter is non-null, so reading it before the entry is set throws.
     */
    override val symbol: Symbol
        get() = data[NodeObjectProperty.symbol] as Symbol
    override val symbolCount: Int
        get() = data[NodeObjectProperty.symbolCount] as Int
    override val text: String
        get() = data[NodeObjectProperty.text] as String
    override val typeReferenceDirectives: MutableList<TextRange>
        get() = data[NodeObjectProperty.typeReferenceDirectives] as MutableList<TextRange>
    override val version: String
        get() = data[NodeObjectProperty.version] as String
}
