package com.intellij.sql.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement

/** A DDL statement that holds a definition clause of an object rather than naming one (RENAME old TO new). */
class SqlDefinitionHolderStatementImpl(node: ASTNode, parent: PsiElement?) : SqlDdlStatementImpl(node, parent)
