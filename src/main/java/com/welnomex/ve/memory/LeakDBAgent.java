package com.welnomex.ve.memory;

import com.welnomex.octigate.memory.MemoryLeakManager;

/**
 * Gives the memory-leak pages their MemoryLeakManager.
 */
public class LeakDBAgent {

    public static MemoryLeakManager getMemoryLeakManager() {
        // Each call creates a new manager. None is cached or shared between calls.
        return new MemoryLeakManager();
    }
}
