package Gameplay.items;

import anim.Animation;

import javax.microedition.lcdui.Graphics;

/**
 * The row of shop slots: each item stays in its own slot (for weapons the slot index is the gun
 * slot), and left and right move the selection between them, wrapping round at either end.
 */
public final class ItemCarousel
{
	/** Filled by the shop after construction, one item per slot position. */
	public ShopItem[] items;

	private final int[][] positions;
	private final Animation frame;
	private int selected;

	/**
	 * positions[i] is the centre {x, y} of slot i; frame is drawn behind every slot.
	 */
	public ItemCarousel(int[][] positions, Animation frame)
	{
		this.positions = positions;
		this.frame = frame;
	}

	public ShopItem getSelected()
	{
		return items[selected];
	}

	public void next()
	{
		selected = (selected + 1) % items.length;
	}

	public void previous()
	{
		selected = (selected + items.length - 1) % items.length;
	}

	/**
	 * Draws each slot's frame and icon (both play on the UI clock time), a mark for each upgrade
	 * of the item's line under the slot, filled for those the ship has, and an outline round the
	 * selected slot.
	 */
	public void draw(Graphics g, int time)
	{
		int width = frame.getWidth();
		int height = frame.getHeight();
		for (int i = 0; i < items.length && i < positions.length; i++)
		{
			int x = positions[i][0];
			int y = positions[i][1];
			Animation.draw(g, frame, false, x, y, time, 0, true, false);
			ShopItem item = items[i];
			if (item == null)
			{
				continue;
			}
			Animation.draw(g, item.icon, false, x, y, time, 0, true, false);
			// Marks 4 px square, 6 px apart, centred under the frame: 5 marks span 28 px.
			int markX = x - (item.levels * 6 - 2) / 2;
			for (int m = 0; m < item.levels; m++)
			{
				g.setColor(m < item.level ? 0x00FFCC00 : 0x00606060);
				g.fillRect(markX + m * 6, y + height / 2 + 2, 4, 4);
			}
			if (i == selected)
			{
				g.setColor(0x00FFCC00);
				g.drawRect(x - width / 2 - 2, y - height / 2 - 2, width + 3, height + 3);
			}
		}
	}
}
