package com.intellij.sql.psi.impl.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.pratt.MutableMarker;
import com.intellij.psi.tree.IElementType;

import java.util.LinkedList;

/** The state of one parse: the builder, the stack of operators being parsed, and whether the statement's separator was seen. */
public class SqlParserContext {
  private final PsiBuilder myBuilder;
  private final LinkedList<IElementType> myStack = new LinkedList<>();
  private boolean mySeparatorParsed;

  public SqlParserContext(PsiBuilder builder) {
    myBuilder = builder;
  }

  public PsiBuilder getBuilder() {
    return myBuilder;
  }

  /**
   * This is the live field, not a copy, so changes made through it are the context's own.
   */
  public LinkedList<IElementType> getStack() {
    return myStack;
  }

  public MutableMarker mark() {
    // Every marker is given this context's own stack object, the same one that getStack returns.
    return new MutableMarker(myStack, myBuilder);
  }

  /** Counts the current statement as ended though no separator token follows it. */
  public void statementSeparatorParsed() {
    mySeparatorParsed = true;
  }

  boolean isStatementSeparatorParsed() {
    return mySeparatorParsed;
  }

  void startStatement() {
    // Clears the flag that statementSeparatorParsed sets, so the flag only ever speaks for the
    // statement started last.
    mySeparatorParsed = false;
  }
}
