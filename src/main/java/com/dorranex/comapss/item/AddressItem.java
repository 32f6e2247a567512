/*
 * Holds the geocoding reply's results, each with a formatted address; Gson matches fields to JSON
 * keys by name, underscores included.
 */
package com.dorranex.comapss.item;

import java.util.List;

/**
 * The geocoding reply, as Gson reads it.
 */
public class AddressItem {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
