/*
 * A gun mounted on an Enemy or on the player's ship, drawn and fired at its owner's position plus
 * an offset. Player guns fire into Game.missiles (their shots hit enemies), the others into
 * Game.incomingMissiles (their shots hit the player). The type picks the pattern of shots.
 *
 * Player guns: slot 0 holds the main gun, 20 to 22 (more and faster shots the higher the type),
 * 23 the fire beam and 24 the lightning beam; slot 1 the side guns 30 to 32, each firing together
 * with its companion 33 to 35 in slot 3 (linked); slot 2 the secondary 25 to 27, rockets on the
 * interval of its counter. The gun in the ship's active slot fires when the fire key asks (fire);
 * the others fire on their own while PlayerShip keeps them enabled.
 *
 * Enemy guns fire on their own, a volley every delay ms of Game.gameTime after startTime, while
 * active, enabled, not paused, alive and with the owner on screen. A volley runs through the
 * gun's states: opening (its first animation), firing a burst of burstCount shots rate ms apart
 * (fourth animation), closing (second animation), then static (third animation) until the next
 * volley; states without an animation are passed straight through. A gun given a dead animation
 * is knocked out for good once its owner's health falls below the given percent of its maximum.
 */
package Gameplay.projectile;

import Gameplay.Game;

import anim.Animation;

import app.timing.LimitedCounter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Gun {

	private static final byte STATIC = 0;
	private static final byte OPENING = 1;
	private static final byte CLOSING = 2;
	private static final byte FIRING = 3;
	/** Index into poses of the animation shown in each state. */
	private static final int[] POSE_OF_STATE = { 2, 0, 1, 3 };

	/** Angle value that aims a shot at the player instead. */
	private static final int AIM = 1000;
	private static final int SHOT_LIFETIME = 10000;
	/** A beam goes out when fire has not been asked for this long, in ms. */
	private static final int BEAM_HOLD = 120;
	/** The side sprites of a gun show this long after a shot, in ms. */
	private static final int FLASH_MS = 100;

	public Enemy owner;
	public byte type;
	/** Game.gameTime from which the volleys of an enemy gun are counted. */
	public int startTime;
	/** ms between volleys of an enemy gun: 0 takes the type's own period, -1 never fires on its own. */
	public int delay;
	/** Not 0: the gun is painted beneath its owner (isFront). */
	public byte layer;
	public boolean flipped;
	/** Companion gun that fires with this one. */
	public Gun linked;
	/** Where the shots go. */
	public Vector missiles;
	/**
	 * Paces the shots: the least time between two shots (its limit). The slot 2 gun's counter is
	 * also the ship's secondary timer.
	 */
	public LimitedCounter counter;

	private boolean playerGun;
	private String spriteName;
	private Animation sprite;
	/** Opening, closing, static and firing animations; any may be null. */
	private Animation[] poses = new Animation[4];
	/** Left, centre and right sprites chosen by facing; null when not set. */
	private Animation[] sides;
	private int facing = 1;
	private Animation deadAnim;
	private int deadPercent;
	private boolean mirrored;
	private byte initialState;
	private byte state;
	/** Game.gameTime when the state (or the knock-out) began. */
	private int stateTime;
	private int burstCount = 1;
	private int burstLeft;
	private int lastVolley;
	/** The owner's baseSpeed: 10 is normal, 20 makes shots twice as fast. */
	private int speed = 10;
	private boolean paused;
	private boolean active = true;
	private boolean enabled;
	private boolean visible = true;
	private boolean removed;
	private int health = 1;
	private int maxHealth = 1;
	private int offsetX;
	private int offsetY;
	private Missile beam;
	/** Game.gameTime of the last shot or beam request. */
	private int lastFire;

	public Gun(Enemy owner, Object parent, byte type) {
		this.owner = owner;
		this.type = type;
		attach(parent);
		counter = new LimitedCounter(interval(type), true);
		// Player guns wait for PlayerShip to enable their slot; enemy guns are on from the start.
		enabled = !playerGun;
		reset();
	}

	/** A copy of gun, set up the same and starting afresh; it has no companion. */
	public Gun(Gun gun) {
		owner = gun.owner;
		type = gun.type;
		startTime = gun.startTime;
		delay = gun.delay;
		layer = gun.layer;
		flipped = gun.flipped;
		missiles = gun.missiles;
		counter = new LimitedCounter(gun.counter.limit, true);
		playerGun = gun.playerGun;
		spriteName = gun.spriteName;
		sprite = gun.sprite;
		poses = gun.poses;
		sides = gun.sides;
		facing = gun.facing;
		deadAnim = gun.deadAnim;
		deadPercent = gun.deadPercent;
		mirrored = gun.mirrored;
		initialState = gun.initialState;
		burstCount = gun.burstCount;
		speed = gun.speed;
		paused = gun.paused;
		active = gun.active;
		enabled = gun.enabled;
		visible = gun.visible;
		maxHealth = gun.maxHealth;
		offsetX = gun.offsetX;
		offsetY = gun.offsetY;
		reset();
	}

	/** Shot interval of a type in ms; for enemy guns the spacing of the shots of a burst. */
	private static int interval(byte type) {
		switch (type) {
			case 20: return 350;
			case 21: return 300;
			case 22: return 280;
			case 25: return 3000;
			case 26: return 2500;
			case 27: return 2000;
			case 30: case 33: return 600;
			case 31: case 34: return 450;
			case 32: case 35: return 400;
			default: return 150;
		}
	}

	/** A gun of the player's ship shoots at enemies, any other at the player. */
	public void attach(Object parent) {
		playerGun = parent instanceof PlayerShip;
		missiles = playerGun ? Game.missiles : Game.incomingMissiles;
	}

	/** Drops every reference once the owner is gone; the gun does nothing afterwards. */
	public void release() {
		stopBeam();
		owner = null;
		linked = null;
		sprite = null;
		sides = null;
		deadAnim = null;
		missiles = null;
	}

	/** Back in play at full health, in its first state, volleys counted from startTime. */
	public void reset() {
		removed = false;
		health = maxHealth;
		enter(initialState);
		lastVolley = startTime;
		counter.invalidate();
		stopBeam();
	}

	/** Ready for play once the owner has set delay, speed and offset. */
	public void prepare() {
		reset();
	}

	/** Out of play until the next reset: it neither fires nor shows. */
	public void remove() {
		removed = true;
		stopBeam();
	}

	/** The owner died: fire stops at once (beam, burst, flash), the gun works again after. */
	public void destroy() {
		stopBeam();
		burstLeft = 0;
		if (sides != null) {
			visible = false;
		}
	}

	private void stopBeam() {
		if (beam != null) {
			beam.kill();
			beam = null;
		}
	}

	private boolean inPlay() {
		return owner != null && !removed;
	}

	private void enter(byte newState) {
		state = newState;
		stateTime = Game.gameTime;
		burstLeft = newState == FIRING ? burstCount : 0;
		if (newState == FIRING) {
			counter.invalidate();
		}
	}

	public void update() {
		if (!inPlay()) {
			return;
		}
		int now = Game.gameTime;
		if (beam != null && now - lastFire > BEAM_HOLD) {
			stopBeam();
		}
		// Side sprites show only as a muzzle flash or while the beam is on.
		if (sides != null && beam == null && now - lastFire > FLASH_MS) {
			visible = false;
		}
		if (playerGun) {
			if (enabled) {
				fire();
			}
			return;
		}
		if (deadAnim != null && health > 0 && owner.health * 100 < owner.maxHealth * deadPercent) {
			health = 0;
			stateTime = now;
		}
		if (health <= 0 || !active || !enabled || paused || !owner.onScreen || delay == -1) {
			return;
		}
		if (lastVolley < startTime) {
			lastVolley = startTime;
		}
		switch (state) {
			case STATIC:
				if (now - lastVolley >= period()) {
					lastVolley = now;
					enter(poses[0] != null ? OPENING : FIRING);
				}
				break;
			case OPENING:
				if (now - stateTime >= Animation.getDuration(poses[0])) {
					enter(FIRING);
				}
				break;
			case FIRING:
				counter.updateFromTicks();
				if (burstLeft > 0 && counter.consumeLimitReached()) {
					shoot();
					if (--burstLeft == 0) {
						enter(poses[1] != null ? CLOSING : STATIC);
					}
				}
				break;
			default:
				if (now - stateTime >= Animation.getDuration(poses[1])) {
					enter(STATIC);
				}
		}
	}

	/** ms between volleys: delay, or the type's own period scaled by speed. */
	private int period() {
		if (delay > 0) {
			return delay;
		}
		return (type == 10 ? 3500 : 2000) * 10 / speed;
	}

	/**
	 * One shot (or volley of the type) when the counter allows it; a beam gun keeps its beam on
	 * while fire is asked for every frame.
	 */
	public void fire() {
		if (!inPlay() || !active || paused || health <= 0) {
			return;
		}
		if (type == 23 || type == 24) {
			lastFire = Game.gameTime;
			visible = true;
			if (beam == null || beam.isExpired()) {
				// A beam is one mode 2 missile riding on the owner and reaching up the screen;
				// it burns enemies for scale damage per ms of contact.
				beam = new Missile(type == 24 ? "lightning_beam" : "fire_beam", 0, true, type == 24 ? 5 : 3, (byte) 2, (byte) 0);
				beam.relative = true;
				beam.setStartTime(Game.gameTime);
				beam.setPosition(owner.coords, offsetX, offsetY - beam.getHeight() / 2);
				missiles.addElement(beam);
			}
			return;
		}
		counter.updateFromTicks();
		if (!counter.consumeLimitReached()) {
			return;
		}
		shoot();
		if (linked != null && linked.inPlay()) {
			linked.shoot();
		}
		if (sides != null) {
			visible = true;
		}
	}

	/** The shots of one volley, by type. */
	private void shoot() {
		lastFire = Game.gameTime;
		switch (type) {
			case 20:
				shot((byte) 0, 30, 1, 180, 0);
				break;
			case 21:
				shot((byte) 5, 32, 1, 180, -5);
				shot((byte) 5, 32, 1, 180, 5);
				break;
			case 22:
				shot((byte) 2, 34, 1, 180, 0);
				shot((byte) 2, 34, 1, 150, 4);
				shot((byte) 2, 34, 1, -150, -4);
				break;
			case 25:
				shot((byte) 6, 22, 3, 180, 0);
				break;
			case 26:
				shot((byte) 6, 22, 3, 180, -8);
				shot((byte) 6, 22, 3, 180, 8);
				break;
			case 27:
				shot((byte) 6, 24, 3, 180, 0);
				shot((byte) 6, 24, 3, 150, 8);
				shot((byte) 6, 24, 3, -150, -8);
				break;
			case 30: case 33:
				shot((byte) 12, 28, 1, 180, 0);
				break;
			case 31: case 34:
				shot((byte) 13, 30, 1, 180, 0);
				break;
			case 32: case 35:
				// The outer guns slant outward: -150 heads up and left, 150 up and right.
				shot((byte) 14, 32, 1, offsetX < 0 ? -150 : 150, 0);
				break;
			case 2:
				shot((byte) 10, 10, 1, 0, 0);
				shot((byte) 10, 10, 1, 20, 0);
				shot((byte) 10, 10, 1, -20, 0);
				break;
			case 7:
				shot((byte) 4, 14, 1, AIM, 0);
				break;
			case 10:
				// The geyser erupts: a plume standing over it until its animation has played.
				Missile plume = new Missile("geyser_1", 0, false, 1, (byte) 3, (byte) 0);
				launch(plume, 0, -plume.getHeight() / 2);
				break;
			case 12:
				shot((byte) 1, 10, 1, 0, 0);
				shot((byte) 1, 10, 1, 20, 0);
				shot((byte) 1, 10, 1, -20, 0);
				shot((byte) 1, 10, 1, 40, 0);
				shot((byte) 1, 10, 1, -40, 0);
				break;
			case 13:
				shot((byte) 3, 16, 1, AIM, -8);
				shot((byte) 3, 16, 1, AIM, 8);
				break;
			case 14:
				shot((byte) 8, 8, 3, AIM, 0);
				break;
			case 15:
				if (Game.player != null) {
					// A slow rocket that steers toward the player while the player is below it.
					Missile rocket = new Missile(Game.player, 0, "rocket", 0, 0, (byte) 0);
					rocket.scale = 2;
					rocket.speedScale = rocket.speedScale * speed / 10;
					launch(rocket, 0, 0);
					break;
				}
				shot((byte) 9, 12, 1, AIM, 0);
				break;
			default:
				shot((byte) 9, 12, 1, 0, 0);
		}
	}

	/**
	 * A shot of frame set frames, speed (tenths of 100 px/s, scaled by the gun's speed) and
	 * damage scale, at angle (see Missile.setAngle: 0 down, 180 up) or AIM at the player, leaving
	 * dx to the side of the gun.
	 */
	private void shot(byte frames, int shotSpeed, int scale, int angle, int dx) {
		Missile m = new Missile(0, frames, shotSpeed * speed / 10, scale, SHOT_LIFETIME, (byte) 0);
		if (angle != AIM) {
			m.setAngle(angle);
		} else if (Game.player != null) {
			// A zero vector (player right on the gun) keeps the downward start.
			m.setVelocity(Game.player.coords[0] - (owner.coords[0] + offsetX + dx), Game.player.coords[1] - (owner.coords[1] + offsetY));
		}
		launch(m, dx, 0);
	}

	private void launch(Missile m, int dx, int dy) {
		m.setStartTime(Game.gameTime);
		m.setPosition(owner.coords, offsetX + dx, offsetY + dy);
		missiles.addElement(m);
	}

	public void paint(Graphics g) {
		if (!inPlay() || !visible || owner.coords == null) {
			return;
		}
		int x = owner.coords[0] + offsetX;
		int y = owner.coords[1] + offsetY;
		// Mirrored guns on the right of their owner face the other way.
		boolean flip = flipped != (mirrored && offsetX > 0);
		if (health <= 0 && deadAnim != null) {
			Animation.draw(g, deadAnim, flip, x, y, Game.gameTime, stateTime, false, true);
			return;
		}
		Animation a = sides != null ? sides[facing] : poses[POSE_OF_STATE[state]];
		if (a == null) {
			a = poses[2] != null ? poses[2] : poses[3] != null ? poses[3] : sprite;
		}
		// Opening and closing play once and stay on their last frame.
		boolean loop = sides != null || state == STATIC || state == FIRING;
		Animation.draw(g, a, flip, x, y, Game.gameTime, stateTime, loop, true);
	}

	/** Animations of the owner's file; a gun whose owner has none yet uses in_game.anm3. */
	private Animation load(String name) {
		return Animation.load(owner != null && owner.animFile != null ? owner.animFile : "in_game.anm3", name);
	}

	/** The gun's own sprite, which also names the owner's locator it sits at. */
	public void setSprite(String name) {
		spriteName = name;
		sprite = load(name);
	}

	public String getSpriteName() {
		return spriteName;
	}

	public void setAnimations(String opening, String closing, String still, String firing) {
		poses = new Animation[] { load(opening), load(closing), load(still), load(firing) };
	}

	/** The same, and beneath says whether the gun is painted beneath its owner. */
	public void setAnimations(String opening, String closing, String still, String firing, boolean beneath) {
		setAnimations(opening, closing, still, firing);
		layer = (byte) (beneath ? 1 : 0);
	}

	/** Knocked out, showing dead, once the owner's health falls below percent of its maximum. */
	public void setAnimations(String dead, int percent) {
		deadAnim = load(dead);
		deadPercent = percent;
	}

	public void setSprites(String left, String centre, String right) {
		sides = new Animation[] { load(left), load(centre), load(right) };
	}

	/** 0 shows the left sprite, 1 the centre one, 2 the right one. */
	public void setFacing(int facing) {
		this.facing = facing;
	}

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	/** Puts the gun into a state (0 static, 1 opening, 2 closing, 3 firing); reset returns to it. */
	public void setState(byte state) {
		initialState = state;
		enter(state);
	}

	public void setBurstCount(int count) {
		burstCount = Math.max(1, count);
	}

	public void setSpeed(int speed) {
		if (speed > 0) {
			this.speed = speed;
		}
	}

	/** Least ms between two shots; at least 1, as a zero limit would never let one through. */
	public void setRate(int rate) {
		counter.limit = Math.max(1, rate);
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** The gun's health, refilled by reset; at least 1 so a small share still leaves it firing. */
	public void setHealth(int health) {
		maxHealth = Math.max(1, health);
		this.health = maxHealth;
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public boolean isFront() {
		return layer != 0;
	}
}
