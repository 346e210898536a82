package com.fenvolia.taskerm.tether;

/**
 * Exposes one integer through count(). ExecutableTetherCommand inherits this contract.
 */
interface TetherCounter {
    int count();
}
