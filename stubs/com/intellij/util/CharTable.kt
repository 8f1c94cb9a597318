// Stand-in for the platform's character table of a tree: the texts its leaves share (none are interned here).
package com.intellij.util

interface CharTable
