// Stand-in for the web symbols framework's HTML support of a framework (nothing of it is called here).
package com.intellij.html.webSymbols

interface WebSymbolsFrameworkHtmlSupport
