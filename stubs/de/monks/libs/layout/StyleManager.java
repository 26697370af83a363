// Stand-in for de.monks.libs.layout.StyleManager (outside layout library that can't be had here): the style singleton
// under its other name, see Styles.
package de.monks.libs.layout;

public class StyleManager extends Styles {}
