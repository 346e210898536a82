/*
 * Pairs a list of task names with an icon URI, overriding the data class equality and hash so the
 * names array is compared by its contents rather than by reference.
 */
package com.fenvolia.taskerm.navigationbar

data class NavigationBarTask(val taskNames: Array<String>?, val iconUri: String) {
    // Only the task names take part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NavigationBarTask

        if (taskNames != null) {
            if (other.taskNames == null) return false
            if (!taskNames.contentEquals(other.taskNames)) return false
        } else if (other.taskNames != null) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the array contents so that equal objects get equal hashes; a null name list
        // hashes to 0.
        return taskNames?.contentHashCode() ?: 0
    }
}
