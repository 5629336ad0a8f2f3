/*
 * Represents a supply step that can be simulated or performed, with an undo hook and a label for
 * reporting.
 */
package com.quavero.createpackage.content.crafting;

public interface SupplyAction {
    boolean perform(boolean simulate);

    /**
     * By default there is nothing to undo, so compensation reports success with an empty detail.
     */
    default CompensationResult compensate() {
        return CompensationResult.complete();
    }

    default String describe() {
        return getClass().getSimpleName();
    }

    record CompensationResult(boolean succeeded, String detail) {
        public static CompensationResult complete() {
            return new CompensationResult(true, "");
        }

        public static CompensationResult failed(String detail) {
            return new CompensationResult(false, detail);
        }
    }
}
