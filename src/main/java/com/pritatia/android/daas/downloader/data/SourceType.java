/*
 * Marks a source as subtitled or dubbed; the constants carry no data.
 */
package com.pritatia.android.daas.downloader.data;

public enum SourceType {
    SUBTITLE,
    DUBBED
}
