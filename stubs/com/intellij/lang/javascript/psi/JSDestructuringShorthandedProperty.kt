// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a shorthand property of a destructuring
// pattern ({a} = obj), whose reference points to the destructured object's property.
package com.intellij.lang.javascript.psi

interface JSDestructuringShorthandedProperty : JSElement
