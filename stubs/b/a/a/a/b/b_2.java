/*
 * Stand-in for the object wrapper interface of Google's dynamic-loading library, which no
 * registry here serves, with its Binder stub.
 */
package b.a.a.a.b;

import android.os.IBinder;
import android.os.IInterface;

public interface b_2 extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    abstract class a_2 extends b.a.a.a.c.c.b_2 implements b_2 {
        protected a_2() {
            super(DESCRIPTOR);
        }

        /** The local wrapper behind a binder, or a proxy for a remote one; null for null. */
        public static b_2 g(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof b_2) {
                return (b_2) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy extends b.a.a.a.c.c.a_2 implements b_2 {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }
        }
    }
}
