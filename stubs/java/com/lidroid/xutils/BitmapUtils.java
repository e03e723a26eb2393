// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils;

/**
 * The app only declares fields of this type and never creates or calls one.
 */
public class BitmapUtils {
}
