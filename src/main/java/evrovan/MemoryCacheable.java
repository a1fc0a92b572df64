/*
 * Declares two hooks, freeMemory and restore, for releasing held memory and later rebuilding it.
 */
package evrovan;

public interface MemoryCacheable {
    void freeMemory();
    void restore();
}
