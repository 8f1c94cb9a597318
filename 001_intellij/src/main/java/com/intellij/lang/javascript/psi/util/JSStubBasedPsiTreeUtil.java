/*
 * Answers structural and resolve questions about JavaScript and TypeScript PSI, using the stub
 * tree whenever a stub is loaded and walking the AST only when it is not. Each navigation helper
 * (context lookup, descendant collection, first child, siblings, doc comments, returned
 * expressions) checks for a stub first and falls back to ASTNode traversal otherwise. Local name
 * resolution goes through processDeclarationsInScope into the scope handler of the element's
 * dialect, and buildStubBasedNamesMap collects the declarations such a scope can be indexed by.
 * calculateMeaningfulElements follows chains of aliases (initializers, require calls, imports,
 * export assignments) recursively, sharing one visited set to break cycles, and
 * calculateTargetElement, calculateTargetElementForHighlighting and calculatePossibleFunctions
 * build on it. The only shared state is static immutable token sets, predicates and a comparator.
 */
package com.intellij.lang.javascript.psi.util;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.javascript.JSFunctionWithSubstitutor;
import com.intellij.lang.ASTNode;
import com.intellij.lang.FileASTNode;
import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportedExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.ES6Property;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.amd.JSAmdModulesIndex;
import com.intellij.lang.javascript.frameworks.amd.JSAmdPsiUtil;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.frameworks.gcl.JSGclModuleReference;
import com.intellij.lang.javascript.frameworks.gcl.JSGclReferenceContributor;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSImplicitElementProvider;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSNamedExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptStringLiteralType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeofType;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyReference;
import com.intellij.lang.javascript.psi.impl.JSFileBaseImpl;
import com.intellij.lang.javascript.psi.impl.JSLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSLiteralTextReference;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSScopeNamesCache;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSFunctionExpressionStub;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.JSLiteralExpressionStub;
import com.intellij.lang.javascript.psi.stubs.JSObjectLiteralExpressionStub;
import com.intellij.lang.javascript.psi.stubs.JSReturnStatementStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElementWithBackingItem;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.impl.StubTreeUtil;
import com.intellij.lang.javascript.psi.types.evaluable.JSReferenceType;
import com.intellij.lang.javascript.psi.types.evaluable.JSRequireCallExpressionType;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IntRef;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.ObjectStubBase;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.stubs.StubTree;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.AstLoadingFilter;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSStubBasedPsiTreeUtil {

  /**
   * Element types that buildStubBasedNamesMap collects as named declarations of a scope:
   * functions, classes, variables and modules, plus definition expressions, ES6 import and export
   * specifiers and bindings, TypeScript import statements and type aliases. It is package-private,
   * so other code in this package can reuse the same set.
   */
  static final TokenSet DECLARATIONS_TOKEN_SET =
    TokenSet.orSet(
      JSElementTypes.FUNCTION_DECLARATIONS,
      JSElementTypes.FUNCTION_EXPRESSIONS,
      JSExtendedLanguagesTokenSetProvider.CLASSES,
      JSExtendedLanguagesTokenSetProvider.VARIABLES,
      JSExtendedLanguagesTokenSetProvider.MODULES,
      TokenSet.create(
        JSStubElementTypes.DEFINITION_EXPRESSION,
        ES6StubElementTypes.IMPORT_SPECIFIER,
        ES6StubElementTypes.IMPORT_SPECIFIER_ALIAS,
        ES6StubElementTypes.IMPORTED_BINDING,
        ES6StubElementTypes.NAMESPACE_EXPORT,
        ES6StubElementTypes.EXPORT_SPECIFIER,
        ES6StubElementTypes.EXPORT_SPECIFIER_ALIAS,
        ES6StubElementTypes.EXPORTED_DEFAULT_BINDING,
        TypeScriptElementTypes.IMPORT_STATEMENT,
        JSStubElementTypes.TYPESCRIPT_TYPE_ALIAS
      )
    );

  /**
   * Passed as stopAt in findReturnedExpressions, so the stub walk does not descend into nested
   * functions and their return statements are not attributed to the outer function.
   */
  private static final TokenSet FUNCTIONS_TOKEN_SET =
    TokenSet.orSet(
      JSElementTypes.FUNCTION_DECLARATIONS,
      JSElementTypes.FUNCTION_EXPRESSIONS
    );

  /**
   * Target set for the stub-based search of return statements in findReturnedExpressions.
   */
  private static final TokenSet RETURN_STATEMENT_TOKEN_SET =
    TokenSet.create(
      JSStubElementTypes.RETURN_STATEMENT
    );

   /**
    * Convenience form that includes definitions, unlike resolveLocallyWithMergedResults, whose
    * short form excludes them.
    */
   @Nullable
  public static PsiElement resolveLocally(@NotNull String name, @NotNull PsiElement context) {
    return resolveLocally(name, context, true);
  }

  /**
   * Walks the scope of context and then its enclosing scopes, returning the first declaration of
   * name that JSFindFirstResolveProcessor accepts, or null when none matches.
   */
  @Nullable
  public static PsiElement resolveLocally(@NotNull String name, @NotNull PsiElement context, boolean includeDefinitions) {
    if (name.contains(".")) return null;
    // resolveLocally can't process qualified names

    JSFindFirstResolveProcessor processor = new JSFindFirstResolveProcessor(name, includeDefinitions);
    // The true flag lets the search climb to the enclosing scopes when the innermost one has no
    // match.
    processDeclarationsInScope(context, processor, true);
    return processor.getResult();
  }

  /**
   * Defaults includeDefinitions to false, which is the opposite default from the short
   * resolveLocally.
   */
  @NotNull
  public static List<PsiElement> resolveLocallyWithMergedResults(@NotNull String name, @NotNull PsiElement context) {
    return resolveLocallyWithMergedResults(name, context, false);
  }

  /**
   * Runs the same scope walk as resolveLocally, but JSMergeResolveProcessor gathers the matches
   * into a list instead of keeping only the first; a dotted name gives an empty list here rather
   * than null.
   */
  @NotNull
  public static List<PsiElement> resolveLocallyWithMergedResults(@NotNull String name, @NotNull PsiElement context,
                                                                 boolean includeDefinitions) {
    if (name.contains(".")) return Collections.emptyList();
    // resolveLocally can't process qualified names

    JSMergeResolveProcessor processor = new JSMergeResolveProcessor(name, includeDefinitions);
    processDeclarationsInScope(context, processor, true);
    return processor.getResults();
  }

  /**
   * The handler is chosen from the dialect of context, so each dialect can apply its own scoping
   * rules over stubs; the boolean is whatever that handler returns.
   */
  public static boolean processDeclarationsInScope(@NotNull PsiElement context, @NotNull PsiScopeProcessor processor, boolean includeParentScopes) {
    return JSDialectSpecificHandlersFactory.forElement(context).getStubBasedScopeHandler().processDeclarationsInScope(context, processor, includeParentScopes);
  }

  /**
   * True only when a stub is present right now: a stub-based element whose getStub is non-null, or
   * a PsiFileImpl that has a stub tree. The && binds tighter than ||, so each instanceof check
   * guards its own cast.
   */
  public static boolean hasStub(@NotNull PsiElement scope) {
    return scope instanceof StubBasedPsiElementBase && ((StubBasedPsiElementBase)scope).getStub() != null ||
           scope instanceof PsiFileImpl && ((PsiFileImpl)scope).getStubTree() != null;
  }

  /**
   * Unlike hasStub, this is also true when no green stub exists but the element type says a stub
   * would be created for this node, so it tells whether the element belongs to the stub tree at
   * all rather than whether a stub is loaded.
   */
  public static boolean isStubBased(@NotNull PsiElement element) {
    return element instanceof StubBasedPsiElementBase &&
           (((StubBasedPsiElementBase<?>)element).getGreenStub() != null || ((StubBasedPsiElementBase<?>)element).getElementType().
             shouldCreateStub(element.getNode()));
  }

  /**
   * Builds a map from name hash code to the declarations found directly in scope. Descent stops at
   * SCOPE_ELEMENTS, so declarations inside nested scopes are left out, although a nested scope
   * element that is itself a declaration type is still added. Distinct names with equal hash codes
   * share one key, and JSScopeNamesCache.addElementCompact decides how several elements under one
   * key are stored.
   */
  @NotNull
  public static Int2ObjectMap<Object> buildStubBasedNamesMap(@NotNull PsiElement scope) {
    Int2ObjectMap<Object> defs = new Int2ObjectOpenHashMap<>();

    List<PsiElement> declarations = new ArrayList<>();
    // The context argument only acts together with a non-null counter, so passing scope here has
    // no effect on the walk.
    addDescendantsRecursively(scope, DECLARATIONS_TOKEN_SET, JSExtendedLanguagesTokenSetProvider.SCOPE_ELEMENTS, scope, null, declarations);
    for (PsiElement declaration : declarations) {
      final String name = extractNameIfAcceptable(declaration);
      // Declarations that extractNameIfAcceptable rejects, such as qualified definitions or
      // aliased specifiers, are left out of the map.
      if (name == null) continue;
      JSScopeNamesCache.addElementCompact(defs, (JSElement)declaration, name.hashCode());
    }

    return defs;
  }

  /**
   * Returns the name under which a declaration may be entered in a scope's name map, or null to
   * keep it out. A definition expression counts only when it has no namespace, so a qualified
   * target is excluded. A named expression counts only when its context is an export default
   * assignment. Other named elements give their name. An import or export specifier counts only
   * without an alias, and then under its declared name. Any other element gives null.
   */
  @Nullable
  static String extractNameIfAcceptable(@NotNull PsiElement declaration) {
    if (declaration instanceof JSDefinitionExpression) {
      JSDefinitionExpression definitionExpression = (JSDefinitionExpression)declaration;
      return definitionExpression.getNamespace() == null
             ? definitionExpression.getName()
             : null;
    }
    else if (declaration instanceof JSNamedElement) {
      return declaration instanceof JSNamedExpression && !(declaration.getContext() instanceof ES6ExportDefaultAssignment)
             ? null
             : ((JSNamedElement)declaration).getName();
    } else if (declaration instanceof ES6ImportExportSpecifier) {
      return ((ES6ImportExportSpecifier)declaration).getAlias() == null
             ? ((ES6ImportExportSpecifier)declaration).getDeclaredName()
             : null;
    }

    return null;
   }

  /**
   * Finds the nearest element whose type is in types, starting at element itself, or at its
   * context when strict; a file passed with strict gives null. With a stub it climbs parent stubs
   * and stops at the file stub, matching that against the file stub type. A stubless file only
   * matches itself through its file element type. Anything else climbs AST parents. The climb
   * follows getContext, not getParent, for the first strict step.
   */
  @Nullable
  public static PsiElement getContextOfType(@NotNull PsiElement element, @NotNull TokenSet types, boolean strict) {
    if (strict && element instanceof PsiFile) return null;
    if (strict) element = element.getContext();
    if (element == null) return null;

    final StubElement<?> stub = element instanceof StubBasedPsiElementBase
                                ? ((StubBasedPsiElementBase<?>)element).getStub()
                                : element instanceof PsiFileImpl ? ((PsiFileImpl)element).getStub() : null;
    if (stub != null) {
      StubElement<?> s = stub;
      while (s != null) {
        final PsiElement psi = s.getPsi();
        if (s instanceof PsiFileStub) {
          // The file stub is the root, so the climb ends here whether or not the file type
          // matches.
          return types.contains(((PsiFileStub<?>)s).getType())? psi : null;
        }
        if (types.contains(s.getStubType())) return psi;
        s = s.getParentStub();
      }
    } else if (element instanceof PsiFileImpl) {
       return types.contains(((PsiFileImpl)element).getFileElementType()) ? element : null;
    } else {
      // AST fallback for elements without a stub; the node of the starting element is checked
      // before any ancestor.
      ASTNode node = element.getNode();
      while (node != null) {
        if (types.contains(node.getElementType())) {
          return node.getPsi();
        }
        // A file node that did not match ends the search with null; otherwise findParent jumps
        // straight to the nearest ancestor whose type is in types, so the loop runs at most a few
        // times.
        if (node instanceof FileASTNode) return null;
        node = TreeUtil.findParent(node, types);
      }
    }

    return null;
  }

  /**
   * Resolves the name without definitions from the reference's own element first; only if that
   * finds nothing does it retry from the context element that JSResolveUtil.getContext reports for
   * the containing file, when there is one. A null name gives null without any lookup.
   */
  @Nullable
  public static PsiElement resolveReferenceLocally(@NotNull PsiPolyVariantReference reference, @Nullable String referenceName) {
    if (referenceName == null) return null;

    final PsiElement element = reference.getElement();
    PsiElement localElement = resolveLocally(referenceName, element, false);
    if (localElement == null) {
      final PsiFile file = element.getContainingFile();
      PsiElement context = JSResolveUtil.getContext(file);

      if (context != null) {
        localElement = resolveLocally(referenceName, context, false);
      }
    }
    return localElement;
  }

  /**
   * Wraps a single stub element type into a TokenSet and collects every descendant of that type.
   */
  @NotNull
  public static <T extends PsiElement> Collection<T> findDescendants(@NotNull PsiElement element,
                                                                    @NotNull IStubElementType<?,T> elementType) {
    return findDescendants(element, TokenSet.create(elementType));
  }

  /**
   * Collects descendants of the given types with no stop set, so the whole subtree is searched.
   */
  @NotNull
  public static <T extends PsiElement> Collection<T> findDescendants(@NotNull PsiElement element,
                                                                    @NotNull TokenSet elements) {
    return findDescendants(element, elements, TokenSet.EMPTY);
  }

  /**
   * Collects every descendant whose type is in elements, depth-first in tree order. An element
   * whose type is in stopAt is still collected if it matches, but its children are not searched.
   */
  @NotNull
  public static <T extends PsiElement> List<T> findDescendants(@NotNull PsiElement element,
                                                               @NotNull TokenSet elements,
                                                               @NotNull TokenSet stopAt) {
    ArrayList<T> result = new ArrayList<>();
    addDescendantsRecursively(
      element,
      elements,
      stopAt,
      null,
      null,
      result
    );
    return result;
  }

  /**
   * Walks only files, stub-based elements and lazily parsed elements; for any other container it
   * returns without adding anything, even if its children would match. With a stub it iterates
   * child stubs and never loads the AST; without one it hands the node to the AST overload. When
   * context is met and a counter is given, the counter is set to the number of results gathered so
   * far; for example, if two targets were collected before reaching context, it is set to 2.
   */
  private static <T extends PsiElement> void addDescendantsRecursively(@NotNull PsiElement container,
                                                                       @NotNull TokenSet targetElements,
                                                                       @NotNull TokenSet stopAt,
                                                                       @Nullable PsiElement context,
                                                                       @Nullable IntRef outTargetElementsBeforeContext,
                                                                       Collection<T> out) {
    if (!(container instanceof PsiFileImpl) &&
        !(container instanceof StubBasedPsiElementBase) &&
        !(container instanceof LazyParseablePsiElement)
      ) {
      return;
    }
    StubElement<?> stub =
      container instanceof PsiFileImpl
      ? ((PsiFileImpl)container).getStub()
      : container instanceof StubBasedPsiElementBase
        ? ((StubBasedPsiElementBase<?>)container).getStub()
        : null;
    if (stub != null) {
      List<StubElement> stubs = stub.getChildrenStubs();
      for (StubElement child : stubs) {
        PsiElement psi = child.getPsi();
        // The counter is set before the child itself is added, so a context that is also a target
        // is not counted as coming before itself.
        if (psi == context && outTargetElementsBeforeContext != null) {
          outTargetElementsBeforeContext.set(out.size());
        }
        IStubElementType<?, ?> type = child.getStubType();
        if (targetElements.contains(type)) {
          // Unchecked cast: callers must pass target types whose PSI is of type T.
          out.add((T)psi);
        }
        // The stop check comes after adding the element, so a stop element that is also a target
        // is still returned.
        if (stopAt.contains(type)) continue;

        // Recursing through the child's PSI re-enters the dispatcher, which picks up that child's
        // stub again.
        addDescendantsRecursively(psi, targetElements, stopAt, context, outTargetElementsBeforeContext, out);
      }
    }
    else {
      // No stub is loaded, or the container is a lazily parsed element, so the walk switches to
      // AST nodes; context is converted to its node so the identity check in the AST walk can
      // match it.
      addDescendantsRecursively(
        container.getNode(),
        targetElements,
        stopAt,
        context != null ? context.getNode() : null,
        outTargetElementsBeforeContext,
        out
      );
    }
  }

  /**
   * Pre-order walk over every child AST node, leaves and whitespace included; the unchecked cast
   * requires that every node whose type is in targetElements has PSI of type T.
   */
  private static <T extends PsiElement> void addDescendantsRecursively(@NotNull ASTNode container,
                                                                       @NotNull TokenSet targetElements,
                                                                       @NotNull TokenSet stopAt,
                                                                       @Nullable ASTNode context,
                                                                       @Nullable IntRef outTargetElementsBeforeContext,
                                                                       Collection<T> out) {

    for (ASTNode child = container.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      // Same counter rule as the stub walk: record how many targets came before context.
      if (child == context && outTargetElementsBeforeContext != null) {
        outTargetElementsBeforeContext.set(out.size());
      }
      IElementType type = child.getElementType();
      if (targetElements.contains(type)) {
        out.add((T)child.getPsi());
      }
      // As in the stub walk, a stop node is added if it matches but its subtree is skipped.
      if (stopAt.contains(type)) continue;

      addDescendantsRecursively(child, targetElements, stopAt, context, outTargetElementsBeforeContext, out);
    }
  }

  /**
   * With a loaded stub the doc comment is taken from the stub tree, which avoids loading the AST;
   * otherwise JSDocumentationUtils.findDocComment searches the PSI and only a JSDocComment result
   * is kept. Either candidate is returned only if mayRelateTo accepts it for element, else null.
   */
  @Nullable
  public static JSDocComment findDocComment(@NotNull PsiElement element) {
    JSDocComment candidate = null;
    if (element instanceof StubBasedPsiElementBase && ((StubBasedPsiElementBase)element).getStub() != null) {
      candidate = findOwnDocCommentForStub((StubBasedPsiElementBase<?>)element);
    }
    else {
      PsiComment docComment = JSDocumentationUtils.findDocComment(element);
      if (docComment instanceof JSDocComment) {
        candidate = (JSDocComment)docComment;
      }
    }
    return candidate != null && JSDocumentationUtils.mayRelateTo(candidate, element) ? candidate : null;
  }

  /**
   * Same as findDocComment for stubbed elements; without a stub it uses
   * JSDocumentationUtils.findOwnDocComment instead of findDocComment, and the mayRelateTo filter
   * still applies.
   */
  @Nullable
  public static JSDocComment findOwnDocComment(@NotNull PsiElement element) {
    JSDocComment candidate = null;
    if (element instanceof StubBasedPsiElementBase && ((StubBasedPsiElementBase)element).getStub() != null) {
      candidate = findOwnDocCommentForStub((StubBasedPsiElementBase<?>)element);
    }
    else {
      JSDocComment docComment = JSDocumentationUtils.findOwnDocComment(element);
      if (docComment != null) {
        candidate = docComment;
      }
    }
    return candidate != null && JSDocumentationUtils.mayRelateTo(candidate, element) ? candidate : null;
  }

  /**
   * Stub-side lookup of an element's doc comment. For a definition expression it is the previous
   * sibling of the expression's context, when that sibling is a JSDocComment. For a variable it is
   * the variable's own doc comment child, or failing that the one on its enclosing var statement,
   * so a comment written before the whole statement is found. For other elements it is their own
   * doc comment child.
   */
  @Nullable
  private static JSDocComment findOwnDocCommentForStub(@NotNull StubBasedPsiElementBase<?> element) {
    if (element instanceof JSDefinitionExpression) {
      PsiElement context = ((JSDefinitionExpression)element).getContext();
      if (context != null) {
        PsiElement prevSibling = getPrevSibling(context);
        if (prevSibling instanceof JSDocComment) {
          return (JSDocComment)prevSibling;
        }
      }
      // A definition expression never falls through to the child lookup below, even if the sibling
      // check fails.
      return null;
    }
    else if (element instanceof JSVariable) {
      JSDocComment varChild = (JSDocComment)element.getStubOrPsiChild(JSStubElementTypes.DOC_COMMENT);
      if (varChild != null) return varChild;

      PsiElement context = element.getContext();
      // Only a stub-based var statement can be searched with getStubOrPsiChild, so a statement of
      // any other kind leaves element unchanged.
      if (context instanceof JSVarStatement && context instanceof StubBasedPsiElementBase) {
        element = (StubBasedPsiElementBase<?>)context;
      }
    }

    return (JSDocComment)element.getStubOrPsiChild(JSStubElementTypes.DOC_COMMENT);

  }

  /**
   * With a loaded stub, returns the PSI of the next sibling stub, which skips whitespace and other
   * nodes that have no stubs, and null at the end of the list. Without a stub it returns the plain
   * PSI sibling, which may be whitespace.
   */
  @Nullable
  public static PsiElement getNextSibling(@NotNull PsiElement element) {
    if (element instanceof StubBasedPsiElementBase) {
      StubElement stub = ((StubBasedPsiElementBase<?>)element).getStub();
      if (stub != null) {
        StubElement nextSibling = StubTreeUtil.getNextSibling(stub);
        return nextSibling != null ? nextSibling.getPsi() : null;
      }
    }

    return element.getNextSibling();
  }

  /**
   * Mirror of getNextSibling: previous sibling stub when a stub is loaded, plain PSI previous
   * sibling otherwise.
   */
  @Nullable
  public static PsiElement getPrevSibling(@NotNull PsiElement element) {
    if (element instanceof StubBasedPsiElementBase) {
      StubElement stub = ((StubBasedPsiElementBase<?>)element).getStub();
      if (stub != null) {
        StubElement nextSibling = StubTreeUtil.getPrevSibling(stub);
        return nextSibling != null ? nextSibling.getPsi() : null;
      }
    }

    return element.getPrevSibling();
  }

  /**
   * Filters the full list of returned expressions down to instances of any of classes, keeping
   * their order; for example, passing JSFunctionExpression.class keeps only returned function
   * expressions.
   */
  @NotNull
  public static <T extends JSExpression> Collection<T> findReturnedExpressions(@NotNull final JSFunction function,
                                                                               @NotNull final Class<? extends T> ... classes) {
    final List<JSExpression> candidates = findReturnedExpressions(function);
    return candidates.stream().filter(c -> PsiTreeUtil.instanceOf(c, classes)).map(c -> (T)c).collect(Collectors.toList());
  }

  /**
   * With a stub, a shorthand arrow function is itself the holder of its returned expression, and
   * otherwise the holders are the function's return statements outside nested functions. A holder
   * adds its first expression child stub only when its stub reports that the expression was kept
   * in the stub, so this branch can return fewer expressions than the AST branch. Without a stub,
   * a shorthand arrow body is returned unparenthesized, and otherwise a visitor collects the
   * expression of each return statement it visits.
   */
  @NotNull
  public static List<JSExpression> findReturnedExpressions(@NotNull final JSFunction function) {
    final List<JSExpression> candidates = new SmartList<>();
    if (function instanceof StubBasedPsiElement
        && ((StubBasedPsiElement<?>)function).getStub() != null) {
      final List<? extends StubBasedPsiElement<?>> candidateParents;
      if (function.isShorthandArrowFunction()) {
        candidateParents = Collections.singletonList((StubBasedPsiElement)function);
      }
      else {
        candidateParents = findDescendants(function, RETURN_STATEMENT_TOKEN_SET, FUNCTIONS_TOKEN_SET);
      }
      for (StubBasedPsiElement<?> statement : candidateParents) {
        StubElement<?> parentStub = statement.getStub();
        // A function expression stub is checked for a kept shorthand arrow expression; any other
        // stub must be a return statement stub that kept its returned expression.
        if ((parentStub instanceof JSFunctionExpressionStub)
            ? ((JSFunctionExpressionStub)parentStub).keepsShorthandArrowFunctionReturnedExpression()
            : (parentStub instanceof JSReturnStatementStub)
              && ((JSReturnStatementStub)parentStub).keepsReturnedExpressionStub()
              ) {
          StubElement<?> expressionStub = StubTreeUtil.findChildStubByType(parentStub, JSExtendedLanguagesTokenSetProvider.EXPRESSIONS, false);
          if (expressionStub != null) {
            // The first stub child of an expression type is taken as the returned expression.
            candidates.add((JSExpression)expressionStub.getPsi());
          }
        }
      }
    }
    else {
      JSExpression expression = JSPsiImplUtils.getReturnedExpressionIfShorthandArrowFunction(function);
      // Only the shorthand arrow body is unparenthesized; expressions collected from return
      // statements below are added as they are.
      expression = JSUtils.unparenthesize(expression);
      if (expression != null) {
        candidates.add(expression);
      } else{
        function.acceptChildren(new JSRecursiveWalkingElementVisitor() {
          @Override
          public boolean visitAsFunction(@NotNull JSFunction function) {
            return true;
          }

          @Override
          public void visitJSReturnStatement(@NotNull JSReturnStatement node) {
            // A bare return has no expression and adds nothing.
            final JSExpression expression = node.getExpression();
            if (expression != null) {
              candidates.add(expression);
            }
          }
        });
      }
    }
    return candidates;
  }

  /**
   * First direct child whose type is in filter, with nothing to stop at.
   */
  @Nullable
  public static PsiElement getStubOrPsiChild(@NotNull StubBasedPsiElementBase<?> element,
                                             @NotNull TokenSet filter) {
    return getStubOrPsiChild(element, filter, TokenSet.EMPTY);
  }

  /**
   * Returns the first direct child whose type is in filter, unless a child whose type is in stopAt
   * comes first, in which case it returns null. For example, with filter {A}, stopAt {B} and
   * children [C, B, A] it returns null, while with [A, B] it returns A. It uses child stubs when a
   * stub is loaded and AST children otherwise.
   */
  @Nullable
  public static PsiElement getStubOrPsiChild(@NotNull StubBasedPsiElementBase<?> element,
                                             @NotNull TokenSet filter,
                                             @NotNull TokenSet stopAt) {
    final StubElement<?> stub = element.getStub();

    if (stub != null) {
      final StubElement<?> child = StubTreeUtil.getDirectChildren(stub).filter(
        childStub -> {
          final IStubElementType stubType = childStub.getStubType();
          if (filter.contains(stubType) ||
              stopAt.contains(stubType)) {
            return true;
          }
          return false;
        }).findFirst().orElse(null);
      if (child != null) {
        // The first hit may be a stop element, so it is checked again and only a filter match is
        // returned.
        return filter.contains(child.getStubType()) ? child.getPsi() : null;
      }
     } else {
      final ASTNode self = element.getNode();
      for (ASTNode child = self.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        final IElementType elementType = child.getElementType();
        if (filter.contains(elementType)) {
          return child.getPsi();
        }
        if (stopAt.contains(elementType)) break;
      }
    }

    return null;
  }

  /**
   * For JS files and JS stub elements with a loaded stub, returns the matching child stubs' PSI as
   * an array built by JSElement.ARRAY_FACTORY. Otherwise it takes the direct AST children of the
   * given types, which requires element to have a node.
   */
  public static PsiElement[] getChildrenByType(PsiElement element, TokenSet type) {
    if (element instanceof JSFileBaseImpl || element instanceof JSStubElementImpl) {
      final StubElement stub = element instanceof JSFileBaseImpl ? ((JSFileBaseImpl)element).getStub() : ((JSStubElementImpl<?, ?>)element).getStub();
      if (stub != null) {
        return stub.getChildrenByType(type, JSElement.ARRAY_FACTORY);
      }
    }

    ASTNode[] children = element.getNode().getChildren(type);
    PsiElement[] result = new PsiElement[children.length];
    for(int i = 0; i < children.length; ++i) {
      final ASTNode child = children[i];
      result[i] = child.getPsi();
    }
    return result;
  }

  @NotNull

  public static PsiElement calculateMeaningfulElement(@NotNull PsiElement resolveResult) {
    return calculateMeaningfulElement(resolveResult, null);
  }

  /**
   * Collects every meaningful element with no stop predicates, a fresh visited set and full
   * reference resolution.
   */
  @NotNull
  public static Collection<PsiElement> calculateMeaningfulElements(@NotNull PsiElement resolveResult) {
    return calculateMeaningfulElements(resolveResult, null, (x) -> false, (x) -> false, false);
  }

  @NotNull
  public static PsiElement calculateMeaningfulElement(@NotNull PsiElement resolveResult,
                                                      @Nullable Set<? super PsiElement> visited) {
    return calculateMeaningfulElement(resolveResult, visited, (x) -> false);
  }

  @NotNull
  public static PsiElement calculateMeaningfulElement(@NotNull PsiElement resolveResult,
                                                      @Nullable Set<? super PsiElement> visited,
                                                      @NotNull Predicate<? super PsiElement> stopAt) {
    return calculateMeaningfulElement(resolveResult, visited, stopAt, (x) -> false);
  }

  /**
   * Follows the reference chain and reduces it to one element: the single meaningful element when
   * exactly one is found, and resolveResult itself when none or several are found.
   */
  @NotNull
  public static PsiElement calculateMeaningfulElement(@NotNull PsiElement resolveResult,
                                                      @Nullable Set<? super PsiElement> visited,
                                                      @NotNull Predicate<? super PsiElement> stopAt,
                                                      @NotNull Predicate<? super PsiElement> stopBefore) {
    Collection<PsiElement> elements = calculateMeaningfulElements(resolveResult, visited, stopAt, stopBefore, false);
    return reduceToOneMeaningful(resolveResult, elements);
  }

  /**
   * Several results are ambiguous, so the starting element is kept; one result is returned as is,
   * and an empty collection falls back to resolveResult through chooseNotNull.
   */
  @NotNull
  private static PsiElement reduceToOneMeaningful(@NotNull PsiElement resolveResult, @NotNull Collection<PsiElement> allMeaningful) {
    if (allMeaningful.size() > 1) return resolveResult;
    return ObjectUtils.chooseNotNull(ContainerUtil.getFirstItem(allMeaningful), resolveResult);
  }

  /**
   * Follows resolveResult to the elements it ultimately stands for, recursively. The element is
   * returned alone when stopAt matches it or when visited already contains it, which breaks cycles
   * such as two variables initialized from each other. Each element kind fills referencedElements
   * directly or yields only a name, initializerReference, which is resolved locally afterwards.
   * With lightweightImprecise set, references are resolved only locally and goog.require calls are
   * skipped.
   */
  @NotNull
  public static Collection<PsiElement> calculateMeaningfulElements(@NotNull PsiElement resolveResult,
                                                                   @Nullable Set<? super PsiElement> visited,
                                                                   @NotNull Predicate<? super PsiElement> stopAt,
                                                                   @NotNull Predicate<? super PsiElement> stopBefore,
                                                                   boolean lightweightImprecise) {
    if (stopAt.test(resolveResult)) {
      return ContainerUtil.createMaybeSingletonList(resolveResult);
    }
    if (visited != null && !visited.add(resolveResult)) return ContainerUtil.createMaybeSingletonList(resolveResult);

    String initializerReference = null;
    Collection<PsiElement> referencedElements = new SmartList<>();
    boolean referencedViaExportAssignment = false;

    // For a variable the initializer decides the target: a reference expression resolves to its
    // declaration, a require call resolves to the required module's elements, a goog.require call
    // resolves through its module reference, and another call whose callee is a function
    // expression yields the function expressions it returns.
    if (resolveResult instanceof JSVariable) {
      JSExpression initializer = ((JSVariable)resolveResult).getInitializerOrStub();

      if (initializer instanceof JSReferenceExpression) {
        JSReferenceExpression ref = (JSReferenceExpression)initializer;
        // In lightweight mode the reference is resolved only by local scope lookup, giving at most
        // one element.
        Collection<PsiElement> resolved = lightweightImprecise
                                          ? ContainerUtil.createMaybeSingletonList(resolveReferenceLocally(ref, ref.getReferenceName()))
                                          : JSResolveResult.resolveReference(ref);
        referencedElements.addAll(resolved);
      }
      else if (initializer instanceof JSCallExpression && ((JSCallExpression)initializer).isRequireCall()) {
        referencedElements.addAll(getRequireCallReferencedElement((JSCallExpression)initializer));
      } else if (!lightweightImprecise &&
                 initializer instanceof JSCallExpression &&
                 JSGclReferenceContributor.isGoogRequireCall(((JSCallExpression)initializer).getStubSafeMethodExpression())) {
        JSGclModuleReference reference = JSGclReferenceContributor.getGclModuleReference((JSCallExpression)initializer);
        if (reference != null) {
          referencedElements.addAll(JSResolveResult.resolveReference(reference));
        }
      } else if (initializer instanceof JSCallExpression) {
        JSExpression methodExpression = JSUtils.unparenthesize(((JSCallExpression)initializer).getStubSafeMethodExpression());
        if (methodExpression instanceof JSFunctionExpression) {
          // Only function expressions returned from the called function are kept; for example, a
          // variable set to the result of an immediately invoked function that returns a function
          // gets that inner function.
          Collection<JSFunctionExpression> returnedExpressions = findReturnedExpressions((JSFunctionExpression)methodExpression, JSFunctionExpression.class);
          referencedElements.addAll(returnedExpressions);
        }
      }

      // The initializer text is kept as a name for local lookup, and is used below only if nothing
      // was resolved above.
      String initializerText = ((JSVariable)resolveResult).getLiteralOrReferenceInitializerText();
      if (initializerText != null && JSSymbolUtil.isValidPropertyName(initializerText)) {
        initializerReference = initializerText;
      }

      // { a }  = { a: 1 }
      PsiElement parent = resolveResult.getParent();
      // Only when the initializer gave nothing: the destructuring property's reference points at
      // the matching property of the source object.
      if (parent instanceof JSDestructuringProperty && referencedElements.isEmpty()) {
        PsiReference reference = parent.getReference();
        if (reference instanceof JSDestructuringPropertyReference) {
          JSDestructuringPropertyReference ref = (JSDestructuringPropertyReference)reference;
          Collection<PsiElement> resolved = lightweightImprecise
                                            ? ContainerUtil.createMaybeSingletonList(resolveReferenceLocally(ref, ref.getCanonicalText()))
                                            : JSResolveResult.resolveReference(ref);
          referencedElements.addAll(resolved);
        }
      }
    }
    else if (resolveResult instanceof JSProperty) {
      // A getter property whose return type comes from a require call resolves to the required
      // module's elements; any other property yields only its initializer reference name.
      if (((JSProperty)resolveResult).isGetProperty() && resolveResult instanceof JSFunction) {
        JSType type = ((JSFunction)resolveResult).getReturnType();
        if (type instanceof JSRequireCallExpressionType) {
          referencedElements.addAll(resolveRequireCallReference(resolveResult, ((JSRequireCallExpressionType)type).resolveReferencedModule()));
        }
      }
      else {
        initializerReference = JSPsiImplUtils.getInitializerReference(((JSProperty)resolveResult));
      }
    }
    else if (resolveResult instanceof JSDefinitionExpression) {
      // A definition expression provides both a name and possibly require-call targets; the name
      // is used only if the require lookup adds nothing.
      initializerReference = JSPsiImplUtils.getInitializerReference(((JSDefinitionExpression)resolveResult));

      JSType type = ((JSDefinitionExpression)resolveResult).getJSType();
      if (type instanceof JSRequireCallExpressionType) {
        referencedElements.addAll(resolveRequireCallReference(resolveResult, ((JSRequireCallExpressionType)type).resolveReferencedModule()));
      }
    }
    else if (resolveResult instanceof TypeScriptImportStatement) {
      Collection<? extends PsiElement> importElements = ((TypeScriptImportStatement)resolveResult).findReferencedElements();
      referencedElements.addAll(importElements);
    }
    else if (resolveResult instanceof ES6ImportExportSpecifierAlias) {
      PsiElement element = ((ES6ImportExportSpecifierAlias)resolveResult).findAliasedElement();
      ContainerUtil.addIfNotNull(referencedElements, element);
    }
    else if (resolveResult instanceof ES6ImportedExportedDefaultBinding) {
      Collection<PsiElement> elements = ((ES6ImportedExportedDefaultBinding)resolveResult).findReferencedElements();
      referencedElements.addAll(elements);
    }
    else if (resolveResult instanceof JSExportAssignment) {
      // An export assignment prefers a reference name; only without one does it take its stub-safe
      // element directly, and the flag enables the overload check further down.
      initializerReference = ((JSExportAssignment)resolveResult).getInitializerReference();
      if (initializerReference == null) {
        ContainerUtil.addIfNotNull(referencedElements, ((JSExportAssignment)resolveResult).getStubSafeElement());
      }
      referencedViaExportAssignment = true;
    } else if (resolveResult instanceof ES6ImportExportSpecifier) {
      // Specifiers resolve through the ES6 specifier lookup, keeping only valid results.
      ResolveResult[] results = ES6PsiUtil.resolveSymbolForSpecifier((ES6ImportExportSpecifier)resolveResult);
      referencedElements.addAll(JSResolveUtil.getValidResults(results));
    } else if (resolveResult instanceof TypeScriptPropertySignature) {
      // A property signature whose type is an indexed access on a typeof import with a string
      // literal index resolves through the literal's text reference, ignoring results flagged as
      // too many candidates. Otherwise a typeof of an unqualified reference yields that
      // reference's name for local lookup.
      TypeScriptPropertySignature propertySignature = (TypeScriptPropertySignature)resolveResult;
      if (isImportReference(propertySignature.getTypeDeclaration()) && propertySignature.getTypeDeclaration() instanceof TypeScriptIndexedAccessType) {
        TypeScriptIndexedAccessType indexedAccessType = (TypeScriptIndexedAccessType)propertySignature.getTypeDeclaration();
        if (indexedAccessType.getParameterTypeElement() instanceof TypeScriptStringLiteralType &&
            ((TypeScriptStringLiteralType)indexedAccessType.getParameterTypeElement()).getExpression() instanceof JSLiteralExpression &&
            ((JSLiteralExpression)((TypeScriptStringLiteralType)indexedAccessType.getParameterTypeElement()).getExpression()).getReference() instanceof JSLiteralTextReference) {
          JSLiteralTextReference literalTextReference = (JSLiteralTextReference)((JSLiteralExpression)((TypeScriptStringLiteralType)indexedAccessType.getParameterTypeElement()).getExpression()).getReference();
          ResolveResult[] results = literalTextReference.multiResolve(false);
          if (!JSResolveResult.isTooManyCandidatesResult(results)) {
            referencedElements.addAll(JSResolveUtil.getValidResults(results));
          }
        }
      } else {
        JSReferenceExpression localReference = getTypeofLocalReference(propertySignature.getTypeDeclaration());
        if (localReference != null) {
          initializerReference = localReference.getReferenceName();
        }
      }
    }

    // Name-based fallback, used only when nothing was resolved directly. After an export
    // assignment, a TypeScript function is accepted only if it has exactly one signature, so an
    // overloaded function leaves the chain at the export assignment.
    if (initializerReference != null && referencedElements.isEmpty()) {
      PsiElement localResolved = resolveLocally(initializerReference, resolveResult);

      if (localResolved != null && (!referencedViaExportAssignment ||
                                    !(localResolved instanceof TypeScriptFunction) || TypeScriptPsiUtil.getAllOverloadSignatures((TypeScriptFunction)localResolved).size() == 1)) {
        ContainerUtil.addIfNotNull(referencedElements, localResolved);
      }
    }

    // Nothing to follow, so the element itself is the meaningful result.
    if (referencedElements.isEmpty()) {
      return ContainerUtil.createMaybeSingletonList(resolveResult);
    }
    else {
      final List<PsiElement> result = new SmartList<>();
      for (PsiElement element : referencedElements) {
        // The visited set is created on first use and then shared by every recursive call; a set
        // supplied by the caller is filled in place.
        if (visited == null) visited = new HashSet<>();

        // If any referenced element matches stopBefore, the whole result becomes resolveResult
        // alone, discarding results already gathered from earlier referenced elements.
        if (stopBefore.test(element)) {
          return ContainerUtil.createMaybeSingletonList(resolveResult);
        }

        result.addAll(calculateMeaningfulElements(element, visited, stopAt, stopBefore, lightweightImprecise));
      }
      return result;
    }
  }

  /**
   * True for an indexed access type whose owner is a single type that TypeScriptPsiUtil reports as
   * a typeof import.
   */
  private static boolean isImportReference(@Nullable JSTypeDeclaration type) {
    return type instanceof TypeScriptIndexedAccessType &&
           ((TypeScriptIndexedAccessType)type).getOwnerTypeElement() instanceof TypeScriptSingleType &&
           TypeScriptPsiUtil.isTypeofImport((TypeScriptSingleType)((TypeScriptIndexedAccessType)type).getOwnerTypeElement());
  }

  /**
   * Returns the operand of a typeof type when it is an unqualified reference expression; a
   * qualified operand, a non-reference operand or any other type gives null.
   */
  @Nullable
  private static JSReferenceExpression getTypeofLocalReference(@Nullable JSTypeDeclaration type) {
    if (type instanceof TypeScriptTypeofType) {
      TypeScriptTypeofType typeofType = (TypeScriptTypeofType)type;

      if (typeofType.getExpression() instanceof JSReferenceExpression) {
        JSReferenceExpression referenceExpression = (JSReferenceExpression)typeofType.getExpression();
        return referenceExpression.getQualifier() == null ? referenceExpression : null;
      }
      return null;
    }
    return null;
  }

  /**
   * Stop predicate for calculateTargetElement. It returns false, meaning keep following the chain,
   * for import-like elements: variables initialized by a require call (using the nearest
   * destructuring initializer), parameters bound to a require argument, import statements,
   * aliases, default bindings, export assignments, and property signatures typed as an import or
   * as typeof a locally resolved import element. It also returns false for definition expressions
   * and shorthand ES6 properties that CommonJSUtil treats as an export namespace, either through
   * their namespace alone or through their name appended to it. Every other element stops the
   * chain.
   */
  private static final Predicate<PsiElement> IS_TARGET = (element) -> {
    boolean isImport = false;
    if (element instanceof JSVariable) {
      JSExpression initializer = JSDestructuringUtil.getNearestInitializerStubSafely(((JSVariable)element));
      isImport = initializer instanceof JSCallExpression && ((JSCallExpression)initializer).isRequireCall()
                 ||
                 element instanceof JSParameter && JSSymbolUtil.getParameterInitializationIfRequireArgument(((JSParameter)element)) != null
        ;
    }
    else if (isImportElement(element)) {
      isImport = true;
    }
    else if (element instanceof TypeScriptPropertySignature) {
      JSTypeDeclaration typeDeclaration = ((TypeScriptPropertySignature)element).getTypeDeclaration();
      if (isImportReference(typeDeclaration)) {
        isImport = true;
      }
      else {
        JSReferenceExpression localReference = JSStubBasedPsiTreeUtil.getTypeofLocalReference(typeDeclaration);
        if (localReference != null) {
          String referenceName = localReference.getReferenceName();
          if (referenceName != null && isImportElement(JSStubBasedPsiTreeUtil.resolveLocally(referenceName, localReference, false))) {
            isImport = true;
          }
        }
      }
    }
    if (isImport) {
      return false;
    }

    boolean isExport = false;
    if (element instanceof JSDefinitionExpression ||
        element instanceof ES6Property && ((ES6Property)element).isShorthanded()) {
      // Both element kinds admitted above are treated as qualified named elements and
      // JSElementBase instances for the cast.
      String name = ((JSQualifiedNamedElement)element).getName();
      JSQualifiedName ns = ((JSElementBase)element).getJSNamespace().getQualifiedName();
      isExport = CommonJSUtil.isExportNamespace(ns) ||
                 name != null && CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.create(name, ns));
    }
    return !isExport;
  };

  /**
   * Export assignments are counted here together with the import forms, so IS_TARGET and
   * calculateMeaningfulElements treat them alike.
   */
  private static boolean isImportElement(@Nullable PsiElement element) {
    return element instanceof TypeScriptImportStatement ||
           element instanceof ES6ImportExportSpecifierAlias ||
           element instanceof ES6ImportedExportedDefaultBinding ||
           element instanceof JSExportAssignment;
  }

  /**
   * Follows the alias chain until IS_TARGET accepts an element, then reduces the result to one
   * element.
   */
  @NotNull
  public static PsiElement calculateTargetElement(@NotNull PsiElement resolveResult) {
    return calculateMeaningfulElement(resolveResult, null, IS_TARGET);
  }

  /**
   * Highlighting variant: it also keeps following properties whose initializer is a reference, and
   * it refuses to step onto a parameter that is not a TypeScript field parameter, returning the
   * original element instead.
   */
  @NotNull
  public static PsiElement calculateTargetElementForHighlighting(@NotNull PsiElement resolveResult) {
    return calculateMeaningfulElement(resolveResult, null, SEMANTIC_HIGHLIGHTING_STOP_AT, SEMANTIC_HIGHLIGHTING_STOP_BEFORE);
  }

  /**
   * Stops where IS_TARGET stops, except for properties whose initializer is a reference, which are
   * followed further.
   */
  private static final Predicate<PsiElement> SEMANTIC_HIGHLIGHTING_STOP_AT = (element) -> {
    if (!IS_TARGET.test(element)) {
      return false;
    }

    if (element instanceof JSProperty &&
        JSPsiImplUtils.getInitializerReference(((JSProperty)element)) != null) {
      return false;
    }

    return true;
  };
  /**
   * Checked against each referenced element before recursing; a plain parameter match collapses
   * the result to the element that referenced it.
   */
  private static final Predicate<PsiElement> SEMANTIC_HIGHLIGHTING_STOP_BEFORE = (element) ->
    element instanceof JSParameter && !TypeScriptPsiUtil.isFieldParameter(((JSParameter)element));

  /**
   * Reads the module path from the call's single literal argument and unquotes it; a missing
   * literal or a literal without a significant value gives an empty list.
   */
  @NotNull
  private static Collection<PsiElement> getRequireCallReferencedElement(JSCallExpression initializer) {
    JSLiteralExpression argument = findRequireCallArgument(initializer);
    final String referencePath = argument != null ? argument.getSignificantValue() : null;
    if (referencePath == null) return ContainerUtil.emptyList();

    return resolveRequireCallReference(initializer, StringUtil.unquoteString(referencePath));
  }

  /**
   * Resolves a module name against the context's file. For each resolved JS file, inside an AMD
   * module it takes the file's default AMD module function: a reference return type is resolved
   * locally from its source element, or from the function itself when that is null, and any other
   * return type yields the function's returned expressions. Outside AMD it takes the file's
   * exported elements. A file with no candidates is returned itself, and results that are not JS
   * files pass through unchanged.
   */
  @NotNull
  private static Collection<PsiElement> resolveRequireCallReference(@NotNull PsiElement context, @Nullable String unquotedModuleName) {
    if (unquotedModuleName == null) return ContainerUtil.emptyList();

    Collection<PsiElement> files = JSFileReferencesUtil.resolveModuleReference(context.getContainingFile(), unquotedModuleName);

    if (files.isEmpty()) return ContainerUtil.emptyList();

    final ArrayList<PsiElement> result = new ArrayList<>();
    for (PsiElement element : files) {
      if (element instanceof JSFile) {
        Collection<PsiElement> candidates = new SmartList<>();

        JSFile file = (JSFile)element;

        if (JSAmdPsiUtil.isWithinAmdModule(context)) {
          JSFunctionExpression defaultAmdModule = JSAmdModulesIndex.findDefaultAmdModule(file);
          if (defaultAmdModule != null) {
            JSType returnType = defaultAmdModule.getReturnType();
            if (returnType instanceof JSReferenceType) {
              PsiElement sourceElement = returnType.getSourceElement();
              if (sourceElement == null) {
                sourceElement = defaultAmdModule;
              }
              ContainerUtil.addIfNotNull(candidates, resolveLocally(((JSReferenceType)returnType).getReferenceName(), sourceElement));
            } else {
              candidates.addAll(findReturnedExpressions(defaultAmdModule, JSExpression.class));
            }
          }
        } else {
          candidates.addAll(JSResolveUtil.getExportedElements(file));
        }

        if (candidates.isEmpty()) {
          result.add(file);
        } else {
          result.addAll(candidates);
        }
      }
      else {
        result.add(element);
      }
    }

    return result;
  }

  /**
   * Accepts only a call containing exactly one literal descendant; for example, a require whose
   * argument is a concatenation of two string literals has two and gives null.
   */
  @Nullable
  public static JSLiteralExpression findRequireCallArgument(@NotNull JSCallExpression callExpression) {
    Collection<JSLiteralExpression> expressions = findDescendants(callExpression, JSStubElementTypes.LITERAL_EXPRESSION);
    return expressions.size() == 1? expressions.iterator().next() : null;
  }

  /**
   * Finds the element a doc comment describes. Inside a property, function or variable it is that
   * owner; inside a var statement it is the first variable, or null if there are none; elsewhere
   * it is the next non-whitespace sibling, dropped if that sibling has a different doc comment of
   * its own. An assignment found this way is replaced by its definition expression when it has
   * one.
   */
  @Nullable
  public static PsiElement findAssociatedElement(@NotNull JSDocComment psiComment) {
    PsiElement parent = psiComment.getContext();
    PsiElement next = null;
    if (!(parent instanceof JSProperty || parent instanceof JSFunction || parent instanceof JSVariable )) {
      if (parent instanceof JSVarStatement) {
        JSVariable[] variables = ((JSVarStatement)parent).getStubSafeVariables();
        if (variables.length > 0) {
          next = variables[0];
        }
      }
      else {
        // The empty loop body skips whitespace; the sibling helper is stub-aware, so with a stub
        // this moves to the next stub sibling.
        for (next = getNextSibling(psiComment); next instanceof PsiWhiteSpace; next = getNextSibling(next)) {
        }

        if (next != null) {
          JSDocComment nextDoc = JSStubBasedPsiTreeUtil.findDocComment(next);
          // A following element that owns another doc comment belongs to that comment, so this one
          // is left without an associated element.
          if (nextDoc != null && nextDoc != psiComment) {
            next = null;
          }
        }
      }
    }
    else {
      next = parent;
    }

    if (next instanceof JSAssignmentExpression) {
      JSDefinitionExpression definitionExpression = ((JSAssignmentExpression)next).getDefinitionExpression();
      if (definitionExpression != null) {
        next = definitionExpression;
      }
    }
    return next;
  }

  /**
   * Returns the first child of an expression type, from the stub tree when a stub is loaded and
   * from the AST otherwise, or null when there is none.
   */
  @Nullable
  public static JSExpression findStubSafeChildExpression(StubBasedPsiElementBase<?> element) {
    StubElement<?> stub = element.getStub();
    if (stub != null) {
      StubElement<?> expressionStub = StubTreeUtil.findChildStubByType(stub, JSExtendedLanguagesTokenSetProvider.EXPRESSIONS, true);
      return expressionStub != null ? ((JSExpression) expressionStub.getPsi()) : null;
    }
    else {
      ASTNode exprNode = element.getNode().findChildByType(JSExtendedLanguagesTokenSetProvider.EXPRESSIONS);
      return exprNode != null ? (JSExpression) exprNode.getPsi() : null;
    }
  }

  /**
   * All direct children of a file or module, with no type or class filter.
   */
  public static Stream<? extends PsiElement> getFileOrModuleChildrenStream(@NotNull PsiElement fileOrModule) {
    return getFilteredFileOrModuleChildrenStream(fileOrModule, null, null);
  }

  /**
   * When the file has a stub tree, or a JS stub element has a green stub, children come from the
   * child stubs and only stubSearchFilter applies, so psiSearchFilter has an effect only on the
   * AST branch. Without a stub, PSI children are filtered by class and then by element type, and a
   * child with no node passes the type filter. Both branches return a lazy sequential stream in
   * child order.
   */
  @NotNull
  public static <T extends PsiElement> Stream<T> getFilteredFileOrModuleChildrenStream(@NotNull PsiElement fileOrModule,
                                                                                      @Nullable TokenSet stubSearchFilter,
                                                                                      @Nullable Class<T> psiSearchFilter) {
    StubElement<?> stub = null;
    Pair<StubTree, FileElement> stubOrTree = null;
    if (fileOrModule instanceof PsiFileImpl) {
       stubOrTree = ((PsiFileImpl)fileOrModule).getStubTreeOrFileElement();
      if (stubOrTree.first != null) {
        stub = stubOrTree.first.getRoot();
      }
    } else if (fileOrModule instanceof JSStubElementImpl) {
      stub = ((JSStubElementImpl<?, ?>)fileOrModule).getGreenStub();
    }

    if (stub != null) {
      return stub.getChildrenStubs().stream()
        .filter(el -> stubSearchFilter == null || stubSearchFilter.contains(el.getStubType()))
        .map(childStub -> (T)childStub.getPsi());
    }
    else {
      JBIterable<? extends PsiElement> iterable = SyntaxTraverser.psiTraverser().children(fileOrModule);
      if (psiSearchFilter != null) {
        iterable = iterable.filter(psiSearchFilter);
      }
      if (stubSearchFilter != null) {
        iterable = iterable.filter(
          element -> {
            ASTNode node = element.getNode();
            return node == null || stubSearchFilter.contains(node.getElementType());
          }
        );
      }
      if (stubOrTree != null) {
        stubOrTree.getFirst();
      }
      Spliterator<T> spliterator = Spliterators.spliteratorUnknownSize(iterable.iterator(), Spliterator.ORDERED);
      return StreamSupport.stream(spliterator, false);
    }
  }

  /**
   * Convenience overload without a visited set and with full resolution.
   */
  @NotNull
  public static Collection<JSFunctionWithSubstitutor> calculatePossibleFunctions(@NotNull PsiElement element,
                                                                                 @Nullable PsiElement methodExpression,
                                                                                 boolean includeRawSignatures) {
    return calculatePossibleFunctions(element, methodExpression, null, includeRawSignatures, false);
  }
  /**
   * Finds the function signatures a call through element may invoke. A TypeScript proxy is
   * unwrapped to its backing element. The alias chain is then followed but stops at TypeScript
   * elements with an explicit type annotation, so a typed declaration is kept as it is. The result
   * is reduced with element, not the unwrapped one, as the fallback, and then each element kind is
   * mapped to its functions; unmatched kinds end in an empty list.
   */
  @NotNull
  public static Collection<JSFunctionWithSubstitutor> calculatePossibleFunctions(@NotNull PsiElement element,
                                                                                 @Nullable PsiElement methodExpression,
                                                                                 @Nullable Set<PsiElement> visited,
                                                                                 boolean includeRawSignatures,
                                                                                 boolean lightweightImprecise) {
    PsiElement originalElement = element instanceof TypeScriptProxyImplicitElementWithBackingItem ?
      ((TypeScriptProxyImplicitElementWithBackingItem)element).getBackingElement() :
      element;
    boolean isTypeScript = DialectDetector.isTypeScript(originalElement);
    Collection<PsiElement> allMeaningful = calculateMeaningfulElements(originalElement, visited, (el) ->
      isTypeScript
      && DialectDetector.isTypeScript(el)
      && el instanceof JSTypeDeclarationOwner &&
      ((JSTypeDeclarationOwner)el).getTypeElement() != null, (x) -> false, lightweightImprecise);
    final PsiElement meaningful = reduceToOneMeaningful(element, allMeaningful);

    if (meaningful instanceof JSFunctionItem) {
      // An overload implementation is replaced by its overload declarations, which become the
      // candidate signatures.
      if (meaningful instanceof TypeScriptFunction && (((TypeScriptFunction)meaningful).isOverloadImplementation())) {
        List<TypeScriptFunction> overloads = ((TypeScriptFunction)meaningful).getOverloadDeclarations();
        return ContainerUtil.map(overloads, JSPsiImplUtils.TO_FUNCTION_WITH_SUBSTITUTOR);
      }
      // A getter is not a callable signature here, so null is passed on instead of the function.
      final JSFunctionItem function = !((JSFunctionItem)meaningful).isGetProperty() ? (JSFunctionItem)meaningful : null;
      return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(function);
    }
    else if (meaningful instanceof JSInitializerOwner && !isTypeScript) {
      final JSExpression initializer = ((JSInitializerOwner)meaningful).getInitializerOrStub();
      if (initializer instanceof JSFunctionItem) {
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(((JSFunctionItem)initializer));
      }
      else if (initializer instanceof ES6Class) {
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(((ES6Class)initializer).getConstructor());
      }
    }

    if (meaningful instanceof JSVariable) {
      final JSVariable jsVariable = (JSVariable)meaningful;
      // An untyped variable, or any variable outside TypeScript, is judged by its rightmost
      // initializer when that is a function.
      if (!isTypeScript || jsVariable.getTypeElement() == null) {
        final JSExpression initializer = JSPsiImplUtils.getRightmostInitializer(jsVariable);
        if (initializer instanceof JSFunctionItem) {
          return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(((JSFunctionItem)initializer));
        }
      }

      // Next tries a function the variable is declared to construct; otherwise in TypeScript,
      // unless lightweight, the signature chooser decides from the variable's type.
      JSFunctionExpression constructsFunction = JSPsiImplUtils.findConstructsFunction(meaningful);
      if (constructsFunction != null) {
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(constructsFunction);
      }
      else if (isTypeScript && !lightweightImprecise) {
        return TypeScriptSignatureChooser.calculatePossibleFunctionForVariable(jsVariable, methodExpression, visited, includeRawSignatures);
      }
    }
    else if (meaningful instanceof JSField) {
      // Fields are handled only by the TypeScript signature chooser and only in full-resolution
      // mode.
      if (isTypeScript && !lightweightImprecise) {
        return TypeScriptSignatureChooser.calculatePossibleFunctionForVariable((JSField)meaningful, methodExpression, visited, includeRawSignatures);
      }
    }
    else if (meaningful instanceof JSProperty) {
      final JSFunction value = ((JSProperty)meaningful).tryGetFunctionInitializer();
      if (value != null) return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(value);
    }
    else if (meaningful instanceof JSDefinitionExpression) {
      final JSExpression initializer = ((JSDefinitionExpression)meaningful).getInitializerOrStub();
      if (initializer instanceof JSFunctionItem) {
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(((JSFunctionItem)initializer));
      }
      JSFunctionExpression constructsFunction = JSPsiImplUtils.findConstructsFunction(meaningful);
      if (constructsFunction != null) {
        return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(constructsFunction);
      }
    }
    else if (meaningful instanceof JSImplicitElement) {
      final PsiElement parent = meaningful.getParent();

      if (parent instanceof JSLiteralExpressionImpl) {
        JSObjectLiteralExpression nextArgument = null;
        final JSLiteralExpressionStub stub = (JSLiteralExpressionStub)((JSLiteralExpressionImpl)parent).getStub();

        if (stub != null) {
          StubElement nextSibling = StubTreeUtil.getNextSibling(stub);
          if (nextSibling instanceof JSObjectLiteralExpressionStub) {
            nextArgument = (JSObjectLiteralExpression)((JSObjectLiteralExpressionStub)nextSibling).getPsi();
          }
        }
        else {
          final PsiElement grandParent = parent.getParent();

          if (grandParent instanceof JSArgumentList) {
            final JSExpression[] arguments = ((JSArgumentList)grandParent).getArguments();
            if (arguments.length == 2 && arguments[0] == parent && arguments[1] instanceof JSObjectLiteralExpression) {
              nextArgument = (JSObjectLiteralExpression)arguments[1];
            }
          }
        }

        if (nextArgument != null) {
          final JSProperty property = nextArgument.findProperty("construct");

          if (property != null) {
            final JSFunction function = property.tryGetFunctionInitializer();

            if (function != null) {
              return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(function);
            }
          }
        }
      }
      else if (parent instanceof JSDocComment) {
        // An implicit element from a doc comment takes the function that the comment's associated
        // element constructs.
        final PsiElement associatedElement = JSStubBasedPsiTreeUtil.findAssociatedElement((JSDocComment)parent);
        final JSFunctionExpression constructsFunction = associatedElement != null ?
                                                        JSPsiImplUtils.findConstructsFunction(associatedElement) : null;

        if (constructsFunction != null) {
          return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(constructsFunction);
        }
      }
    }
    else if (meaningful instanceof TypeScriptClass) {
      // Class constructors are returned only when a call expression is given or raw signatures
      // were requested; otherwise the class falls through to the implicit-element check below.
      if (methodExpression != null || includeRawSignatures) {
        return TypeScriptUtil.resolveConstructorFunctions(((TypeScriptClass)meaningful), methodExpression);
      }
    }
    else if (meaningful instanceof ES6Class) {
      return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(((ES6Class)meaningful).getConstructor());
    } else if (meaningful instanceof TypeScriptImportStatement) {
      // The visited set guards against import cycles; each referenced element of the import is
      // processed with the same set, and the results are concatenated.
      if (visited != null && visited.contains(meaningful)) {
        // each import statement is processed only once to avoid cycles
        return Collections.emptyList();
      }

      Collection<JSFunctionWithSubstitutor> result = new ArrayList<>();
      Set<PsiElement> visitedReferenced = visited != null ? visited : new HashSet<>();
      visitedReferenced.add(meaningful);
      for (PsiElement referenced : ((TypeScriptImportStatement)meaningful).findReferencedElements()) {
        result.addAll(calculatePossibleFunctions(referenced, methodExpression, visitedReferenced, includeRawSignatures, lightweightImprecise));
      }
      return result;
    }

    // Last resort: the first implicit function among the element's indexing data provides the
    // signature.
    if (meaningful instanceof JSImplicitElementProvider) {
      final JSElementIndexingData data = ((JSImplicitElementProvider)meaningful).getIndexingData();
      if (data != null) {
        final Collection<JSImplicitElement> implicitElements = data.getImplicitElements();

        if (implicitElements != null) {
          for (JSImplicitElement implicitElement : implicitElements) {
            if (implicitElement instanceof JSImplicitFunctionImpl) {
              return JSPsiImplUtils.TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR.apply(((JSImplicitFunctionImpl)implicitElement));
            }
          }
        }
      }
    }
    return ContainerUtil.emptyList();
  }

  /**
   * Runs a stub index query limited to a single file, passing each matching element to processor;
   * the boolean is the index's result.
   */
  public static <Key, Psi extends PsiElement> boolean processElementsForFile(
    @NotNull StubIndexKey<Key, Psi> indexKey,
    @NotNull Key key,
    @NotNull Project project,
    @NotNull PsiFile scope,
    @NotNull Class<Psi> requiredClass,
    @NotNull Processor<? super Psi> processor) {
    return StubIndex.getInstance().processElements(indexKey, key, project, GlobalSearchScope.fileScope(scope), requiredClass, processor);
  }

  /**
   * With no file there is nothing to permit, so the computation runs directly; otherwise it runs
   * with AST loading forced on for that file.
   */
  @Nullable
  public static <T, E extends Throwable> T forceAllowTreeLoading(@Nullable PsiFile psiFile, @NotNull ThrowableComputable<? extends T, E> computable) throws E {
    return psiFile == null ? computable.compute() : AstLoadingFilter.forceAllowTreeLoading(psiFile, computable);
  }

  /**
   * For an element with a loaded stub, returns its context only when the stub is an ObjectStubBase
   * that is not dangling, and null otherwise. Elements without a stub, or that are not stub-based,
   * return the plain PSI parent.
   */
  @Nullable
  public static PsiElement getParentOrNull(@NotNull PsiElement element) {
    if (!(element instanceof StubBasedPsiElementBase)) return element.getParent();
    final StubElement<?> stub = ((StubBasedPsiElementBase<?>)element).getStub();
    if (stub == null) {
      return element.getParent();
    }
    return stub instanceof ObjectStubBase && !((ObjectStubBase<?>)stub).isDangling() ? element.getContext() : null;
  }

  /**
   * Orders two stub-based elements by stub id when both have ObjectStubBase green stubs, which
   * needs no AST. Any other pair, including a mixed pair, is ordered by text offset.
   */
  public static final Comparator<PsiElement> TEXT_OFFSET_COMPARATOR = (@NotNull PsiElement a, @NotNull PsiElement b) -> {
    if (a instanceof StubBasedPsiElementBase && b instanceof StubBasedPsiElementBase) {
      StubElement<?> aStub = ((StubBasedPsiElementBase<?>)a).getGreenStub();
      StubElement<?> bStub = ((StubBasedPsiElementBase<?>)b).getGreenStub();
      if (aStub instanceof ObjectStubBase && bStub instanceof ObjectStubBase) {
        return Integer.compare(((ObjectStubBase<?>)aStub).getStubId(), ((ObjectStubBase<?>)bStub).getStubId());
      }
    }
    return Integer.compare(a.getTextOffset(), b.getTextOffset());
  };
}
