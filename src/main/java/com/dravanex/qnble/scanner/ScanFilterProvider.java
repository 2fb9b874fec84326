/*
 * Holds the process-wide list of ScanFilterConfig criteria that the scan side turns into platform
 * filters. The list starts empty.
 */
package com.dravanex.qnble.scanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform scan filters; none by default, which means an unfiltered scan.
 */
public class ScanFilterProvider {
    private static final ScanFilterProvider INSTANCE = new ScanFilterProvider();
    /**
     * getFilters hands out this same list, so callers add or remove filters by editing it in
     * place.
     */
    private final List<ScanFilterConfig> filters = new ArrayList<>();

    public static ScanFilterProvider getInstance() {
        return INSTANCE;
    }

    public List<ScanFilterConfig> getFilters() {
        return filters;
    }
}
