package com.fenvolia.taskerm.tether;

/**
 * Exposes one integer through count(). TetherCommand2 inherits this contract.
 */
interface TetherCounter {
    int count();
}
