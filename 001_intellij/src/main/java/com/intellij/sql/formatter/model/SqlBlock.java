package com.intellij.sql.formatter.model;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of the SQL formatting model: the consecutive nodes it covers, its role in its parent, and the alignment, wrap and
 * indent the formatter gives it.
 */
public class SqlBlock {
  public Alignment myAlign;
  public Wrap myWrap;
  public Indent myIndent;
  protected final List<ASTNode> myNodes = new ArrayList<>();
  protected SqlFormattingContext context;
  protected BlockRole myRole;

  /** Takes [nodes] and the context of its parent, then builds what is below it. */
  public void setup(List<ASTNode> nodes, SqlFormattingContext context, BlockRole role) {
    // This adds to the node list rather than replacing it, so setup should run only once per
    // block.
    myNodes.addAll(nodes);
    this.context = context;
    myRole = role;
    // Last, because building sub-blocks reads the nodes, context and role set above.
    buildSubBlocks();
  }

  protected void buildSubBlocks() {
  }

  public List<SqlBlock> getSubBlocks() {
    // With no sub-blocks by default, a plain block is a leaf.
    return List.of();
  }

  public BlockRole getRole() {
    return myRole;
  }

  public List<ASTNode> getNodes() {
    return myNodes;
  }

  public TextRange getTextRange() {
    // A block with no nodes gets an empty range instead of failing.
    if (myNodes.isEmpty()) return TextRange.EMPTY_RANGE;
    ASTNode last = myNodes.get(myNodes.size() - 1);
    // From the start of the first node to the end of the last. For nodes at 10 (length 4) and 20
    // (length 6), the range is 10..26.
    return new TextRange(myNodes.get(0).getStartOffset(), last.getStartOffset() + last.getTextLength());
  }
}
