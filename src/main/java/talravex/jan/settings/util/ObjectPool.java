/*
 * Keeps reusable objects in a fixed-size stack: release pushes onto items, and acquire pops the
 * most recently released one, or returns null when the pool is empty. size counts the filled slots
 * at the front of the array.
 */
package talravex.jan.settings.util;

public class ObjectPool<T> {

    private final Object[] items;

    private int size;

    public ObjectPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.items = new Object[maxPoolSize];
    }

    /**
     * Compares by identity, not equals, and scans the filled slots only.
     */
    private boolean contains(Object item) {
        for (int i = 0; i < size; ++i) {
            if (items[i] == item) {
                return true;
            }
        }
        return false;
    }

    public T acquire() {
        if (size > 0) {
            final int lastPosition = size - 1;
            T instance = (T) items[lastPosition];
            // Clearing the slot drops the pool's reference to the object it hands out.
            items[lastPosition] = null;
            size--;
            return instance;
        }
        return null;
    }

    /**
     * Releasing an object that is already pooled throws; a full pool returns false and keeps
     * nothing.
     */
    public boolean release(Object item) {
        if (contains(item)) {
            throw new IllegalStateException("Already in the pool!");
        }

        if (size < items.length) {
            items[size] = item;
            size++;
            return true;
        }

        return false;
    }

}
