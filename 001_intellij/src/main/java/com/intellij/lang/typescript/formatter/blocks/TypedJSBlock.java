/*
 * A formatting block for typed JavaScript dialects that reuses the JavaScript block logic. It
 * swaps in a typed sub-block visitor to build its children and a typed spacing processor to space
 * them. Both read the shared block context, which also supplies the language this block reports.
 */
package com.intellij.lang.typescript.formatter.blocks;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.BlockEx;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.formatter.JSBlockContext;
import com.intellij.lang.javascript.formatter.blocks.JSBlock;
import com.intellij.lang.javascript.formatter.blocks.SubBlockVisitor;
import com.intellij.lang.javascript.formatter.blocks.alignment.ASTNodeBasedAlignmentFactory;
import com.intellij.lang.typescript.formatter.TypedJSSpacingProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypedJSBlock extends JSBlock implements BlockEx {

  public TypedJSBlock(@NotNull final ASTNode node,
                      @Nullable final Alignment alignment,
                      @Nullable final Indent indent,
                      @Nullable final Wrap wrap,
                      @Nullable final ASTNodeBasedAlignmentFactory sharedAlignmentFactory,
                      @NotNull final JSBlockContext jsBlockContext) {
    super(node, alignment, indent, wrap, sharedAlignmentFactory, jsBlockContext);
  }

  /**
   * The typed visitor gets this block, its shared alignment factory and its context, so the
   * children it builds share alignments with this block.
   */
  @Override
  protected SubBlockVisitor createSubBlockVisitor() {
    return new TypedJSSubBlockVisitor(this, mySharedAlignmentFactory, myBlockContext);
  }

  @Override
  protected Spacing calculateSpacing(final ASTNode child1, final ASTNode child2) {
    // A new processor is made for each pair of adjacent children. It gets the parent node, both
    // children, the top-level settings, the dialect and the dialect settings, and computes the
    // spacing once.
    final TypedJSSpacingProcessor processor =
      new TypedJSSpacingProcessor(myNode, child1, child2, myBlockContext.getTopSettings(), myBlockContext.getDialect(), myDialectSettings);
    return processor.calcSpacing();
  }

  @Override
  protected boolean isChainedCallsFormattingSupported() {
    // Returning true lets the base block apply its chained-call formatting to this block.
    return true;
  }

  @Nullable
  @Override
  public Language getLanguage() {
    // Reports the dialect from the context rather than a fixed language, so one class serves
    // whichever dialect the context carries.
    return myBlockContext.getDialect();
  }
}
