/*
 * Parses and lexes text with the ParserDefinition registered for a language, outside any project,
 * and offers small helpers over the resulting AST. parse builds a PsiBuilder over the definition's
 * lexer and runs its parser with the file node type. tree prints that AST through DebugUtil.
 * childTypes, children and tokens give the tests plain lists they can compare.
 */
package com.intellij.sql.dialects;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

/** Plays the host: parses a text with the parser definition the descriptor registers for the language. */
public final class ParseTrees {
  private ParseTrees() {
  }

  public static ASTNode parse(Language language, String text) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    // No project is given to the lexer or the parser.
    PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(definition, definition.createLexer(null), text);
    return definition.createParser(null).parse(definition.getFileNodeType(), builder);
  }

  public static String tree(Language language, String text) {
    return DebugUtil.treeToString(parse(language, text), true);
  }

  /** The types of the node's children, leaves and whitespace left out. */
  public static List<String> childTypes(ASTNode node) {
    List<String> types = new ArrayList<>();
    for (ASTNode child : node.getChildren()) {
      // A child with no children but an error description is still kept, so an error element that
      // covers no text, such as a missing ')', is listed.
      if (child.getChildren().length > 0 || child.getErrorDescription() != null) types.add(child.getElementType().toString());
    }
    return types;
  }

  public static List<ASTNode> children(ASTNode node, String type) {
    List<ASTNode> result = new ArrayList<>();
    for (ASTNode child : node.getChildren()) {
      // Types are matched by their printed name, such as ERROR_ELEMENT or TSQL_BATCH_BLOCK.
      if (child.getElementType().toString().equals(type)) result.add(child);
    }
    return result;
  }

  public static List<IElementType> tokens(Language language, String text) {
    Lexer lexer = LanguageParserDefinitions.INSTANCE.forLanguage(language).createLexer(null);
    lexer.start(text);
    List<IElementType> tokens = new ArrayList<>();
    // Lexing stops when the token type becomes null at the end of the text; whitespace tokens are
    // kept.
    for (; lexer.getTokenType() != null; lexer.advance()) tokens.add(lexer.getTokenType());
    return tokens;
  }
}
