// Stand-in for the web symbols framework's XML extension: attributes and namespace prefixes that web symbols provide
// (no web symbols provide any here).
package com.intellij.html.webSymbols

import com.intellij.xml.XmlExtension

open class WebSymbolsXmlExtension : XmlExtension()
