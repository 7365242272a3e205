/*
 * Binder interface through which a listener receives the names of invalidated tables.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface MultiInstanceInvalidationCallback extends IInterface {

    /**
     * Replacing each '$' with '.' yields the dotted interface name used as the Binder descriptor.
     */
    public static final String DESCRIPTOR = "androidx$room$IMultiInstanceInvalidationCallback".replace('$', '.');

    /**
     * Receives the names of invalidated tables.
     *
     * @param tables the invalidated tables.
     */
    abstract void onInvalidated(String[] tables) throws RemoteException;
}
