package com.intellij.lang.javascript.editor
