package Gameplay.level;

import Gameplay.Game;
import Gameplay.Renderer;
import Gameplay.projectile.Enemy;
import Gameplay.projectile.Missile;
import Gameplay.projectile.PlayerShip;
import Gameplay.shop.MenuScreen;

import anim.Animation;

import app.timing.Viewport;
import app.ui.Command;
import app.ui.Component;
import app.ui.Screen;

import common.BitmapFont;

import gfx.Painter;

import util.DataFile;
import util.Rect;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The level being played. Game.prepareLevel reads the level's section of /levels.txt through
 * load; the screen then spawns its enemies on their motion paths as the level clock reaches them,
 * moves the ship by the held keys, flies the shots both ways and ends the level once every wave
 * has come and gone. It runs only while it is the current screen, so the game clock stands still
 * under the pause menu and the dialogs.
 */
public final class LevelScreen extends Screen {

	/** A slow frame counts at most this long, so nothing jumps through a shot. */
	private static final int MAX_FRAME = 100;
	/** How fast the level scrolls, in px a second; Game.depth counts the px. */
	private static final int SCROLL_SPEED = 40;
	/** Damage an enemy shot deals the ship for each point of its scale. */
	private static final int SHOT_DAMAGE = 300;
	/** Damage a ship touching an enemy, a stone or a pipe takes each ms of contact. */
	private static final int CONTACT_DAMAGE = 2;
	/** Auto-heal gives back one point of health every this many ms. */
	private static final int HEAL_MS = 10;
	/** The field stays empty this long before the level counts as won, so the last explosions play. */
	private static final int OUTRO = 1500;

	private static LevelScreen instance;

	/** The level's spawn and child lines of levels.txt, as read by load. */
	private static Vector records = new Vector();
	/** When each enemy comes: int[] { level time, index in records, place in its row }. */
	private static Vector schedule = new Vector();
	private static int background;

	/** Set once every wave has come and gone; the results then offer the next level. */
	public boolean completed;

	/** Game.level this screen plays. */
	private final int number;
	private final Vector enemies = new Vector();
	/** The last enemy of each spawn line's row, which the next one in the row is cloned from. */
	private Enemy[] rows;
	private final Viewport view = new Viewport();
	/** Level time in ms; it waits while a boss is on the field. */
	private int clock;
	private int next;
	private int outro;
	private boolean bossOnField;
	private boolean bonusOnField;
	private int lastFrame;
	/** Game.gameTime when a direction key went down, for PlayerShip.onControl. */
	private int moveStart;
	private int heldMoves;
	private int healTime;
	private int startMoney;

	/**
	 * area is the content area the menus use; the level itself covers the whole screen with its HUD
	 * drawn over the top, so neither argument changes it.
	 */
	public LevelScreen(Rect area, boolean unused) {
		instance = this;
		Game.scene = this;
		number = Game.level;
		restart();
	}

	public static LevelScreen instance() {
		return instance;
	}

	/**
	 * What the results menu (7) shows, one line each: the level and whether it was won, kills,
	 * score and the money picked up since the level started.
	 */
	public static Object results() {
		LevelScreen level = instance;
		return new String[] {
			"Уровень " + (level.number + 1) + (level.completed ? " пройден" : " не пройден"),
			"Сбито: " + Game.kills,
			"Очки: " + Game.score,
			"Заработано: " + (Game.money - level.startMoney)
		};
	}

	/**
	 * Reads the section "level N" of /levels.txt: the ship's move mode, the level's state (4 and
	 * 10 are the mini-games), the backdrop colour and the spawn lines. A spawn line with a count
	 * becomes that many entries of the schedule, gap ms apart; the schedule is kept in time order.
	 */
	public static void load(int level) {
		records = new Vector();
		schedule = new Vector();
		background = 0;
		Game.state = 0;
		byte mode = 1;
		int section = -1;
		Vector lines = DataFile.read("/levels.txt");
		for (int i = 0; i < lines.size(); i++) {
			String[] f = (String[]) lines.elementAt(i);
			if (f[0].equals("level")) {
				section = Integer.parseInt(f[1]);
			} else if (section != level) {
				continue;
			} else if (f[0].equals("mode")) {
				mode = Byte.parseByte(f[1]);
			} else if (f[0].equals("state")) {
				Game.state = Integer.parseInt(f[1]);
			} else if (f[0].equals("background")) {
				background = Integer.parseInt(f[1], 16);
			} else if (f[0].equals("spawn")) {
				int time = Integer.parseInt(f[1]);
				int count = f.length > 8 ? Integer.parseInt(f[8]) : 1;
				int gap = f.length > 9 ? Integer.parseInt(f[9]) : 0;
				records.addElement(f);
				for (int n = 0; n < count; n++) {
					int[] entry = { time + n * gap, records.size() - 1, n };
					int at = schedule.size();
					while (at > 0 && ((int[]) schedule.elementAt(at - 1))[0] > entry[0]) {
						at--;
					}
					schedule.insertElementAt(entry, at);
				}
			} else if (f[0].equals("child")) {
				records.addElement(f);
			}
		}
		Game.player.setMoveMode(mode);
		Game.player.levelHeight = Game.screenHeight;
	}

	/**
	 * The level from its start: no enemies, the clock and the schedule back at 0, the money count
	 * taken afresh and the level's music on. Game.restart has reset the ship and the shots.
	 */
	public void restart() {
		releaseEnemies();
		rows = new Enemy[records.size()];
		clock = 0;
		next = 0;
		outro = 0;
		bossOnField = false;
		healTime = 0;
		completed = false;
		startMoney = Game.money;
		lastFrame = Game.currentTime;
		Game.playMusic(0);
	}

	/** Back from the pause menu (54): the level goes on where it stood. */
	public void resume() {
		Screen.resume(this);
	}

	/** Each time the level comes back on top its clock takes up from now, not from when it left. */
	public void onEnter(Component from) {
		super.onEnter(from);
		lastFrame = Game.currentTime;
	}

	/** The level is left for good: its enemies let go of their guns and sprites. */
	public void dispose() {
		releaseEnemies();
		super.dispose();
	}

	private void releaseEnemies() {
		for (int i = 0; i < enemies.size(); i++) {
			((Enemy) enemies.elementAt(i)).release();
		}
		enemies.removeAllElements();
	}

	/** Either soft key pauses; movement and fire are read from the held keys in update. */
	public void handleKey(boolean pressed, int pressTime, int keyCode) {
		if (pressed && (keyCode == 2048 || keyCode == 1024)) {
			Screen.show(MenuScreen.create((byte) 4, null));
		}
	}

	public void update() {
		if (completed) {
			return;
		}
		int dt = Math.max(0, Math.min(MAX_FRAME, Game.currentTime - lastFrame));
		lastFrame = Game.currentTime;
		Game.gameTime += dt;
		// At least one px a frame: an enemy dropping a bonus divides by the depth it moved.
		Game.depth += Math.max(1, dt * SCROLL_SPEED / 1000);
		// The waves wait while a boss is fought, so the next one comes after it.
		if (!bossOnField) {
			clock += dt;
		}
		spawnDue();

		PlayerShip ship = Game.player;
		int keys = Renderer.getInstance().keyState;
		int moves = keys & 15;
		if ((moves & ~heldMoves) != 0) {
			moveStart = Game.gameTime;
		}
		heldMoves = moves;
		ship.onControl(moveStart, keys & (15 | 512));
		ship.update();

		updateEnemies(ship, dt);
		updatePlayerShots();
		updateEnemyShots(ship);

		// Auto-heal (settings) slowly gives back the health of a living ship.
		if (Game.autoHeal && !ship.isDead() && ship.health < ship.maxHealth) {
			healTime += dt;
			ship.health = Math.min(ship.maxHealth, ship.health + healTime / HEAL_MS);
			healTime %= HEAL_MS;
		}

		// Won once every wave has come and gone and no dropped bonus is still flying.
		if (next >= schedule.size() && enemies.size() == 0 && !bonusOnField && !ship.isDead()) {
			outro += dt;
			if (outro >= OUTRO) {
				finish();
			}
		}
	}

	/** Won: the next level is open, and the results show with the save (66). */
	private void finish() {
		completed = true;
		Game.level = number + 1;
		if (Game.level > Game.maxLevel) {
			Game.maxLevel = Game.level;
		}
		Game.playMusic(Game.menuMusic);
		new Command(this, (short) 66).execute();
	}

	/**
	 * Brings in every enemy whose time has come. The first of a row is built from its line; the
	 * others in the row are clones of the one before, on the same path, each with the line's bonus.
	 */
	private void spawnDue() {
		while (next < schedule.size() && ((int[]) schedule.elementAt(next))[0] <= clock) {
			int[] entry = (int[]) schedule.elementAt(next++);
			String[] line = (String[]) records.elementAt(entry[1]);
			Enemy enemy;
			if (entry[2] == 0) {
				enemy = build(line, 2);
				addChildren(enemy, entry[1]);
				enemy.prepare();
			} else {
				enemy = rows[entry[1]].spawnClone();
				if (enemy == null) {
					continue;
				}
				enemy.bonusAmount = Integer.parseInt(line[6]);
			}
			rows[entry[1]] = enemy;
			follow(enemy, line[3]);
			enemies.addElement(enemy);
			for (int i = 0; enemy.children != null && i < enemy.children.size(); i++) {
				enemies.addElement(enemy.children.elementAt(i));
			}
		}
	}

	/**
	 * An enemy from the fields of a spawn or child line starting at from: TYPE PATH SPEED HEALTH
	 * BONUS GROUP. SPEED is its baseSpeed (10 normal), which prepare applies to its path and guns.
	 */
	private static Enemy build(String[] f, int from) {
		Enemy enemy = new Enemy();
		enemy.setType(Byte.parseByte(f[from]));
		enemy.baseSpeed = Integer.parseInt(f[from + 2]);
		enemy.setMaxHealth(Integer.parseInt(f[from + 3]));
		enemy.bonusAmount = Integer.parseInt(f[from + 4]);
		enemy.setGroupId(Integer.parseInt(f[from + 5]));
		return enemy;
	}

	/**
	 * The child lines under a spawn line belong to that enemy (only boss 26 takes children): they
	 * are prepared with it, fly their own paths and die with it.
	 */
	private static void addChildren(Enemy parent, int index) {
		for (int i = index + 1; i < records.size(); i++) {
			String[] f = (String[]) records.elementAt(i);
			if (!f[0].equals("child")) {
				return;
			}
			if (parent.children == null) {
				Game.log("levels.txt: type " + parent.type + " takes no children");
				return;
			}
			Enemy child = build(f, 1);
			parent.children.addElement(child);
			follow(child, f[2]);
		}
	}

	private static void follow(Enemy enemy, String path) {
		enemy.setAnimationByName(path);
		enemy.applyAnimation();
		enemy.resetTimer();
		if (enemy.animation == null) {
			Game.log("levels.txt: no path " + path);
		}
	}

	/**
	 * Moves the enemies; a killed one goes once its death sequence (bosses) has played, one at the
	 * end of its path leaves unharmed. A ship touching a living enemy takes damage while they touch.
	 */
	private void updateEnemies(PlayerShip ship, int dt) {
		bossOnField = false;
		for (int i = enemies.size() - 1; i >= 0; i--) {
			Enemy enemy = (Enemy) enemies.elementAt(i);
			enemy.update();
			if ((enemy.health <= 0 && !enemy.isDying()) || (enemy.health > 0 && enemy.isFinished())) {
				enemy.release();
				enemies.removeElementAt(i);
				continue;
			}
			if (enemy.type >= 24 && enemy.type <= 26) {
				bossOnField = true;
			}
			if (enemy.health > 0 && !enemy.isBonus && !ship.isDead() && touches(ship, enemy)) {
				ship.takeDamage(CONTACT_DAMAGE * dt);
			}
		}
	}

	/** Player shots: each hits the first living enemy it overlaps (Enemy.onHit, Game.registerHit). */
	private void updatePlayerShots() {
		Vector shots = Game.missiles;
		for (int i = shots.size() - 1; i >= 0; i--) {
			Missile shot = (Missile) shots.elementAt(i);
			shot.update();
			for (int j = 0; j < enemies.size() && !shot.isExpired(); j++) {
				Enemy enemy = (Enemy) enemies.elementAt(j);
				if (enemy.health > 0 && overlaps(shot, enemy)) {
					enemy.onHit(shot);
				}
			}
			if (shot.isExpired()) {
				shots.removeElementAt(i);
			}
		}
	}

	/**
	 * Shots and bonuses flying at the ship. A bonus (mode 4) the ship touches adds its radius to
	 * the money; any other shot hurts the ship by its scale. Either is used up.
	 */
	private void updateEnemyShots(PlayerShip ship) {
		Vector shots = Game.incomingMissiles;
		bonusOnField = false;
		for (int i = shots.size() - 1; i >= 0; i--) {
			Missile shot = (Missile) shots.elementAt(i);
			shot.update();
			if (!shot.isExpired() && !ship.isDead() && overlaps(shot, ship)) {
				if (shot.mode == 4) {
					Game.money += shot.radius;
				} else {
					ship.takeDamage(shot.scale * SHOT_DAMAGE);
				}
				shot.kill();
			}
			if (shot.isExpired()) {
				shots.removeElementAt(i);
			} else if (shot.mode == 4) {
				bonusOnField = true;
			}
		}
	}

	/** A shot's box (centred on where it is drawn) against the sprite box centred on the enemy. */
	private static boolean overlaps(Missile shot, Enemy enemy) {
		int w = shot.getWidth();
		int h = shot.getHeight();
		if (w == 0 || enemy.sprite == null) {
			return false;
		}
		int right = shot.getRightX();
		int bottom = shot.getBottomY();
		return right > enemy.coords[0] - enemy.sprite.getWidth() / 2
				&& right - w < enemy.coords[0] + enemy.sprite.getWidth() / 2
				&& bottom > enemy.coords[1] - enemy.sprite.getHeight() / 2
				&& bottom - h < enemy.coords[1] + enemy.sprite.getHeight() / 2;
	}

	private static boolean touches(Enemy a, Enemy b) {
		if (a.sprite == null || b.sprite == null) {
			return false;
		}
		return Math.abs(a.coords[0] - b.coords[0]) * 2 < a.sprite.getWidth() + b.sprite.getWidth()
				&& Math.abs(a.coords[1] - b.coords[1]) * 2 < a.sprite.getHeight() + b.sprite.getHeight();
	}

	/** Backdrop, enemies, ship, shots, explosions, then the HUD over the top. */
	public boolean paint(Graphics g, int x, int y) {
		if (!visible || !active) {
			return false;
		}
		paintBackdrop(g);
		for (int i = 0; i < enemies.size(); i++) {
			((Enemy) enemies.elementAt(i)).paint(g, view);
		}
		Game.player.paint(g, view);
		for (int i = 0; i < Game.missiles.size(); i++) {
			((Missile) Game.missiles.elementAt(i)).render(g, view);
		}
		for (int i = 0; i < Game.incomingMissiles.size(); i++) {
			((Missile) Game.incomingMissiles.elementAt(i)).render(g, view);
		}
		// An explosion is dropped once it has played out.
		for (int i = Game.explosions.size() - 1; i >= 0; i--) {
			Object[] e = (Object[]) Game.explosions.elementAt(i);
			int[] at = (int[]) e[1];
			if (Animation.draw(g, (Animation) e[0], false, at[0], at[1], Game.gameTime, at[2], false, false)) {
				Game.explosions.removeElementAt(i);
			}
		}
		paintHud(g);
		return true;
	}

	/** The level's colour. */
	private void paintBackdrop(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
	}

	/** Health bar, score and money along the top; the pause soft key at the bottom left. */
	private void paintHud(Graphics g) {
		BitmapFont font = BitmapFont.get((byte) 0);
		PlayerShip ship = Game.player;
		int bar = 60;
		int filled = ship.maxHealth <= 0 ? 0 : Math.max(0, ship.health) * bar / ship.maxHealth;
		g.setColor(0x00404040);
		g.fillRect(4, 4, bar, 6);
		g.setColor(filled * 3 < bar ? 0x00E04020 : 0x0040D040);
		g.fillRect(4, 4, filled, 6);
		g.setColor(0x00FFFFFF);
		g.drawRect(3, 3, bar + 1, 7);
		String score = "Очки " + Game.score;
		Painter.drawString(g, (Game.screenWidth - font.stringWidth(score)) / 2, 1, score, font);
		String money = "$ " + Game.money;
		Painter.drawString(g, Game.screenWidth - 4 - font.stringWidth(money), 1, money, font);
		Painter.drawString(g, 2, Game.screenHeight - font.getHeight() - 1, "Пауза", font);
	}
}
