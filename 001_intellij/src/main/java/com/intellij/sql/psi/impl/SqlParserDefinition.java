/*
 * Holds what every dialect's ParserDefinition shares. A subclass passes its file node type in and
 * still supplies its lexer and parser.
 */
package com.intellij.sql.psi.impl;

import com.intellij.lang.ParserDefinition;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlTokens;

/** What a dialect's parser definitions share: whitespace, comments and the file node. */
public abstract class SqlParserDefinition implements ParserDefinition {
  /**
   * Holds only WHITE_SPACE tokens, and one shared instance serves all dialects.
   */
  private static final TokenSet WHITESPACES = TokenSet.create(TokenType.WHITE_SPACE);
  private final IElementType myFileType;

  protected SqlParserDefinition(IElementType fileType) {
    myFileType = fileType;
  }

  @Override
  public IElementType getFileNodeType() {
    return myFileType;
  }

  @Override
  public TokenSet getWhitespaceTokens() {
    return WHITESPACES;
  }

  @Override
  public TokenSet getCommentTokens() {
    // Comments count as comment tokens rather than whitespace. They stay in the tree, where
    // getTokens and the sibling lookups filter them out.
    return SqlTokens.COMMENTS;
  }
}
