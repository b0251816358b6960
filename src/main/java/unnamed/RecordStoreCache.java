/*
 * Stores byte arrays under string keys, each with an expiry time, in MIDP record stores. The data
 * lives in one store. A second store holds the whole index of key to record id and expiry as a
 * single record, mirrored in two in-memory maps. init must run first because it creates the maps
 * and loads the index. put and get open the data store on demand and close it again when done, and
 * an expired entry is dropped when it is read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreCache {
    /**
     * Data store; null while closed, opened by openStore and closed again after each put or get.
     */
    private static RecordStore recordStore = null;
    /**
     * Index store; opened by loadIndex and kept open until close.
     */
    private static RecordStore indexStore = null;

    /**
     * Key to data record id; put, remove, the low-space wipe and loadIndex keep its key set equal
     * to keyToTime's.
     */
    private static Hashtable keyToIndex;
    /**
     * Key to absolute expiry, in the same units as TimeUtil.currentSeconds(true).
     */
    private static Hashtable keyToTime;

    /**
     * When false, put and remove do nothing and get returns null.
     */
    private static boolean enabled = true;

    /**
     * Must be called before put or get, which use the maps; calling it again discards the
     * in-memory maps and rereads the index.
     */
    public static void init() throws RecordStoreException, IOException {
        keyToIndex = new Hashtable();
        keyToTime = new Hashtable();
        loadIndex();
    }

    /**
     * Each handle is nulled even when closing it fails, so later opens start from a fresh handle.
     */
    public static void close() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            } finally {
                recordStore = null;
            }
        }

        if (indexStore != null) {
            try {
                indexStore.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            } finally {
                indexStore = null;
            }
        }
    }

    /**
     * Open stores are closed first because RMS refuses to delete a store that is open; a store
     * that does not exist is only logged.
     */
    private static void deleteStores() throws RecordStoreException {
        if (recordStore != null || indexStore != null) close();
        
        // Delete both record stores
        try {
            RecordStore.deleteRecordStore("MATCACHE");
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        }

        try {
            RecordStore.deleteRecordStore("MATCACHE_INDEX");
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The store opens lazily. Below 10000 free bytes, the data store is wiped, both maps are
     * cleared and the emptied index is saved at once. On failure recordStore stays null.
     */
    private static void openStore() {
        if (!enabled) return;

        if (recordStore == null) {
            try {
                recordStore = RecordStore.openRecordStore("MATCACHE", true);

                // In case of low possible storage, remove entire store
                if (recordStore.getSizeAvailable() < 10000) {
                    // The maps are cleared along with the store because the record ids they hold
                    // no longer exist.
                    recordStore.closeRecordStore();
                    RecordStore.deleteRecordStore("MATCACHE");
                    recordStore = RecordStore.openRecordStore("MATCACHE", true);
                    keyToIndex.clear();
                    keyToTime.clear();
                    saveIndex();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The data store is held only for the length of one put or get; recordStore is nulled even if
     * the store was not open.
     */
    private static void closeStore() throws RecordStoreException {
        if (!enabled) return;

        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } finally {
            recordStore = null;
        }
    }

    /**
     * Index layout: an int count, then for each entry a UTF key, an int record id and a long
     * expiry, all in record 1, the first id a new store hands out. If the store is full, both
     * stores are deleted and an empty index store is reopened.
     */
    private static void loadIndex() throws RecordStoreException, IOException {
        // Index file management
        try {
            indexStore = RecordStore.openRecordStore("MATCACHE_INDEX", true);

            int nRecords = indexStore.getNumRecords();
            if (nRecords != 0) {
                byte[] indexData = indexStore.getRecord(1);

                ByteArrayInputStream indexByteIn = new ByteArrayInputStream(indexData);
                DataInputStream dataIn = new DataInputStream(indexByteIn);

                // Read the key-index pairs
                final int nEntries = dataIn.readInt();
                for (int i = 0; i < nEntries; i++) {
                    String key = dataIn.readUTF();
                    int index = dataIn.readInt();
                    long time = dataIn.readLong();

                    // Create integer object
                    Integer boxed = new Integer(index);

                    // Store key/value pair
                    keyToIndex.put(key, boxed);
                    keyToTime.put(key, new Long(time));
                }
            }
        } catch (RecordStoreFullException ex) {
            // Remove record stores and reopen
            try {
                deleteStores();
                indexStore = RecordStore.openRecordStore("MATCACHE_INDEX", true);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the whole index from the maps in the layout loadIndex reads; failures are only
     * printed, so the stored index can lag behind the maps.
     */
    private static void saveIndex() {
        try {
            ByteArrayOutputStream indexByteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(indexByteOut);

            // Persist current index
            Enumeration keys = keyToIndex.keys();

            // The count goes first so loadIndex knows how many entries follow.
            dataOut.writeInt(keyToIndex.size());
            while (keys.hasMoreElements()) {
                final String key = (String)keys.nextElement();
                final int index = ((Integer)keyToIndex.get(key)).intValue();
                // Every key in keyToIndex must also be in keyToTime, or the unboxing throws and
                // nothing is written.
                final long time = ((Long)keyToTime.get(key)).longValue();

                dataOut.writeUTF(key);
                dataOut.writeInt(index);
                dataOut.writeLong(time);
            }

            final byte[] indexData = indexByteOut.toByteArray();

            // File is stored in one large record
            if (indexStore.getNumRecords() == 0) {
                // Append index data
                indexStore.addRecord(indexData, 0, indexData.length);
            } else {
                // Update index record
                indexStore.setRecord(1, indexData, 0, indexData.length);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The expiration is absolute, in TimeUtil.currentSeconds(true) units; for example, the current
     * value plus 3600 keeps the entry for an hour. If openStore failed, recordStore is null and
     * the write throws inside its try block, so nothing is stored, but the index is still saved.
     */
    public static void put(String key, byte[] data, final long expiration) {
        if (!enabled) return;

        openStore();

        // If entry exists already
        if (keyToIndex.containsKey(key)) {
            try {
                final int index = ((Integer)keyToIndex.get(key)).intValue();

                // Write record
                recordStore.setRecord(index, data, 0, data.length);

                // Rewriting the existing record keeps its id, so only the expiry changes in the
                // index.
                keyToTime.put(key, new Long(expiration));
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Add content to the record store 
                final int index = recordStore.addRecord(data, 0, data.length);

                // Store recordIndex for populating
                final Integer boxed = new Integer(index);

                keyToIndex.put(key, boxed);
                keyToTime.put(key, new Long(expiration));
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        // Save index
        try {
            saveIndex();
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called only from get while the data store is open; it saves the index even when the key was
     * absent.
     */
    private static void remove(final String key) {
        if (!enabled) return;

        if (keyToIndex.containsKey(key)) {
            try {
                final int index = ((Integer)keyToIndex.get(key)).intValue();
                recordStore.deleteRecord(index);
                keyToIndex.remove(key);
                keyToTime.remove(key);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        saveIndex();
    }

    /**
     * Returns null when the key is unknown, expired or unreadable. The finally block closes the
     * data store on every path that opened it.
     */
    public static byte[] get(String key) {
        if (!enabled) return null;

        // Return the cached value if present and not timed out
        if (keyToIndex.containsKey(key)) {
            openStore();

            try {
                // Don't return timed out values
                if (((Long)keyToTime.get(key)).longValue() < TimeUtil.currentSeconds(true)) {
                    remove(key);
                    return null;
                }

                // Can be safely casted to integer
                return recordStore.getRecord(Integer.parseInt(keyToIndex.get(key).toString()));
            } catch (final Exception e) {
                return null;
            } finally {
                try {
                    closeStore();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
