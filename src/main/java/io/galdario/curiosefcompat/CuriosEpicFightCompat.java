/*
 * Mod entry point holding the shared mod id and logger; only on the physical client does the
 * constructor run ClientSetup.init, so a dedicated server skips all client setup.
 */
package io.galdario.curiosefcompat;

import io.galdario.curiosefcompat.client.ClientSetup;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(CuriosEpicFightCompat.MOD_ID)
public class CuriosEpicFightCompat {

	public static final String MOD_ID = "curiosefcompat";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	public CuriosEpicFightCompat() {
		if (FMLEnvironment.dist == Dist.CLIENT) {
			ClientSetup.init();
		}
	}
}
