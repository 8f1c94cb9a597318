package com.intellij.sql.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement

/** CREATE SYNONYM: its name, then the object it stands for. */
class SqlCreateSynonymStatementImpl(node: ASTNode, parent: PsiElement?) : SqlCreateStatementImpl(node, parent)
