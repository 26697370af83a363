// Stand-in for de.monks.libs.layout.StyleRegistry (outside layout library that can't be had here): the style singleton
// under its other name, see Styles.
package de.monks.libs.layout;

public class StyleRegistry extends Styles {}
