// Stand-in for AE2: only the members this project calls.
package appeng.client.gui;

public interface ICompositeWidget {
}
