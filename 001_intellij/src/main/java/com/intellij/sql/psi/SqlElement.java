package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

/** A SQL PSI element. */
public interface SqlElement extends PsiElement {
}
