/*
 * Task priority levels, declared from highest to lowest.
 */
package com.zalrito.SYLATO_Phone.utils.priorityexector;

public enum TaskPriority {
    HIGH, NORMAL, LOW
}
