package com.dalvator.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Integration class for ModMenu to provide a configuration screen for the mod.
 */
public class ChopModMenuIntegration implements ModMenuApi {

  /**
   * Returns the configuration screen factory for the mod.
   * This is used by ModMenu to open the configuration screen when the mod's
   * configuration option is selected in the menu.
   */
  @Override
  public ConfigScreenFactory<?> getModConfigScreenFactory() {
    // Return the configuration screen factory for Chop
    return ChopConfigScreen::create;
  }
}
