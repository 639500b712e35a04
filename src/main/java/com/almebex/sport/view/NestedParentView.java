package com.almebex.sport.view;

/**
 * Marks a view that acts as the parent in nested scrolling.
 */
public interface NestedParentView {
}
