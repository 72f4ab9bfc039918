// Stand-in for the FunDapter library, which no registry serves: written from its callers.
package com.ami.fundapter;

import com.ami.fundapter.extractors.StringExtractor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds the TextViews of a row layout, by id, to the text that each item gives them.
 */
public class BindDictionary<T> {

    final Map<Integer, StringExtractor<T>> stringFields = new LinkedHashMap<Integer, StringExtractor<T>>();

    public void addStringField(int viewId, StringExtractor<T> extractor) {
        stringFields.put(viewId, extractor);
    }
}
