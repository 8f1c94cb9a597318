/*
 * A parameter block whose wrap and alignment are set after construction through setters, not from
 * the constructor arguments. The chained-methods ParameterBlock contract reads them back through
 * the getters.
 */
package com.intellij.lang.typescript.formatter.blocks;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.formatter.JSBlockContext;
import com.intellij.lang.javascript.formatter.blocks.alignment.ASTNodeBasedAlignmentFactory;
import com.intellij.webcore.formatter.chainedMethods.ParameterBlock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypedJSParameterBlock extends TypedJSBlock implements ParameterBlock {

  /**
   * Null until setParameterWrap is called. Because getWrap returns this field, the wrap passed to
   * the constructor is never reported by getWrap.
   */
  private Wrap myParameterWrap;
  private Alignment myAlignment;

  public TypedJSParameterBlock(@NotNull final ASTNode node,
                               @Nullable final Alignment alignment,
                               @Nullable final Indent indent,
                               @Nullable final Wrap wrap,
                               @Nullable final ASTNodeBasedAlignmentFactory alignmentFactory,
                               @NotNull final JSBlockContext jsBlockContext) {
    super(node, alignment, indent, wrap, alignmentFactory, jsBlockContext);
  }

  public void setParameterWrap(@Nullable final Wrap parameterWrap) {
    myParameterWrap = parameterWrap;
  }

  public void setAlignment(@Nullable final Alignment alignment) {
    myAlignment = alignment;
  }

  @Nullable
  @Override
  public Wrap getWrap() {
    return myParameterWrap;
  }

  /**
   * Same rule as the wrap: the constructor's alignment is hidden, and null is returned until
   * setAlignment runs.
   */
  @Nullable
  @Override
  public Alignment getAlignment() {
    return myAlignment;
  }
}
