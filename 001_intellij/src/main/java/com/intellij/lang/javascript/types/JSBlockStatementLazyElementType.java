/*
 * Lazily parsed, reparseable element type for JavaScript block statements, with async and
 * generator flags fixed per instance. The heavy path runs doParseContents, then the chameleon
 * overload of doParseCharSequence, then the shared builder overload; the light-tree path reaches
 * the same builder overload from parseContents. The builder overload builds the whole block under
 * a single root node of this type. isReparseable decides whether edited text can replace the node
 * as one block without a wider reparse.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.LighterLazyParseableNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSLanguageUtil;
import com.intellij.lang.javascript.JSLexerUtil;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.parsing.JavaScriptParser;
import com.intellij.lang.javascript.psi.impl.JSBlockStatementImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.ParsingDiagnostics;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILightLazyParseableElementType;
import com.intellij.psi.tree.IReparseableElementType;
import com.intellij.util.diff.FlyweightCapableTreeStructure;

import java.util.Iterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSBlockStatementLazyElementType extends IReparseableElementType
         implements JSBlockStatementElementType, TemplateDataElementType.TemplateAwareElementType,
                    ICompositeElementType, ILightLazyParseableElementType

{
  /**
   * Both flags are handed to the parser's fillBuilderData before every parse, so every block of
   * this instance is parsed with the same two settings.
   */
  private final boolean isAsyncContext;
  private final boolean isGeneratorContext;

  public JSBlockStatementLazyElementType(@NotNull final JSLanguageDialect language, boolean isAsyncContext, boolean isGeneratorContext) {
    super("BLOCK_STATEMENT", language);
    this.isAsyncContext = isAsyncContext;
    this.isGeneratorContext = isGeneratorContext;
  }

  /**
   * Lexes the new text with the lexer of the file's language and lets advanceBlockStatement
   * consume tokens through an iterator. The result is true only if the helper reports success and
   * the lexer has no token left. Trailing tokens after the block leave a non-null token type, so
   * the answer is false.
   */
  @Override
  public boolean isReparseable(final @NotNull ASTNode currentNode, final @NotNull CharSequence newText, final @NotNull Language fileLanguage,
                               final @NotNull Project project) {

    final Lexer lexer = ((ParserDefinition)LanguageParserDefinitions.INSTANCE.forLanguage(fileLanguage)).createLexer(project);
    lexer.start(newText);
    boolean advanced = JSLexerUtil.advanceBlockStatement(new Iterator<IElementType>() {
      public boolean hasNext() {
        return lexer.getTokenType() != null;
      }

      // Returns the current token and then advances, so when the helper stops, the lexer rests on
      // the first token it did not consume; the check at the end relies on this.
      public IElementType next() {
        final IElementType result = lexer.getTokenType();
        lexer.advance();
        return result;
      }

    });

    return advanced && lexer.getTokenType() == null;
  }

  @Override
  @NotNull
  public TreeElement createTreeElement(final @NotNull CharSequence text) {
    // Both factory methods wrap the raw text in a block node without parsing it; the text is
    // parsed later through doParseContents or parseContents.
    return new JSBlockStatementImpl(this, text);
  }

  @Override
  @NotNull
  public ASTNode createNode(final CharSequence text) {
    return new JSBlockStatementImpl(this, text);
  }

  @Override
  protected ASTNode doParseContents(@NotNull final ASTNode chameleon, final @NotNull PsiElement psi) {
    // Outer ranges are computed for the base JavascriptLanguage, while the callback parses the
    // remaining characters with this type's own dialect.
    final ASTNode tree = TemplateDataElementType.parseWithOuterAndRemoveRangesApplied(chameleon, JavascriptLanguage.INSTANCE,
                                                                                      charsToParse -> doParseCharSequence(chameleon, charsToParse,
                                                                                                                           psi.getProject()));
    return tree.getFirstChildNode();
  }

  @NotNull
  private ASTNode doParseCharSequence(@NotNull ASTNode chameleon, @NotNull CharSequence chars, final @NotNull Project project) {
    // Parse time is measured in nanoseconds and reported to ParsingDiagnostics before the tree is
    // taken from the builder.
    final long started = System.nanoTime();
    final PsiBuilder builder = doParseCharSequence(chameleon, null, chars, project);
    ParsingDiagnostics.registerParse(builder, getLanguage(), System.nanoTime() - started);
    return builder.getTreeBuilt();
  }

  /**
   * Expects one of the two chameleons; when the AST chameleon is null, the light chameleon is
   * required, and requireNonNull throws if it is null as well.
   */
  @NotNull
  private PsiBuilder doParseCharSequence(@Nullable ASTNode astChameleon, @Nullable LighterLazyParseableNode lighterAstChameleon,
                                         @NotNull CharSequence chars, @NotNull Project project) {
    // The constructor passes a JSLanguageDialect to the parent type, so this cast holds for every
    // instance.
    final JSLanguageDialect language = (JSLanguageDialect)getLanguage();
    final PsiBuilder builder = astChameleon != null
                               ? PsiBuilderFactory.getInstance().createBuilder(project, astChameleon, null, language, chars)
                               : PsiBuilderFactory.getInstance()
                                 .createBuilder(project, Objects.requireNonNull(lighterAstChameleon), null, language, chars);

    JavaScriptParser<?, ?, ?, ?> jsParser = JSLanguageUtil.createJSParser(language, builder);
    // The flags must reach the parser before the block body is parsed.
    jsParser.fillBuilderData(isAsyncContext, isGeneratorContext);
    // The root marker opens before the body is parsed and is closed with this type, so every
    // parsed statement ends up under one node of this type.
    final PsiBuilder.Marker root = builder.mark();
    jsParser.getStatementParser().parseBlockBodyDeeply(false);
    root.done(this);
    return builder;
  }

  @Override
  public boolean reuseCollapsedTokens() {
    return true;
  }

  @Override
  @NotNull
  public ASTNode createCompositeNode() {
    // Creates an empty block node with no text, unlike the two text-based factories above.
    return new JSBlockStatementImpl(this, null);
  }

  @Override
  @NotNull
  public FlyweightCapableTreeStructure<LighterASTNode> parseContents(@NotNull LighterLazyParseableNode chameleon) {
    PsiFile file = chameleon.getContainingFile();
    // A file is needed here because it is the only source of the project in this method.
    assert file != null : "Let's add LighterLazyParseableNode#getProject() method";
    final Project project = file.getProject();
    PsiBuilder builder = doParseCharSequence(null, chameleon, chameleon.getText(), project);

    return builder.getLightTree();
  }
}
