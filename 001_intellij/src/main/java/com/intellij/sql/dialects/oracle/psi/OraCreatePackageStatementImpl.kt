package com.intellij.sql.dialects.oracle.psi

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.sql.psi.impl.SqlCreateStatementImpl

/** Oracle's CREATE PACKAGE statement. */
class OraCreatePackageStatementImpl(node: ASTNode, parent: PsiElement?) : SqlCreateStatementImpl(node, parent)
