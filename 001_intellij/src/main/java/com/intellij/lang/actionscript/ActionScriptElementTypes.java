/*
 * Declares two ActionScript composite element types, a goto statement and a conditional compile
 * block, each of whose createCompositeNode builds the matching ActionScript PSI node.
 */
package com.intellij.lang.actionscript;

import com.intellij.lang.ASTNode;
import com.intellij.lang.actionscript.psi.impl.ActionScriptGotoStatementImpl;
import com.intellij.lang.javascript.JSCompositeElementType;
import com.intellij.lang.javascript.psi.ecmal4.impl.ActionScriptConditionalCompileBlockImpl;
import com.intellij.lang.javascript.types.JSBlockStatementEagerElementType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public interface ActionScriptElementTypes extends ActionScriptStubElementTypes {
  IElementType GOTO_STATEMENT = new JSCompositeElementType("GOTO_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new ActionScriptGotoStatementImpl(this);
    }
  };

  /**
   * Unlike the goto type, this one extends the eager block statement element type, while still
   * creating its own ActionScript conditional block node.
   */
  IElementType CONDITIONAL_COMPILE_BLOCK_STATEMENT = new JSBlockStatementEagerElementType("CONDITIONAL_COMPILE_BLOCK_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new ActionScriptConditionalCompileBlockImpl(this);
    }
  };
}
