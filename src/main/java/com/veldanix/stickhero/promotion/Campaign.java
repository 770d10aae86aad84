/*
 * Holds a parsed campaign: its name prefixes every stored preference key, and its items keep
 * document order.
 */
package com.veldanix.stickhero.promotion;

import java.util.Vector;

public final class Campaign {
	String name = "default";
	Vector<CampaignItem> campaigns = new Vector<>();
}
