/*
 * Rejects each file whose name ends with the given suffix and accepts every other file; only the
 * last name component is tested.
 */
package com.ibm.b2b.storage.core.utils;

import java.io.File;
import java.io.FileFilter;

public class SuffixExcludingFileFilter implements FileFilter {

    private String excludedSuffix;

    public SuffixExcludingFileFilter(String excludedSuffix) {
        this.excludedSuffix = excludedSuffix;
    }

    @Override
    public boolean accept(File pathname) {
        return !pathname.getName().endsWith(excludedSuffix);
    }
}
