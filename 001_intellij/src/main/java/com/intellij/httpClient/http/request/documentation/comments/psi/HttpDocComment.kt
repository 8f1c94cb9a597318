package com.intellij.httpClient.http.request.documentation.comments.psi

import com.intellij.psi.PsiComment

/** A documentation comment before a request; the `.http` parser in use makes none. */
interface HttpDocComment : PsiComment
