/*
 * Holds Closeable handles so they can all be released in one call.
 */
package xyz.belretra.common;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Набор подписок, закрываемых вместе
 */
public class CloseableSet {
    protected final List<Closeable> closeables = new ArrayList<>();

    public synchronized void add( Closeable closeable ){
        closeables.add(closeable);
    }

    /**
     * Закрывает все подписки и забывает их; ошибка закрытия записывается в журнал
     */
    public void closeAll(){
        List<Closeable> list;
        synchronized( this ){
            // The list is copied and cleared under the lock and closed outside it, so no lock is
            // held while close() runs, and entries added meanwhile wait for the next closeAll().
            list = new ArrayList<>(closeables);
            closeables.clear();
        }
        for( Closeable closeable : list ){
            try {
                // Null entries are skipped, and an IOException is logged while the loop moves on.
                if( closeable!=null )closeable.close();
            } catch (IOException ex) {
                Logger.getLogger(CloseableSet.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
