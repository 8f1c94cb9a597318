// Stand-in for the JavaScript plug-in's structure view: the factory of its nodes.
package com.intellij.lang.javascript.structureView

interface JSNodeFactory
