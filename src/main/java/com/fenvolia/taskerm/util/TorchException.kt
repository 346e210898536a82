package com.fenvolia.taskerm.util

/**
 * Why the torch could not be read or switched.
 */
class TorchException(message: String) : Exception(message)
