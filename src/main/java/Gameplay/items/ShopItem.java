package Gameplay.items;

import anim.Animation;

/**
 * One offer of the upgrade shop: the item's id (what the ship is given when it is bought, or for
 * a category what the shop opens), its icon in the carousel, its preview on the ship, price and
 * texts, and how far along its line of upgrades the ship already is.
 */
public final class ShopItem
{
	public final int id;
	/** Drawn on the ship's picture; null for a category, which has none. */
	public final Animation preview;
	/** Drawn in the item's carousel slot. */
	public final Animation icon;
	/** 0 for an item that is given or already at the top of its line. */
	public final int price;
	/** Set by the shop once the item is bought. */
	public boolean purchased;
	public final String caption;
	public final String description;
	/**
	 * Upgrades of this line the ship already has, out of levels; the carousel shows them as
	 * marks under the slot. A category has no line: both are 0.
	 */
	public final int level;
	public final int levels;

	/**
	 * A shop category: icon first, no place in a line of upgrades.
	 */
	public ShopItem(int id, Animation icon, Animation preview, int price, String caption, String description)
	{
		this(id, 0, 0, preview, icon, price, caption, description);
	}

	/**
	 * An upgrade: level of levels bought so far in its line, preview first. For example weapon
	 * 22 is offered as (22, 2, 5, ...): two of the line's five upgrades are on the ship.
	 */
	public ShopItem(int id, int level, int levels, Animation preview, Animation icon, int price, String caption, String description)
	{
		this.id = id;
		this.level = level;
		this.levels = levels;
		this.preview = preview;
		this.icon = icon;
		this.price = price;
		this.caption = caption;
		this.description = description;
	}
}
