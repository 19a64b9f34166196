/*
 * Subclasses FileProvider without adding or overriding anything.
 */
package com.platform.epoch;

import androidx.core.content.FileProvider;

public class EpochProvider extends FileProvider {
}
