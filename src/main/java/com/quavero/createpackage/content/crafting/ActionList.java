/*
 * Holds a fixed sequence of supply actions that can be dry-run or carried out in order. simulate
 * calls perform(true) on each action and stops at the first refusal. execute calls perform(false)
 * on each action. On the first failure it calls compensate on every action attempted so far, the
 * failing one included, newest first. It then reports the failing index, a description of the
 * failing action, and any compensation that did not succeed.
 */
package com.quavero.createpackage.content.crafting;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ActionList {
    private final List<SupplyAction> actions;

    public ActionList(List<SupplyAction> actions) {
        // The list is copied, so later changes to the caller's list do not change this sequence;
        // List.copyOf also rejects null elements.
        this.actions = List.copyOf(actions);
    }

    public List<SupplyAction> actions() {
        return actions;
    }

    public boolean isEmpty() {
        return actions.isEmpty();
    }

    /**
     * An empty list simulates as true; otherwise true only when every action accepts the dry run.
     */
    public boolean simulate() {
        for (var action : actions) {
            if (!action.perform(true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Trace: for actions [A, B, C] where B fails, attempted is [A, B], B then A are compensated, C
     * never runs, and the result has failedIndex 1.
     */
    public Result execute() {
        List<SupplyAction> attempted = new ArrayList<>(actions.size());
        for (int i = 0; i < actions.size(); i++) {
            var action = actions.get(i);
            // The action is recorded before it runs, so a failing action also gets a compensate
            // call for any partial effect.
            attempted.add(action);
            if (!action.perform(false)) {
                List<CompensationFailure> compensationFailures = new ArrayList<>();
                for (int j = attempted.size() - 1; j >= 0; j--) {
                    var attemptedAction = attempted.get(j);
                    try {
                        var compensation = attemptedAction.compensate();
                        if (!compensation.succeeded()) {
                            compensationFailures.add(new CompensationFailure(
                                    j,
                                    attemptedAction.describe(),
                                    compensation.detail()
                            ));
                        }
                    } catch (RuntimeException exception) {
                        // A throwing compensation becomes a failure entry, so the remaining
                        // earlier actions still get compensated; the detail is the exception's
                        // simple class name, ": " and its message.
                        compensationFailures.add(new CompensationFailure(
                                j,
                                attemptedAction.describe(),
                                exception.getClass().getSimpleName() + ": " + exception.getMessage()
                        ));
                    }
                }
                return Result.failed(i, action.describe(), compensationFailures);
            }
        }
        return Result.ok();
    }

    /**
     * actionIndex is the position in attempted, which matches the position in the action list
     * because both grow in the same order.
     */
    public record CompensationFailure(int actionIndex, String action, String detail) {
    }

    /**
     * A successful result always has failedIndex -1, a null failedAction and no compensation
     * failures.
     */
    public record Result(
            boolean succeeded,
            int failedIndex,
            @Nullable String failedAction,
            List<CompensationFailure> compensationFailures) {
        public Result {
            compensationFailures = List.copyOf(compensationFailures);
        }

        public static Result ok() {
            return new Result(true, -1, null, List.of());
        }

        public static Result failed(int index, String action) {
            return failed(index, action, List.of());
        }

        public static Result failed(
                int index,
                String action,
                List<CompensationFailure> compensationFailures) {
            return new Result(false, index, action, compensationFailures);
        }

        public boolean success() {
            return succeeded;
        }

        /**
         * Also true for successful results, because their failure list is empty.
         */
        public boolean fullyCompensated() {
            return compensationFailures.isEmpty();
        }

        public @Nullable String failedAction() {
            return failedAction;
        }
    }
}
