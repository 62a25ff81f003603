/*
 * Server-side and common entry point; on initialization it only logs a greeting through a logger
 * named after the mod ID.
 */
package net.quanenor.cubegram;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CubeGram implements ModInitializer {
	public static final String MOD_ID = "cubegram";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	@Override
	public void onInitialize() {
		LOGGER.info("Hello Fabric world!");
	}
}
