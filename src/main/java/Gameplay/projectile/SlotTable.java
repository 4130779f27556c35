package Gameplay.projectile;

import java.util.Hashtable;

/**
 * Gives every group of enemies a slot of its own: the first group asked for gets slot 0, the next
 * one slot 1 and so on, and a group keeps its slot for the rest of the game. Enemy.prepare uses it
 * for the children of a boss.
 */
public final class SlotTable {

	private static final Hashtable slots = new Hashtable();

	private SlotTable() {
	}

	public static int slotOf(int groupId) {
		Integer key = new Integer(groupId);
		Integer slot = (Integer) slots.get(key);
		if (slot == null) {
			slot = new Integer(slots.size());
			slots.put(key, slot);
		}
		return slot.intValue();
	}
}
