// Stand-in for the platform's contributors of names to the go-to popups.
package com.intellij.navigation

interface ChooseByNameContributor
