// Stand-in for the FunDapter library, which no registry serves: written from its callers.
package com.ami.fundapter.extractors;

/**
 * Gives the text that a list row shows for an item.
 */
public interface StringExtractor<T> {
    String getStringValue(T item, int position);
}
