/*
 * Immutable key-value pair whose equality and hash treat null parts as valid values.
 */
package cyvalia;

import java.io.Serializable;

final class KeyValueEntry<K, V> implements Serializable {
    public final K key;
    public final V value;

    public KeyValueEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEntry = obj instanceof KeyValueEntry;
        if (!isEntry) {
            return false;
        }
        KeyValueEntry keyValueEntry = (KeyValueEntry) obj;
        K k = this.key;
        boolean differs;
        // A null key matches only a null key; otherwise the key's own equals decides.
        if (k == null ? keyValueEntry.key != null : !k.equals(keyValueEntry.key)) {
            return false;
        }
        V v = this.value;
        if (v != null) {
            differs = !v.equals(keyValueEntry.value);
        } else {
            differs = keyValueEntry.value != null;
        }
        return !differs;
    }

    @Override
    public int hashCode() {
        K k = this.key;
        int valueHash = 0;
        int keyHash = k != null ? k.hashCode() : 0;
        V v = this.value;
        if (v != null) {
            valueHash = v.hashCode();
        }
        // XOR of both hashes, with null counting as 0; e.g. key hash 6 and value hash 3 give 5.
        return keyHash ^ valueHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces "key=value", with a null part printed as "null".
        sb.append(this.key);
        sb.append("=");
        sb.append(this.value);
        return sb.toString();
    }
}
