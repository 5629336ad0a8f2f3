// Stand-in for AE2: only the members this project calls.
package appeng.api.networking.storage;

import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

public interface IStorageService {
    MEStorage getInventory();

    KeyCounter getCachedInventory();
}
