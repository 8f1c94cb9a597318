/*
 * Stub-backed lazy element type for JavaScript embedded in another file. Its text is stored
 * unparsed in a LazyParseableElement and parsed only when its contents are requested. Both the AST
 * path and the light-tree path pick a dialect through JSEmbeddedContentImpl.getLanguageForParser,
 * build a layered lexer with createStripperLexer and end in doParseJS. Stubs are built either from
 * PSI or from a stream, and both go through JSEmbeddedContentStubImpl.
 */
package com.intellij.lang.javascript.types;

import com.intellij.embedding.EmbeddingElementType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.LighterLazyParseableNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSFlexAdapter;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSLanguageUtil;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript._JSInHtmlStripper;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.javascript.parsing.JavaScriptParser;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.impl.JSEmbeddedContentImpl;
import com.intellij.lang.javascript.psi.stubs.JSEmbeddedContentStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSEmbeddedContentStubImpl;
import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.LayeredLexer;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.MergingLexerAdapter;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LazyParseableElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.ICustomParsingType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementTypeBase;
import com.intellij.psi.tree.ILightLazyParseableElementType;
import com.intellij.util.CharTable;
import com.intellij.util.diff.FlyweightCapableTreeStructure;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSEmbeddedContentElementType extends JSStubElementType<JSEmbeddedContentStub, JSEmbeddedContent>
  implements EmbeddingElementType, ICustomParsingType, ILazyParseableElementTypeBase, ILightLazyParseableElementType,
             JSEmbeddedBlockElementType, TemplateDataElementType.TemplateAwareElementType {
  /**
   * May be null. This code only stores it and returns it through getForcedLanguage.
   */
  @Nullable
  private final JSLanguageDialect myForcedLanguage;


  /**
   * The type name is the prefix followed by EMBEDDED_CONTENT; for example, a prefix of "JS:" gives
   * "JS:EMBEDDED_CONTENT".
   */
  public JSEmbeddedContentElementType(@Nullable final JSLanguageDialect forcedLanguage, @NotNull final String externalIdPrefix) {
    super(externalIdPrefix+"EMBEDDED_CONTENT");
    myForcedLanguage = forcedLanguage;
  }

  @Override
  @NotNull
  public TreeElement createTreeElement(final @NotNull CharSequence text) {
    return new LazyParseableElement(this, text);
  }

  /**
   * The char table is ignored and nothing is parsed here; the text is only wrapped in a lazy
   * element, and parsing is deferred to parseContents.
   */
  @Override
  @NotNull
  public ASTNode parse(final @NotNull CharSequence text, final @NotNull CharTable table) {
    final TreeElement treeElement = createTreeElement(text);
    return treeElement;
  }

  /**
   * The base layer runs _JSInHtmlStripper through a FlexAdapter, and the MergingLexerAdapter joins
   * each run of consecutive tokens whose types are in XML_JS_TEXT_SET into a single token. A
   * second layer then re-lexes every XML_JS_TEXT token with a JavaScript lexer set up from the
   * dialect's options.
   */
  protected Lexer createStripperLexer(final Language baseLanguage) {
    final LayeredLexer stripperLexer = new LayeredLexer(
      new MergingLexerAdapter(new FlexAdapter(new _JSInHtmlStripper()), JSTokenTypes.XML_JS_TEXT_SET));

    DialectOptionHolder optionHolder;
    // A language that is not a JavaScript dialect falls back to the options of the default
    // language level's dialect.
    if (baseLanguage instanceof JSLanguageDialect) {
      JSLanguageDialect jsDialect = (JSLanguageDialect)baseLanguage;
      optionHolder = jsDialect.getOptionHolder();
    }
    else {
      optionHolder = JSLanguageLevel.DEFAULT.getDialect().getOptionHolder();
    }

    stripperLexer.registerLayer(new JSFlexAdapter(optionHolder), JSTokenTypes.XML_JS_TEXT);
    return stripperLexer;
  }

  @Override
  @Nullable
  public PsiElement construct(final @NotNull ASTNode node) {
    return new JSEmbeddedContentImpl(node);
  }

  @Nullable
  public JSLanguageDialect getForcedLanguage() {
    return myForcedLanguage;
  }

  /**
   * Rebuilds a stub from serialized data; createStub below builds one from live PSI, and both
   * attach this type to the stub.
   */
  @Override
  @NotNull
  public JSEmbeddedContentStub deserialize(final @NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
    return new JSEmbeddedContentStubImpl(dataStream, parentStub, this);
  }

  @Override
  @NotNull
  public JSEmbeddedContentStub createStub(final @NotNull JSEmbeddedContent psi, final StubElement parentStub) {
    return new JSEmbeddedContentStubImpl(psi, parentStub, this);
  }


  /**
   * The dialect is chosen from this type, the containing file and the project. Outer-language
   * ranges are removed before the callback parses the remaining characters, and only the first
   * child of the resulting tree is returned.
   */
  public ASTNode parseContents(@NotNull final ASTNode chameleon) {
    PsiElement psi = chameleon.getPsi();
    final PsiFile file = psi.getContainingFile();
    final Project project = psi.getProject();
    final JSLanguageDialect language = JSEmbeddedContentImpl.getLanguageForParser(this, file, project);
    final ASTNode tree = TemplateDataElementType
      .parseWithOuterAndRemoveRangesApplied(chameleon, language, charsToParse ->
        doParseCharSequence(chameleon, charsToParse, language, project));
    return tree.getFirstChildNode();
  }

  @NotNull
  private ASTNode doParseCharSequence(@NotNull ASTNode chameleon, @NotNull CharSequence charsToParse,
                                      @NotNull JSLanguageDialect language, @NotNull Project project) {
    // A new stripper lexer is created for every parse and handed to the builder together with the
    // already stripped characters.
    final Lexer baseLexer = createStripperLexer(language);
    PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(project, chameleon, baseLexer, language, charsToParse);
    doParseJS(language, builder);
    final ASTNode tree = builder.getTreeBuilt();
    return tree;
  }


  /**
   * Unlike the AST path, this path does no outer-range removal; the chameleon's full text goes
   * straight to the builder, and the light tree is returned instead of an AST.
   */
  @Override
  @NotNull
  public FlyweightCapableTreeStructure<LighterASTNode> parseContents(@NotNull LighterLazyParseableNode chameleon) {
    PsiFile file = chameleon.getContainingFile();
    assert file != null : "Let's add LighterLazyParseableNode#getProject() method";
    final Project project = file.getProject();
    final JSLanguageDialect language = JSEmbeddedContentImpl.getLanguageForParser(this, file, project);
    final Lexer baseLexer = createStripperLexer(language);
    PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(project, chameleon, baseLexer, language, chameleon.getText());
    doParseJS(language, builder);
    return builder.getLightTree();
  }

  /**
   * Both parse paths end here, so the AST and light trees come from the same parseJS call, which
   * receives this element type.
   */
  private void doParseJS(@NotNull final JSLanguageDialect language, @NotNull final PsiBuilder builder) {
    JavaScriptParser<?, ?, ?, ?> parser = JSLanguageUtil.createJSParser(language, builder);
    parser.parseJS(this);
  }
}
