// Stand-in for de.monks.libs.layout.LayoutFonts (outside layout library that can't be had here): the font look-up
// under its other name, see FontManager.
package de.monks.libs.layout;

public class LayoutFonts extends FontManager {}
