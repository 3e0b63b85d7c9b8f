/*
 * Client entry point whose only action is loading the chop settings through
 * ChopConfigScreen.loadConfig at client initialization.
 */
package com.dalvator;

import com.dalvator.config.ChopConfigScreen;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client-side initializer. Triggers config load.
 */
public class DalvaTorClient implements ClientModInitializer {

  @Override
  public void onInitializeClient() {
    ChopConfigScreen.loadConfig();
  }
}
