/*
 * Calls the rule code directly on enemies, missiles, a ship, an animation player and a counter
 * built in each test, after starting the game headless. The tests share the static game time,
 * kills, score and incoming-missile list. Each one therefore clears those values or reads them
 * relative to what it found.
 */
package Gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Gameplay.projectile.Enemy;
import Gameplay.projectile.Missile;
import Gameplay.projectile.PlayerShip;

import app.anim.AnimationPlayer;
import app.timing.LimitedCounter;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the level rests on: damage, kills and score, bonuses, beams, the shield, timers. */
public class RulesTest {

	@BeforeClass
	public static void start() {
		Play.start();
	}

	/**
	 * Max health is set before prepare, and the tests rely on the enemy starting at full health.
	 * For example, 2000 becomes 1000 after one hit.
	 */
	private static Enemy enemy(int type, int health) {
		Enemy enemy = new Enemy();
		enemy.setType((byte) type);
		enemy.setMaxHealth(health);
		enemy.prepare();
		return enemy;
	}

	/**
	 * In these tests a mode-3 shot of scale 1 takes 1000 health per hit. A mode-2 beam of scale 2
	 * takes 200 once 100 ms of game time pass between touches.
	 */
	private static Missile shot(int scale, byte mode) {
		Missile shot = new Missile(0, (byte) 0, 10, scale, 1000, (byte) 0);
		shot.mode = mode;
		return shot;
	}

	@Test
	public void aKillCountsAndScoresByTypeAndDropsItsBonus() {
		Game.kills = 0;
		Game.score = 0;
		Game.incomingMissiles.removeAllElements();
		Enemy plain = enemy(0, 2000);
		plain.bonusAmount = 30;
		plain.update();
		Game.depth += 5;
		plain.update();
		plain.onHit(shot(1, (byte) 3));
		assertEquals(1000, plain.health);
		assertEquals(0, Game.kills);
		// The second hit kills the enemy. Type 0 adds one kill and 20 score, and its bonus of 30
		// drops as one mode-4 missile with radius 30.
		plain.onHit(shot(1, (byte) 3));
		assertEquals(1, Game.kills);
		assertEquals(20, Game.score);
		assertEquals(1, Game.incomingMissiles.size());
		Missile bonus = (Missile) Game.incomingMissiles.elementAt(0);
		assertEquals(4, bonus.mode);
		assertEquals(30, bonus.radius);

		// Type 25 scores 30. Once it is dying, further damage neither counts a second kill nor
		// scores again.
		Enemy boss = enemy(25, 10000);
		boss.takeDamage(10000);
		assertEquals(2, Game.kills);
		assertEquals(20 + 30, Game.score);
		assertTrue(boss.isDying());
		boss.takeDamage(1000);
		assertEquals(2, Game.kills);

		// A type-23 enemy is killed without adding to kills.
		Enemy carrier = enemy(23, 1000);
		carrier.takeDamage(1000);
		assertEquals(2, Game.kills);

		// killed before any update moved it: the bonus still drops
		int dropped = Game.incomingMissiles.size();
		Enemy fresh = enemy(0, 1000);
		fresh.bonusAmount = 5;
		fresh.takeDamage(1000);
		assertEquals(dropped + 1, Game.incomingMissiles.size());
	}

	@Test
	public void aPathThatPlaysOnceEndsEvenAfterALoopingOneAndSpeedZeroHoldsIt() {
		AnimationPlayer player = new AnimationPlayer();
		// After boss is applied, down_left must finish within 7000 ms of game time. With a high
		// loop limit and speed zero, 40 ms more must leave y at 340.
		player.setAnimationByName("boss");
		player.applyAnimation();
		player.setAnimationByName("down_left");
		player.applyAnimation();
		player.resetTimer();
		Game.gameTime += 7000;
		player.update();
		assertTrue(player.isFinished());
		player.setLoopLimit(100000);
		player.speedTenths = 0;
		Game.gameTime += 40;
		player.update();
		assertEquals(340, player.coords[1]);
	}

	@Test
	public void aBeamHurtsByTheTimeItStaysOnTarget() {
		Enemy enemy = enemy(0, 5000);
		Missile beam = shot(2, (byte) 2);
		// The first touch deals nothing and only binds the beam to this enemy as its alt target.
		// The touch 100 ms later deals 200.
		enemy.onHit(beam);
		assertEquals(5000, enemy.health);
		assertSame(enemy, beam.altTarget);
		Game.gameTime += 100;
		enemy.onHit(beam);
		assertEquals(5000 - 200, enemy.health);
	}

	@Test
	public void theShieldTakesAHitOnItsIntervalThenHealthIsLost() {
		PlayerShip ship = new PlayerShip();
		ship.addEmptyGun((byte) 20);
		// Armor 4 with hull 13 gives a max health of 4000. Both hits follow a shield tick, but
		// only the first is absorbed. takeDamage returns true only for the 3500 that empties
		// health.
		ship.setArmorLevel((byte) 4);
		ship.setHullLevel((byte) 13);
		ship.prepare();
		ship.health = ship.maxHealth;
		assertEquals(4000, ship.maxHealth);
		ship.shieldTimer.updateFromTicks();
		assertFalse(ship.takeDamage(500));
		assertEquals(4000, ship.health);
		ship.shieldTimer.updateFromTicks();
		assertFalse(ship.takeDamage(500));
		assertEquals(3500, ship.health);
		assertTrue(ship.takeDamage(3500));
		assertTrue(ship.isDead());
	}

	@Test
	public void aCounterClampsToItsLimitAndFlagsItOnce() {
		// With a limit of 300, update returns its input clamped to 300, and the limit flag reads
		// true once. When disabled, 900 passes through.
		LimitedCounter counter = new LimitedCounter(300, false);
		assertEquals(200, counter.update(200));
		assertFalse(counter.consumeLimitReached());
		assertEquals(300, counter.update(900));
		assertTrue(counter.consumeLimitReached());
		assertFalse(counter.consumeLimitReached());
		counter.enabled = false;
		assertEquals(900, counter.update(900));
	}
}
