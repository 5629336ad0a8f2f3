// Stand-in for Jade: only the members this project calls.
package snownee.jade.api;

public interface IPluginConfig {
}
