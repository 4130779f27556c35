/*
 * Static hub of the game: screen size, the two clocks, the player, the running level and its
 * shots, money and progress, sound, and the trial and activation state. Progress and settings
 * live in one RMS record store.
 */
package Gameplay;

import Gameplay.level.LevelScreen;
import Gameplay.projectile.Enemy;
import Gameplay.projectile.Gun;
import Gameplay.projectile.Missile;
import Gameplay.projectile.PlayerShip;

import anim.Animation;

import stubs.SmsBilling;

import util.Rect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class Game {

	public static int screenWidth = 240;
	public static int screenHeight = 320;

	/** UI clock in ms, advanced by the main loop every frame. */
	public static int currentTime;
	/** Game clock in ms: advances only while a level runs. */
	public static int gameTime;

	/** Frame table of the interface art: frames[i].width and height. */
	public static Animation sprites;
	/** Area below the header where menus and pages are laid out. */
	public static Rect contentArea;

	public static boolean running = true;
	public static boolean repaintAll = true;

	public static boolean soundOn;
	public static int menuMusic = 1;
	/** Track that is playing, or -1. */
	public static int music = -1;
	private static Player musicPlayer;

	/** Shop category opened by 56 to 59 and reopened by 72; -1 none. */
	public static int shopCategory = -1;
	public static boolean autoHeal;

	public static int level;
	public static int maxLevel;
	public static int trialLevelLimit = 2;
	public static boolean offerActivation = true;
	public static boolean trialVersion = true;
	public static int money;
	public static int activationChannel = 1;

	/** Player shots (they hit enemies). */
	public static Vector missiles = new Vector();
	/** Shots and bonuses flying at the player. */
	public static Vector incomingMissiles = new Vector();
	public static int kills;
	public static int score;

	public static int playerAnim;
	public static PlayerShip player;
	/** The running level; enemy guns attach to it. */
	public static LevelScreen scene;
	/** How far the level has scrolled. */
	public static int depth;
	/** The level's state; 4 and 10 are the mini-game states. */
	public static int state;

	public static void log(String message) {
		System.out.println(message);
	}

	/**
	 * Starts a track from /music_N.mid when sound is on. A missing track plays nothing, but the
	 * track is still recorded as playing.
	 */
	public static void playMusic(int track) {
		if (!soundOn || music == track) {
			return;
		}
		stopMusic();
		music = track;
		InputStream in = Game.class.getResourceAsStream("/music_" + track + ".mid");
		if (in == null) {
			return;
		}
		try {
			musicPlayer = Manager.createPlayer(in, "audio/midi");
			musicPlayer.setLoopCount(-1);
			musicPlayer.start();
		} catch (Exception e) {
			musicPlayer = null;
		}
	}

	public static void stopMusic() {
		music = -1;
		if (musicPlayer != null) {
			musicPlayer.close();
			musicPlayer = null;
		}
	}

	/** Asks the billing service to activate the full version by SMS. */
	public static boolean activate(String shortNumber, String code) {
		return SmsBilling.send(shortNumber, code);
	}

	/** Sends a typed activation code on the given channel. */
	public static boolean submitCode(String code, int channel) {
		return SmsBilling.submit(code, channel);
	}

	/** Writes progress and settings into the record store. */
	public static void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(level);
			out.writeInt(maxLevel);
			out.writeInt(money);
			out.writeBoolean(soundOn);
			out.writeBoolean(autoHeal);
			out.writeBoolean(offerActivation);
			out.writeByte(player.armorLevel);
			out.writeByte(player.hullLevel);
			for (int i = 0; i < 4; i++) {
				out.writeByte(player.guns[i] == null ? -1 : player.guns[i].type);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("save", true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			log("save failed: " + e);
		}
	}

	/** Reads what save wrote; returns false when nothing is saved. */
	public static boolean load() {
		try {
			RecordStore store = RecordStore.openRecordStore("save", true);
			byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
			store.closeRecordStore();
			if (data == null) {
				return false;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			level = in.readInt();
			maxLevel = in.readInt();
			money = in.readInt();
			soundOn = in.readBoolean();
			autoHeal = in.readBoolean();
			offerActivation = in.readBoolean();
			player.setArmorLevel(in.readByte());
			player.setHullLevel(in.readByte());
			// the saved guns replace the starting one; a side gun brings its companion along
			player.guns = new Gun[4];
			for (int i = 0; i < 4; i++) {
				byte type = in.readByte();
				if (type != -1 && player.guns[i] == null) {
					player.addEmptyGun(type);
				}
			}
			return true;
		} catch (Exception e) {
			log("load failed: " + e);
			return false;
		}
	}

	/**
	 * Starts the progress over with the first ship and no money, and saves that; the settings
	 * stay.
	 */
	public static void resetProgress() {
		level = 0;
		maxLevel = 0;
		money = 0;
		offerActivation = true;
		newPlayer();
		save();
	}

	/** The starting ship: the first hull and armor and the first gun. */
	public static void newPlayer() {
		player = new PlayerShip();
		player.setArmorLevel((byte) 3);
		player.setHullLevel((byte) 13);
		player.addEmptyGun((byte) 20);
	}

	// ---- level hooks: see Gameplay.level.LevelScreen ----

	/** Explosions the level paints until played out: Object[] { animation, int[] { x, y, start } }. */
	public static Vector explosions = new Vector();

	/**
	 * Clears the shots, bonuses and explosions of the last try, and the kills and score unless
	 * keepScore. Replaying the same level resets the ship here; a new level resets it in
	 * prepareLevel, once the level's state (which decides its guns) is read.
	 */
	public static void restart(boolean keepScore, boolean sameLevel) {
		missiles.removeAllElements();
		incomingMissiles.removeAllElements();
		explosions.removeAllElements();
		if (!keepScore) {
			kills = 0;
			score = 0;
		}
		depth = 0;
		if (sameLevel) {
			player.prepare();
			player.reset();
		}
	}

	/** Reads level's data (state, move mode, spawns), then readies the ship for it. */
	public static void prepareLevel() {
		LevelScreen.load(level);
		player.prepare();
		player.reset();
	}

	/**
	 * A player shot struck an enemy: a plain shot is used up, a beam (mode 2) burns on; a spark
	 * shows where it struck the enemy's lower edge.
	 */
	public static void registerHit(Missile missile, Enemy enemy) {
		if (missile.mode != 2) {
			missile.kill();
		}
		spawnExplosion((byte) 2, missile.getRightX() - missile.getWidth() / 2,
				enemy.coords[1] + Animation.getHeight(enemy.sprite) / 2);
	}

	/** An explosion of type (its art is "explosion_TYPE" in in_game.anm3) played once at x, y. */
	public static void spawnExplosion(byte type, int x, int y) {
		explosions.addElement(new Object[] { Animation.load("in_game.anm3", "explosion_" + type, false),
				new int[] { x, y, gameTime } });
	}
}
