// Stand-in for the Matisse picker library (not served by any registry): see README.
package com.zhihu.matisse.engine.impl;

/** The thumbnail loader a picker is told to use; the system picker draws its own. */
public class PicassoEngine {
}
