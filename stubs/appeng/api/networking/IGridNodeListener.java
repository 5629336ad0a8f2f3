// Stand-in for AE2: only the members this project calls.
package appeng.api.networking;

public interface IGridNodeListener<T> {
    void onSaveChanges(T nodeOwner, IGridNode node);
}
