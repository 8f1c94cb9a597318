// Stand-in for the platform's delete handler of a selection (only its type is named here).
package com.intellij.ide

interface DeleteProvider
