// Stand-in for Jade's plugin config; no option is read here.
package snownee.jade.api.config;

public interface IPluginConfig {
}
