/*
 * Models one hostile or bonus object that moves, holds a set of guns, takes damage and leaves
 * explosions and an optional bonus missile when destroyed. setType picks the sprite, animation
 * file and gun layout for a type code, prepare then loads the sprite and scales speeds and gun
 * delays, and update runs every frame to track motion, update the guns and drive the death
 * sequence. Damage arrives through onHit or takeDamage, which push counters and spawned objects
 * into static state on Game. Children and clones are further Enemy objects that share the parent's
 * sprite file and settings.
 */
package Gameplay.projectile;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import Gameplay.Game;
import app.anim.AnimationPlayer;
import app.timing.Viewport;
import anim.Animation;

public class Enemy extends AnimationPlayer {

    private int slot;
    /**
     * Fixed-size gun table filled from index 0 by addGun and addEmptyGun through gunCount; null
     * slots can remain at the end and every loop skips them.
     */
    public Gun[] guns = new Gun[1];
    public int health = 1000;
    public int maxHealth = 1000;
    private String label;
    public int reward;
    public int timer;
    /**
     * Partner enemy released together with this one in release().
     */
    public Enemy partner;
    public byte type;
    public boolean active = true;
    private byte explosionType = 1;
    public boolean isBonus;
    /**
     * Sub-enemies; created only for type 26 in setType, they receive the same sprite file, are
     * prepared with this enemy and are destroyed when it dies.
     */
    public Vector children;
    public int bonusAmount;
    public boolean onScreen;
    /**
     * Value of Game.gameTime at the last mode 2 hit, used to turn the elapsed interval into damage; -1
     * until the first such hit.
     */
    private int lastHitTime = -1;
    /**
     * Game.gameTime value when a mode 2 hit was last reported to Game.registerHit, so reports are spaced
     * at least 150 apart.
     */
    private int lastShotTime = 0;
    private Missile bonusTemplate;
    /**
     * Game.gameTime value when the death sequence started, or -1 while none is running; isDying() reads
     * this.
     */
    private int dyingSince = -1;
    private short dyingDuration;
    private short explosionStep;
    private int hitCount;
    /**
     * Position of the previous death-sequence explosion; (0,0) is treated as "none yet".
     */
    private short lastX;
    private short lastY;
    private boolean locked;
    private int groupId = -1;
    /**
     * Index of the next free slot in guns; it must stay below guns.length or the store throws
     * ArrayIndexOutOfBoundsException.
     */
    private byte gunCount;
    /**
     * Position and Game.depth from the previous and current frame, shifted in update(); their
     * differences give the bonus missile's velocity when the enemy dies.
     */
    private int prevX;
    private int prevY;
    private int prevDepth;
    private int curX;
    private int curY;
    private int curDepth;
    private boolean aiEnabled = true;

    public String animFile;
    public Enemy clone;
    /**
     * Remaining clone depth: each clone gets one less, so a chain from a fresh enemy stops after
     * 10 clones.
     */
    private int cloneLevel = 10;

    public Enemy() {
    }

    /**
     * Releases the partner first and then every gun, and drops the references so the guns,
     * children and bonus template can be collected. Afterwards guns is null; the loops elsewhere
     * test for that, but startDying does not.
     */
    public final void release() {
        if (this.partner != null) {
            this.partner.release();
            this.partner = null;
        }
        for (int i = 0; i < this.guns.length; i++) {
            Gun gun = this.guns[i];
            if (gun != null) {
                gun.release();
            }
        }
        this.guns = null;
        this.children = null;
        this.bonusTemplate = null;
        super.release();
    }

    /**
     * Builds a clone of the given enemy. setType first sets up this type's own resources and guns,
     * then those guns are replaced by copies of the source's guns, packed from index 0 so null
     * slots in the source end up at the tail. Each copy restarts at Game.gameTime, is attached to
     * Game.scene and belongs to the new enemy. baseSpeed is not copied here; spawnClone sets it.
     */
    private Enemy(Enemy enemy) {
        this.setType(enemy.type);
        this.groupId = enemy.groupId;
        this.setMaxHealth(enemy.maxHealth);
        this.speedTenths = enemy.speedTenths;
        this.animFile = enemy.animFile;
        this.locked = enemy.locked;
        if (enemy.guns != null) {
            this.guns = new Gun[enemy.guns.length];
            this.gunCount = 0;
            for (int i = 0; i < enemy.guns.length; i++) {
                if (enemy.guns[i] != null) {
                    Gun gun = new Gun(enemy.guns[i]);
                    gun.startTime = Game.gameTime;
                    gun.attach(Game.scene);
                    gun.owner = this;
                    this.guns[this.gunCount++] = gun;
                }
            }
        }
    }

    /**
     * Stores the type code and sets the resource name, animation file, gun table and gun
     * animations for it. Each case allocates a new guns array sized to exactly the number of
     * addGun calls that follow, so gunCount never runs past the end. Codes without a case, and the
     * cases that allocate no table (17 to 21 and 23), keep the guns array already present. The
     * third addGun argument becomes the gun's delay, which prepare later scales by baseSpeed.
     */
    public final void setType(byte type) {
        switch (this.type = type) {
            case 17:
                this.setResourceName("stone_1");
                this.animFile = "mini_game.anm3";
                return;
            case 18:
                this.setResourceName("stone_2");
                this.animFile = "mini_game.anm3";
                return;
            case 19:
                this.setResourceName("stone_3");
                this.animFile = "mini_game.anm3";
                return;
            case 20:
                this.setResourceName("pipe_l");
                this.animFile = "mini_game.anm3";
                return;
            case 21:
                this.setResourceName("pipe_r");
                this.animFile = "mini_game.anm3";
                return;
            case 2:
                this.setResourceName("2d");
                this.animFile = "in_game.anm3";
                this.guns = new Gun[1];
                this.addGun((byte) 7, "1", 0).setAnimations("2b", "2c", "2a", null);
                this.explosionType = 4;
                return;
            case 3:
                this.setResourceName("3");
                this.animFile = "en_set_1.anm3";
                this.guns = new Gun[2];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "3_gun_1");
                this.addGun((byte) -1, "2", 0).setAnimations(null, null, null, "3_gun_2");
                this.explosionType = 4;
                return;
            case 6:
                this.setResourceName("10");
                this.animFile = "en_set_2.anm3";
                this.guns = new Gun[1];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "10_gun_1");
                this.explosionType = 4;
                return;
            case 13:
                this.setResourceName("15");
                this.animFile = "en_set_3.anm3";
                this.guns = new Gun[2];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "15_gun_1");
                this.addGun((byte) -1, "2", 0).setAnimations(null, null, null, "15_gun_2");
                this.explosionType = 4;
                return;
            case 10:
                this.setResourceName("7");
                this.animFile = "en_set_2.anm3";
                this.guns = new Gun[1];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "7_gun_1");
                return;
            case 5:
                this.setResourceName("s1");
                this.animFile = "en_set_1.anm3";
                this.guns = new Gun[1];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "s1_gun_1");
                return;
            case 0:
                this.setResourceName("1");
                this.animFile = "en_set_1.anm3";
                this.guns = new Gun[1];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "1_gun_1");
                this.explosionType = 4;
                return;
            case 9:
                this.setResourceName("6");
                this.animFile = "en_set_2.anm3";
                this.guns = new Gun[1];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "6_gun_1");
                return;
            case 11:
                this.setResourceName("13");
                this.animFile = "en_set_3.anm3";
                this.guns = new Gun[1];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "13_gun_1");
                this.explosionType = 4;
                return;
            case 1:
                this.setResourceName("4");
                this.animFile = "en_set_1.anm3";
                this.guns = new Gun[2];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "4_gun_1");
                this.addGun((byte) -1, "2", 0).setAnimations(null, null, null, "4_gun_2");
                this.explosionType = 4;
                return;
            case 14:
                this.setResourceName("12");
                this.animFile = "en_set_3.anm3";
                this.guns = new Gun[1];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "12_gun_1");
                return;
            case 4:
                this.setResourceName("5");
                this.animFile = "en_set_1.anm3";
                this.guns = new Gun[1];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "5_gun_1");
                return;
            case 7:
                this.setResourceName("9");
                this.animFile = "en_set_2.anm3";
                this.guns = new Gun[2];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "9_gun_1");
                this.addGun((byte) -1, "2", 0).setAnimations(null, null, null, "9_gun_2");
                this.explosionType = 4;
                return;
            case 12:
                this.setResourceName("14");
                this.animFile = "en_set_3.anm3";
                this.guns = new Gun[2];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "14_gun_1");
                this.addGun((byte) -1, "2", 0).setAnimations(null, null, null, "14_gun_2");
                this.explosionType = 4;
                return;
            case 8:
                this.setResourceName("8");
                this.animFile = "en_set_2.anm3";
                this.guns = new Gun[2];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "8_gun_1");
                this.addGun((byte) -1, "2", 0).setAnimations(null, null, null, "8_gun_2");
                this.explosionType = 4;
                return;
            case 15:
                this.setResourceName("11");
                this.animFile = "en_set_3.anm3";
                this.guns = new Gun[1];
                this.addGun((byte) -1, "1", 0).setAnimations(null, null, null, "11_gun_1");
                return;
            case 22:
                this.setResourceName("geyser_0");
                this.animFile = "in_game.anm3";
                this.guns = new Gun[1];
                // AI is switched off for this type, so only its gun acts.
                this.addGun((byte) 10, "1", 0).setAnimations(null, null, "geyser_0", null);
                this.aiEnabled = false;
                return;
            case 23:
                this.setResourceName("bonus");
                this.animFile = "in_game.anm3";
                // Marks the object as a bonus: its death does not increment Game.kills, and
                // explosionType 0 is used.
                this.isBonus = true;
                this.explosionType = 0;
                return;
            case 25:
                this.setResourceName("boss_1");
                this.animFile = "boss_1.anm3";
                this.guns = new Gun[4];
                Gun gun3 = this.addGun((byte) 7, "3", 8000);
                gun3.setAnimations("boss_1_left_up", "boss_1_left_down", "boss_1_left_static", null);
                gun3.setMirrored(true);
                Gun gun4 = this.addGun((byte) 7, "4", 8000);
                gun4.setAnimations("boss_1_right_up", "boss_1_right_down", "boss_1_right_static", null);
                gun4.setMirrored(true);
                Gun gun5 = this.addGun((byte) 14, "2", 12000);
                gun5.setAnimations(null, null, null, null);
                gun5.setAnimations("boss_1_gun_1_dead", 15);
                Gun gun6 = this.addGun((byte) 14, "1", 12000);
                gun6.setAnimations(null, null, null, null);
                gun6.setAnimations("boss_1_gun_1_dead", 15);
                this.explosionType = 4;
                return;
            case 24:
                this.setResourceName("boss_2");
                this.animFile = "boss_2.anm3";
                this.guns = new Gun[3];
                Gun gun7 = this.addGun((byte) 13, "2", 6000);
                gun7.setAnimations("boss_2_gun_1a", "boss_2_gun_1b", "boss_2_gun_1_statick", null, false);
                gun7.setAnimations("boss_2_gun_1_dead", 10);
                Gun gun8 = this.addGun((byte) 12, "1", 11000);
                gun8.setState((byte) 1);
                gun8.setAnimations("boss_2_gun_2a", "boss_2_gun_2c", "boss_2_gun_2_static", "boss_2_gun_2b", true);
                gun8.setMirrored(true);
                gun8.setAnimations("boss_2_gun_2_left_dead", 10);
                Gun gun9 = this.addGun((byte) 2, "3", 11000);
                gun9.setState((byte) 1);
                gun9.setAnimations("boss_2_gun_2a", "boss_2_gun_2c", "boss_2_gun_2_static", "boss_2_gun_2b", true);
                gun9.setMirrored(true);
                gun9.setAnimations("boss_2_gun_2_right_dead", 10);
                this.explosionType = 4;
                return;
            case 26:
                this.setResourceName("boss_3");
                this.animFile = "boss_3.anm3";
                this.guns = new Gun[7];
                Gun gun10 = this.addGun((byte) 7, "3", 6000);
                gun10.setAnimations("boss_3_gun_2_up", "boss_3_gun_2_down", "boss_3_gun_2_static", null);
                gun10.setMirrored(true);
                gun10.setAnimations("boss_3_gun_2_dead", 10);
                Gun gun11 = this.addGun((byte) 7, "4", 6000);
                gun11.setAnimations("boss_3_gun_2_up", "boss_3_gun_2_down", "boss_3_gun_2_static", null);
                gun11.setMirrored(true);
                gun11.setAnimations("boss_3_gun_2_dead", 10);
                Gun gun12 = this.addGun((byte) 2, "2", 9000);
                gun12.setAnimations(null, null, null, "boos_3_gun_1");
                gun12.setState((byte) 3);
                gun12.setBurstCount(5);
                gun12.setAnimations("boss_3_gun_1_dead", 10);
                Gun gun13 = this.addGun((byte) 12, "1", 9000);
                gun13.setAnimations(null, null, null, "boos_3_gun_1");
                gun13.setState((byte) 3);
                gun13.setBurstCount(5);
                gun13.setAnimations("boss_3_gun_1_dead", 10);
                Gun gun14 = this.addGun((byte) 15, "5", 13000);
                gun14.setAnimations("boss_3_gun_5a", null, null, null);
                gun14.setAnimations("boss_3_gun_5_dead", 10);
                Gun gun15 = this.addGun((byte) 15, "6", 7000);
                gun15.setAnimations("boss_3_gun_6a", null, null, null);
                gun15.setAnimations("boss_3_gun_6_dead", 10);
                Gun gun16 = this.addGun((byte) 15, "7", 10000);
                gun16.setAnimations("boss_3_gun_7a", null, null, null);
                gun16.setAnimations("boss_3_gun_5_dead", 10);
                // Only this type gets a children vector, so only it passes loadSprite, prepare and
                // deaths on to sub-enemies.
                this.children = new Vector();
                return;
        }
    }

    /**
     * Puts the enemy back to full health, resets every gun and the timer, and releases the current
     * sprite. lastShotTime goes back to 0 so the next mode 2 hit can be reported immediately.
     */
    public void reset() {
        this.health = this.maxHealth;
        for (int i = 0; this.guns != null && i < this.guns.length; i++) {
            if (this.guns[i] != null) {
                this.guns[i].reset();
            }
        }
        if (this.sprite != null) {
            this.sprite.release();
        }
        this.resetTimer();
        this.lastShotTime = 0;
    }

    /**
     * Loads the sprite file and hands the same file to every child, so all sub-enemies use this
     * enemy's animation set.
     */
    public final void loadSprite(String filePath) {
        super.loadSprite(filePath);
        for (int i = 0; this.children != null && i < this.children.size(); i++) {
            Enemy child = (Enemy) this.children.elementAt(i);
            child.loadSprite(filePath);
        }
    }

    /**
     * Prepares the enemy for play, and must run after setType and after baseSpeed is set. Each
     * call scales speedTenths and every gun delay by baseSpeed again, so it is meant to run once
     * per enemy. A failed sprite load is only logged, and the rest of the setup still runs.
     */
    public void prepare() {
        if (this.animFile != null && this.animFile.length() != 0) {
            this.loadSprite(this.animFile);
        }
        if (this.sprite == null || this.sprite.data == null) {
            Game.log("not loaded enemy: " + this.type);
        }
        // Scales speedTenths by baseSpeed/10. For example, 50 with baseSpeed 20 gives 100. The
        // byte cast keeps only the low 8 bits, so results must stay within -128..127.
        this.speedTenths = (byte)(this.speedTenths * this.baseSpeed / 10);
        if (this.groupId != -1) {
            // An enemy's own slot is its groupId as it stands, while children below map their
            // groupId through SlotTable.slotOf or fall back to slot 0.
            this.slot = this.groupId;
        }
        if (this.children != null) {
            for (int j = 0; j < this.children.size(); j++) {
                Enemy child = (Enemy) this.children.elementAt(j);
                // Children are prepared before their slot is set, so prepare does not overwrite
                // the slot chosen here.
                child.prepare();
                if (child.groupId != -1) {
                    child.slot = SlotTable.slotOf(child.groupId);
                    continue;
                }
                child.slot = 0;
            }
        }
        for (int i = 0; this.guns != null && i < this.guns.length; i++) {
            Gun gun = this.guns[i];
            if (gun == null) continue;
            if (gun.delay != -1) {
                // A delay of -1 is left as it is. Otherwise the delay is divided by baseSpeed/10:
                // 8000 with baseSpeed 20 becomes 4000.
                gun.delay = gun.delay * 10 / this.baseSpeed;
            }
            gun.setSpeed(this.baseSpeed);
            if (this.sprite != null && this.sprite.data != null) {
                String spriteName = gun.getSpriteName();
                // When the enemy's sprite has a frame named after the gun's sprite, the gun is
                // anchored at that frame's x and y offset. A null name puts it at (0,0), and any
                // other name keeps the offset it already had.
                if (Animation.frameIndex(this.sprite.data, spriteName, true) != -1) {
                    gun.setOffset(Animation.getLocatorOffset(this.sprite.data, true, 0, spriteName, true), Animation.getLocatorOffset(this.sprite.data, false, 0, spriteName, true));
                } else if (spriteName == null) {
                    gun.setOffset(0, 0);
                }
            }
            gun.prepare();
        }
        // Health is restored last, after setMaxHealth may have changed maxHealth.
        this.health = this.maxHealth;
    }

    /**
     * Returns a cached clone, making and preparing it on the first call. The clone's cloneLevel is
     * one less than this enemy's, so once it reaches 0 no clone is made and null is returned.
     * The clone copies speedTenths and gun delays already scaled, so its prepare runs with the
     * default baseSpeed and leaves them as they are; then it takes this enemy's baseSpeed, and its
     * guns the speed that prepare set back to the default.
     */
    public final Enemy spawnClone() {
        if (this.cloneLevel > 0 && this.clone == null) {
            this.clone = new Enemy(this);
            this.clone.cloneLevel = this.cloneLevel - 1;
            this.clone.prepare();
            this.clone.baseSpeed = this.baseSpeed;
            for (int i = 0; i < this.clone.gunCount; i++) {
                this.clone.guns[i].setSpeed(this.baseSpeed);
            }
        }
        return this.clone;
    }

    public final void setGunRate(int rate) {
        for (int i = 0; this.guns != null && i < this.guns.length; i++) {
            if (this.guns[i] != null) {
                this.guns[i].setRate(rate);
            }
        }
    }

    /**
     * Applies a missile hit and always returns false. Missiles in mode 2 hit continuously: damage
     * is counted only when this enemy was already the missile's altTarget, and equals scale times
     * the Game.gameTime interval since the last hit. For example, scale 3 with lastHitTime 100 and Game.gameTime
     * 110 gives 30. The first contact only records the target. Other missiles deal scale*1000 at
     * once.
     */
    public final boolean onHit(Missile missile) {
        if (missile.mode == 2) {
            if (this == missile.altTarget) {
                this.takeDamage(missile.scale * (Game.gameTime - this.lastHitTime));
                missile.clipEnemy = this;
            }
            this.lastHitTime = Game.gameTime;
            // Limits Game.registerHit to one report per 150 units of Game.gameTime, even though damage is
            // applied on every contact.
            if (Game.gameTime > this.lastShotTime + 150) {
                Game.registerHit(missile, this);
                this.lastShotTime = Game.gameTime;
            }
            // Recorded on every mode 2 contact, so the next contact with the same enemy counts as
            // continued and deals damage.
            missile.altTarget = this;
        } else {
            this.takeDamage(missile.scale * 1000);
            Game.registerHit(missile, this);
        }
        return false;
    }

    /**
     * Subtracts damage and, when health reaches zero or below, runs the death handling. It always
     * returns false. A health already at zero or below stops a later call, so the death handling
     * runs once.
     */
    public boolean takeDamage(int damage) {
        if (this.health <= 0) {
            return false;
        }
        this.health -= damage;
        if (this.health <= 0) {
            // Types 25, 24 and 26 start a death sequence lasting 3000, 5000 or 7000 units of
            // Game.gameTime. startDying ignores the call while a sequence is already running.
            if (this.dyingSince == -1) {
                if (this.type == 25) {
                    this.startDying((short)3000, (short)400);
                } else if (this.type == 24) {
                    this.startDying((short)5000, (short)400);
                } else if (this.type == 26) {
                    this.startDying((short)7000, (short)400);
                }
            }
            for (int i = 0; this.children != null && i < this.children.size(); i++) {
                Enemy child = (Enemy) this.children.elementAt(i);
                // A very large amount of damage guarantees that each child's health drops to zero
                // or below, so the children die along with this enemy.
                child.takeDamage(1000000000);
            }
            if (!this.isBonus) {
                Game.kills++;
            }
            // Adds a share of maxHealth to Game.score. Types 25, 24 and 26 add 3 per 1000, so 8000
            // gives 24. All other types add 10 per 1000, so 1000 gives 10.
            if (this.type == 25 || this.type == 24 || this.type == 26) {
                Game.score += this.maxHealth * 3 / 1000;
            } else {
                Game.score += this.maxHealth * 10 / 1000;
            }
            Game.spawnExplosion(this.explosionType, this.coords[0], this.coords[1]);
            if (this.bonusAmount > 0) {
                Missile bonus;
                // The bonus template is built once and reused; each bonus missile is a copy
                // carrying bonusAmount as its radius.
                if (this.bonusTemplate == null) {
                    this.bonusTemplate = new Missile("bonus", 10, 0, 0, true, 0, (byte) 4, (byte) 3);
                }
                (bonus = new Missile(this.bonusTemplate)).radius = this.bonusAmount;
                bonus.speedScale = 1;
                // Gives the bonus the enemy's last per-frame motion divided by the change in
                // Game.depth, scaled by 1000. For example, an x step of 4 over a depth step of 2
                // gives 2000. A depth that did not change, as before two update() calls, counts
                // as a step of 1.
                bonus.setVelocity((this.curX - this.prevX) * 1000 / Math.max(1, this.curDepth - this.prevDepth), (this.curY - this.prevY) * 1000 / Math.max(1, this.curDepth - this.prevDepth));
                bonus.setStartTime(Game.gameTime);
                bonus.setPosition(this.coords, 0, 0);
                Game.incomingMissiles.addElement(bonus);
            }
        }
        return false;
    }

    /**
     * Starts the death sequence at Game.gameTime, unpauses all guns, marks the enemy as off-screen and
     * disables its AI. Only the first call has an effect until update() clears dyingSince. The step
     * between explosions is set to 400.
     */
    private void startDying(short duration, short step) {
        if (this.dyingSince != -1) {
            return;
        }
        for (int i = 0; i < this.guns.length; i++) {
            Gun gun = this.guns[i];
            if (gun == null) continue;
            gun.setPaused(false);
        }
        this.dyingSince = Game.gameTime;
        this.dyingDuration = duration;
        this.explosionStep = 400;
        this.onScreen = false;
        this.aiEnabled = false;
    }

    public final boolean isDying() {
        return this.dyingSince != -1;
    }

    public final void setGunState(byte state) {
        for (int i = 0; this.guns != null && i < this.guns.length; i++) {
            if (this.guns[i] != null) {
                this.guns[i].setState(state);
            }
        }
    }

    public final void setGunsActive(boolean active) {
        for (int i = 0; this.guns != null && i < this.guns.length; i++) {
            if (this.guns[i] != null) {
                this.guns[i].setActive(active);
            }
        }
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Slot assigned in prepare() from groupId.
     */
    final int getSlot() {
        return this.slot;
    }

    public final void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public final int getGroupId() {
        return this.groupId;
    }

    /**
     * Creates a gun for this enemy in Game.scene, loads its sprite, sets its delay and start
     * time, and stores it in the next free slot. The guns array must already be sized with room
     * for it.
     */
    private Gun addGun(byte type, String resName, int delay) {
        Gun gun = new Gun(this, Game.scene, type);
        gun.setSprite(resName);
        gun.delay = delay;
        gun.startTime = Game.gameTime;
        this.guns[this.gunCount++] = gun;
        return gun;
    }

    /**
     * Same as addGun but without loading a sprite or setting a delay; the caller must ensure guns
     * has a free slot.
     */
    public Gun addEmptyGun(byte type) {
        Gun gun = new Gun(this, Game.scene, type);
        gun.startTime = Game.gameTime;
        this.guns[this.gunCount++] = gun;
        return gun;
    }

    public final void setGunLayer(byte layer) {
        for (int i = 0; this.guns != null && i < this.guns.length; i++) {
            if (this.guns[i] != null) {
                this.guns[i].layer = layer;
            }
        }
    }

    public final void setGunDelay(int delay) {
        for (int i = 0; this.guns != null && i < this.guns.length; i++) {
            if (this.guns[i] != null) {
                this.guns[i].delay = delay;
            }
        }
    }

    /**
     * Splits the health evenly over guns.length, counting empty slots. For example, 12000 over 7
     * slots gives each gun 1714, with the remainder dropped.
     */
    public final void setMaxHealth(int health) {
        this.maxHealth = health;
        for (int i = 0; this.guns != null && i < this.guns.length; i++) {
            if (this.guns[i] == null) continue;
            this.guns[i].setHealth(this.maxHealth / this.guns.length);
        }
    }

    /**
     * Per-frame step: the parent update runs first, type 127 stops there, and every other type
     * records its motion, updates the guns, recomputes onScreen and advances the death sequence.
     */
    public void update() {
        super.update();
        if (this.type == 127) {
            return;
        }
        // Shifts the current position and depth into prev before reading new values, so takeDamage
        // always sees a one-frame difference.
        this.prevX = this.curX;
        this.prevY = this.curY;
        this.prevDepth = this.curDepth;
        this.curX = this.coords[0];
        this.curY = this.coords[1];
        this.curDepth = Game.depth;
        for (int i = 0; this.guns != null && i < this.guns.length; i++) {
            if (this.guns[i] == null) continue;
            this.guns[i].update();
        }
        // Strict bounds: a coordinate of exactly 0 or the screen size counts as off-screen.
        this.onScreen = this.coords[0] > 0 && this.coords[0] < Game.screenWidth && this.coords[1] > 0 && this.coords[1] < Game.screenHeight;
        // death sequence: explosions at a random gun, one per step until the duration ends
        if (this.dyingSince != -1 && this.dyingSince + this.hitCount * this.explosionStep < Game.gameTime && this.dyingSince + this.dyingDuration > Game.gameTime) {
            this.onScreen = false;
            int slotCount = this.guns.length;
            // With no gun slots, the index falls back to 0. Otherwise the absolute value of a
            // random int, modulo the slot count, picks a gun, and an empty slot produces no
            // explosion that frame.
            int gunIndex = slotCount <= 0 ? 0 : Math.abs(new Random().nextInt()) % slotCount;
            Gun gun = this.guns[gunIndex];
            if (gun != null) {
                short ex = (short)(this.coords[0] + gun.getOffsetX());
                short ey = (short)(this.coords[1] + gun.getOffsetY());
                // Each explosion after the first lands halfway between the chosen gun and the
                // previous explosion, keeping the bursts close together.
                if (this.lastX != 0 || this.lastY != 0) {
                    ex = (short)((ex + this.lastX) / 2);
                    ey = (short)((ey + this.lastY) / 2);
                }
                this.lastX = ex;
                this.lastY = ey;
                Game.spawnExplosion((byte)1, ex, ey);
                ++this.hitCount;
            }
            // Returns early so the end-of-sequence check below does not run in a frame that
            // produced an explosion.
            return;
        }
        // Clears dyingSince once the duration has passed, allowing a later startDying to begin
        // again.
        if (this.dyingSince != -1 && this.dyingSince + this.dyingDuration < Game.gameTime) {
            this.dyingSince = -1;
        }
    }

    @Override
    public void paint(Graphics graphics, Viewport viewport) {
        for (int i = 0; this.guns != null && i < this.guns.length; i++) {
            if (this.guns[i] == null || !this.guns[i].isFront()) continue;
            this.guns[i].paint(graphics);
        }
        super.paint(graphics, viewport);
        for (int i = 0; this.guns != null && i < this.guns.length; i++) {
            if (this.guns[i] == null || this.guns[i].isFront()) continue;
            this.guns[i].paint(graphics);
        }
    }

    /**
     * Switched off by startDying and for type 22 in setType; this setter lets callers turn AI back
     * on.
     */
    public final void setAiEnabled(boolean enabled) {
        this.aiEnabled = enabled;
    }

    public final boolean isAiEnabled() {
        return this.aiEnabled;
    }
}
