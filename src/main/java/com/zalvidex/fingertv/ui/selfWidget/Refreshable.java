/*
 * Contract for a component that can reload its content on demand.
 */
package com.zalvidex.fingertv.ui.selfWidget;

public interface Refreshable {
    void refresh();
}
