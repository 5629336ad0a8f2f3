// Stand-in for Ponder: only the members this project calls.
package net.createmod.ponder.api.registration;

public interface PonderSceneRegistrationHelper<T> {
}
