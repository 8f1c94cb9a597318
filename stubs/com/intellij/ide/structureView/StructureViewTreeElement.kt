// Stand-in for the platform's structure view: an element of the tree.
package com.intellij.ide.structureView

interface StructureViewTreeElement
