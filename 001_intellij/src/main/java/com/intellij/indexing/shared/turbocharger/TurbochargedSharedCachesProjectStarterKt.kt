package com.intellij.indexing.shared.turbocharger
