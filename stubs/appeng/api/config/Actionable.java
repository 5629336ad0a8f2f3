// Stand-in for AE2: only the members this project calls.
package appeng.api.config;

public enum Actionable {
    MODULATE, SIMULATE
}
