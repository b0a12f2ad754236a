/*
 * Stand-in for the circle delegate interface of Google's map client library, which no registry
 * here serves.
 */
package b.a.a.a.c.c;

import android.os.IInterface;

public interface g extends IInterface {
}
