/*
 * Declares one method that maps a given GL object to a GL object.
 */
package qualavex.aquariumdemo;

import javax.microedition.khronos.opengles.GL;

interface GLWrapper {
        GL wrap(GL gl);
}
