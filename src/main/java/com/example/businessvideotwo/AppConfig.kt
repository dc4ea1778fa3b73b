/*
 * Holds one process-wide mutable mode value, starting at 0.
 */
package com.example.businessvideotwo

object AppConfig {
    var mode = 0
}
