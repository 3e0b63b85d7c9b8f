// Stand-in for Jade's tooltip: it collects lines.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component line);
}
