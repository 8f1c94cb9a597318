/*
 * A parameter list block that exposes its parameter children to the chained-methods formatter
 * through ParameterListBlock. As a typed block, its children come from the same typed sub-block
 * visitor, and this class only filters them by type.
 */
package com.intellij.lang.typescript.formatter.blocks;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.formatter.JSBlockContext;
import com.intellij.lang.javascript.formatter.blocks.alignment.ASTNodeBasedAlignmentFactory;
import com.intellij.webcore.formatter.chainedMethods.ParameterBlock;
import com.intellij.webcore.formatter.chainedMethods.ParameterListBlock;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypedJSParameterListBlock extends TypedJSBlock implements ParameterListBlock {

  public TypedJSParameterListBlock(@NotNull final ASTNode node,
                                   @Nullable final Alignment alignment,
                                   @Nullable final Indent indent,
                                   @Nullable final Wrap wrap,
                                   @Nullable final ASTNodeBasedAlignmentFactory sharedAlignmentFactory,
                                   @NotNull final JSBlockContext jsBlockContext) {
    super(node, alignment, indent, wrap, sharedAlignmentFactory, jsBlockContext);
  }

  @Override
  public List<ParameterBlock> getParameterBlocks() {
    // Builds a new list on each call by scanning getSubBlocks in order and keeping only children
    // that implement ParameterBlock; other children are skipped. If no child qualifies, the result
    // is an empty list, not null.
    final List<ParameterBlock> parameterSubBlocks = new ArrayList<>();
    for (Block block : getSubBlocks()) {
      if (block instanceof ParameterBlock) {
        parameterSubBlocks.add((ParameterBlock)block);
      }
    }
    return parameterSubBlocks;
  }
}
