/*
 * Drives the player's ship. Hull and armor levels become movement speed, easing rate, maximum
 * health and shield interval. Up to four guns sit in fixed slots. The ship moves in one of three
 * modes: free sliding, stepping between three horizontal slot positions, or an automatic move
 * after respawn. onControl turns a button bit mask into moveQueued, moveDir and timing fields that
 * update then consumes, and takeDamage, update and paint share deathTime and respawnTime (-1
 * meaning inactive) to run death, game over and respawn.
 */
package Gameplay.projectile;

import Gameplay.Game;
import timing.Easing;
import app.timing.LimitedCounter;
import app.timing.Viewport;
import anim.Animation;
import app.ui.Dialog;
import app.ui.Screen;

import javax.microedition.lcdui.Graphics;

public final class PlayerShip extends Enemy {
    /**
     * Horizontal speed cap scaled to screen width from a 240-pixel base, so a 480-pixel screen
     * gives 700; setHullLevel and setSpeedLevel overwrite it.
     */
    private int moveSpeed = (350 * Game.screenWidth) / 240;
    /**
     * Time value passed to Easing.ease; higher hulls set lower values, and update uses a quarter
     * of it as the elapsed time for edge push-back.
     */
    private int easeRate = 1000;
    /**
     * Gun slot fired by input; updateSlotStates never changes this slot's enabled state.
     */
    private int activeSlot = 2;
    private int lives = 5;
    private int startLives = 5;
    public byte armorLevel;
    public byte hullLevel;
    /**
     * Game.gameTime when the last death opened the respawn window, or -1 when none is running; paint
     * skips the armor overlay while it is set.
     */
    private int respawnTime = -1;
    private int respawnDelay;
    private Animation leftEffect;
    private Animation rightEffect;
    /**
     * lastPos is the slot index the ship last settled at and posIndex the slot it is heading for;
     * they are equal when no slot move is pending.
     */
    private int lastPos = 1;
    private int posIndex = 1;
    /**
     * Target x positions at one fifth, one half and four fifths of the screen, which is 48, 120
     * and 192 on a 240-pixel screen.
     */
    private short[] slotPositions = new short[]
    {
        (short)(Game.screenWidth / 5),
        (short)(Game.screenWidth / 2),
        (short)((Game.screenWidth << 2) / 5)
    };
    /**
     * 1 slides freely and decays, 2 steps between slotPositions, 3 starts an automatic move
     * halfway through the respawn window and ignores the bit-4 button.
     */
    private byte moveMode = 1;
    
    public final void setMoveMode(byte mode)
    {
        this.moveMode = mode;
    }
    /**
     * Spawn and respawn point: horizontal centre, and 70/320 of the screen height above the
     * bottom, so a 320-pixel screen gives y 250.
     */
    private final short[] spawnPos = new short[]
    {
        (short)((Game.screenWidth / 2)),
        (short)((Game.screenHeight - ((70 * Game.screenHeight) / 320)))
    };
    private boolean armorShown;
    private Animation armorAnim;
    /**
     * Shield interval set by setArmorLevel; takeDamage absorbs a hit when it reports its limit
     * reached.
     */
    public LimitedCounter shieldTimer = new LimitedCounter(0, false);
    public LimitedCounter secondaryTimer = new LimitedCounter(0, false);
    /**
     * Filled by prepare; fullWidth and vertExtent are twice the width and height and bound the
     * moves, while the plain size triggers edge push-back.
     */
    private int frameWidth;
    private int frameHeight;
    private int fullWidth;
    private int vertExtent;
    /**
     * Bottom limit used by moveDown's guard and the edge push-back in update.
     */
    public int levelHeight;
    
    private int speedLevel = 10;
    /**
     * Multipliers relative to 10 in applyHorizontalMove: leftBoost for zero or positive velocity,
     * rightBoost for negative.
     */
    private int leftBoost = 10;
    private int rightBoost = 10;
    private boolean slotsEnabled = true;
    /**
     * Extra factor in both step conversions; 2 doubles every step.
     */
    private int moveScale = 2;
    /**
     * Signed horizontal speed; since coords[0] has the step subtracted, negative velocity raises
     * x and positive lowers it.
     */
    private int velocity;
    /**
     * Set by updateSlotStates and cleared by reset, so the first update after a reset reapplies
     * gun enablement.
     */
    private boolean slotsDirty;
    private boolean gameOver;
    /**
     * Game.gameTime of the last death, or -1 while alive.
     */
    private int deathTime = -1;
    private int armorAnimTime = -1;
    private int lastFrameTime;
    private int frameDelta;
    /**
     * Set by onControl when a horizontal move starts and cleared at the end of update, so mode 1
     * skips slide decay in a frame that had input.
     */
    private boolean moveQueued;
    private int moveStart;
    private int dragStart;
    private int respawnMid;
    /**
     * 1 heads toward higher x and slot index, 2 toward lower, 0 coasts under computeSlide.
     */
    private byte moveDir;

    public final void reset()
    {
        resetState();
        super.reset();
        boolean miniGame = (Game.state == 4 || Game.state == 10);

        // States 4 and 10 remove gun 0; otherwise its sprites follow its type, with types 24 and
        // 23 flipped, and it starts hidden.
        if (miniGame)
        {
            this.guns[0].remove();
        }
        else if (this.guns[0].type == 24)
        {
            this.guns[0].setSprites("lightning_l", "lightning_c", "lightning_r");
            this.guns[0].flipped = true;
            this.guns[0].setVisible(false);
        }
        else if (this.guns[0].type == 23)
        {
            this.guns[0].setSprites("fire_2_l", "fire_2_c", "fire_2_r");
            this.guns[0].flipped = true;
            this.guns[0].setVisible(false);
        }
        else
        {
            this.guns[0].setSprites("gh1_l", "gh1_c", "gh1_r");
            this.guns[0].setVisible(false);
        }

        setSlotsEnabled(true);
        // Restores moveSpeed and easeRate that setSpeedLevel may have scaled; hull levels outside
        // 13 to 17 leave them unchanged.
        setHullLevel(this.hullLevel);
        this.lives = startLives;
        // Cleared after setSlotsEnabled set it, so the next update calls updateSlotStates again.
        slotsDirty = false;
        // A zero lastFrameTime makes the next update keep frameDelta at 0, giving a one-pixel
        // horizontal step and no vertical step.
        lastFrameTime = 0;
        frameDelta = 0;
        this.coords[0] = (short)(spawnPos[0]);
        this.coords[1] = (short)(spawnPos[1]);
        shieldTimer.invalidate();
        secondaryTimer.invalidate();
        this.armorShown = false;
    }
    
    public final void prepare()
    {
        this.animFile = "in_game.anm3";
        this.type = 30;
        String ent = "in_game.anm3";
        String prefix = null;

        // Hull levels 13 to 17 select prefixes h0 to h4; other levels load no hull sprite or side
        // effects here.
        if (hullLevel == 13) prefix = "h0";
        else if (hullLevel == 14) prefix = "h1";
        else if (hullLevel == 15) prefix = "h2";
        else if (hullLevel == 16) prefix = "h3";
        else if (hullLevel == 17) prefix = "h4";

        if (prefix != null)
        {
            setResourceName(prefix + "_c");
            loadSprite(ent);
            sprite.setAnimation(Game.playerAnim);
            leftEffect = Animation.load(ent, prefix + "_l");
            rightEffect = Animation.load(ent, prefix + "_r");
        }

        // Sets maxHealth and the shield limit before super.prepare; health itself is refilled only
        // by resetState.
        setArmorLevel(this.armorLevel);
        super.prepare();
        frameWidth = sprite.getWidth();
        frameHeight = sprite.getHeight();
        fullWidth = frameWidth << 1;
        vertExtent = frameHeight << 1;

        // When slot 2 holds a gun, secondaryTimer becomes that gun's counter, so update ticks it
        // and updateSlotStates toggles it.
        if (guns[2] != null)
        {
            secondaryTimer = guns[2].counter;
        }

        this.armorAnim = Animation.load("in_game.anm3", "armor");
    }
    
    /**
     * 20 to 23 map to slot 0, 30 to 32 to 1, 25 to 27 to 2, 33 to 35 to 3, and every other type,
     * 24 included, falls back to 0.
     */
    private static byte weaponSlotFor(byte type)
    {
        if (type >= 20 && type <= 23)
        {
            return 0;
        }
        if (type >= 25 && type <= 27)
        {
            return 2;
        }
        if (type >= 30 && type <= 32)
        {
            return 1;
        }
        if (type >= 33 && type <= 35)
        {
            return 3;
        }
        return 0;
    }
    
    /**
     * For example hull 15 on a 240-pixel screen gives moveSpeed 650 and easeRate 500; unlisted
     * levels keep current values.
     */
    public final void setHullLevel(byte hullLevel)
    {
        this.hullLevel = hullLevel;

        switch (hullLevel)
        {
            case 13:
                moveSpeed = (500 * Game.screenWidth) / 240;
                easeRate = 700;
                break;
            case 14:
                moveSpeed = (600 * Game.screenWidth) / 240;
                easeRate = 600;
                break;
            case 15:
                moveSpeed = (650 * Game.screenWidth) / 240;
                easeRate = 500;
                break;
            case 16:
                moveSpeed = (730 * Game.screenWidth) / 240;
                easeRate = 350;
                break;
            case 17:
                moveSpeed = (800 * Game.screenWidth) / 240;
                easeRate = 250;
                break;
        }
    }

    /**
     * Scales the current values, so repeated calls compound; speedLevel must be nonzero. Example:
     * moveSpeed 500, easeRate 700 and level 12 give 600 and 583.
     */
    public final void setSpeedLevel(int speedLevel)
    {
        this.speedLevel = speedLevel;
        this.moveSpeed = (this.moveSpeed * this.speedLevel) / 10;
        this.easeRate = ((this.easeRate * 10) / this.speedLevel);
    }

    /**
     * Fixed 12 makes zero-or-positive-velocity steps 1.2 times the base.
     */
    public final void applyLeftBoost(int p)
    {
        this.leftBoost = 12;
    }

    /**
     * Fixed 8 makes negative-velocity steps 0.8 times the base.
     */
    public final void applyRightBoost(int p)
    {
        this.rightBoost = 8;
    }

    public final void setSlotsEnabled(boolean enabled)
    {
        this.slotsEnabled = enabled;
        updateSlotStates();
    }

    /**
     * Zeroes the shield interval whatever force is.
     */
    public final void clearShieldTimer(boolean force)
    {
        shieldTimer.limit = 0;
    }

    /**
     * Levels 3 to 8 set maxHealth, 7000 at both 7 and 8; levels 4 to 8 also shorten the shield
     * interval from 45000 to 25000 and invalidate the timer.
     */
    public final void setArmorLevel(byte armorLevel)
    {
        this.armorLevel = armorLevel;

        switch (armorLevel)
        {
            case 3:
                maxHealth = 3000;
                break;
            case 4:
                maxHealth = 4000;
                shieldTimer.limit = 45000;
                shieldTimer.invalidate();
                break;
            case 5:
                maxHealth = 5000;
                shieldTimer.limit = 40000;
                shieldTimer.invalidate();
                break;
            case 6:
                maxHealth = 6000;
                shieldTimer.limit = 35000;
                shieldTimer.invalidate();
                break;
            case 7:
                maxHealth = 7000;
                shieldTimer.limit = 30000;
                shieldTimer.invalidate();
                break;
            case 8:
                maxHealth = 7000;
                shieldTimer.limit = 25000;
                shieldTimer.invalidate();
                break;
        }
    }

    /**
     * Lowers y unless within vertExtent of the top; the step is Easing.ease between a quarter of
     * moveSpeed and moveSpeed, times frameDelta.
     */
    private void moveUp(int time)
    {
        if (this.coords[1] - vertExtent < 0) return;
        int ease = Easing.ease(moveSpeed / 4, moveSpeed, easeRate, time);
        applyVerticalMove(ease * frameDelta);
    }

    /**
     * Raises y, because the negated movement is subtracted; it stops within vertExtent of
     * levelHeight.
     */
    private void moveDown(int time)
    {
        if (this.coords[1] + vertExtent > levelHeight) return;
        int ease = Easing.ease(moveSpeed / 4, moveSpeed, easeRate, time);
        applyVerticalMove(-ease * frameDelta);
    }

    private void applyVerticalMove(int movement)
    {
        // Example: ease 350 and frameDelta 50 give movement 17500, which with moveScale 2 becomes
        // 3 pixels; any nonzero movement rounding to zero becomes one pixel.
        int m = (movement * moveScale) / 10000;

        if (movement != 0 && m == 0)
        {
            if (movement < 0) m = -1;
            else m = 1;
        }

        // The step is dropped if it would leave the ship within vertExtent of the screen's top or
        // bottom.
        if ((movement < 0 && this.coords[1] - m + vertExtent < Game.screenHeight)
                || (movement >= 0 && this.coords[1] - m - vertExtent > 0))
        {
            this.coords[1] -= m;
        }
    }

    /**
     * Drives velocity toward -moveSpeed, which raises x; skipped once within fullWidth of the
     * right edge.
     */
    private void accelerateRight(int elapsed)
    {
        if (this.coords[0] + fullWidth > Game.screenWidth) return;
        this.velocity = Easing.ease(this.velocity, -moveSpeed, easeRate, elapsed);
        applyHorizontalMove();
    }

    /**
     * Drives velocity toward +moveSpeed, which lowers x; skipped once within fullWidth of the left
     * edge.
     */
    private void accelerateLeft(int elapsed)
    {
        if (this.coords[0] - fullWidth < 0) return;
        this.velocity = Easing.ease(this.velocity, moveSpeed, easeRate, elapsed);
        applyHorizontalMove();
    }

    private void applyHorizontalMove()
    {
        int m;
        if (velocity < 0)
        {
            // Example: velocity 350, boost 10, frameDelta 50 and moveScale 2 give 350000 / 100000
            // = 3 pixels.
            m = (velocity * rightBoost * frameDelta * moveScale) / 100000;
        }
        else
        {
            m = (velocity * leftBoost * frameDelta * moveScale) / 100000;
        }

        if (velocity != 0 && m == 0)
        {
            if (velocity < 0) m = -1;
            else m = 1;
        }

        // A step that would cross fullWidth from an edge zeroes velocity and leaves x unchanged.
        if ((velocity > 0 && this.coords[0] - m - fullWidth < 0)
                || (velocity < 0 && this.coords[0] - m + fullWidth > Game.screenWidth))
        {
            velocity = 0;
        }
        else
        {
            this.coords[0] -= m;
        }

        // In slot mode, snap to the target slot once it has been passed
        if (moveMode == 2)
        {
            // moveDir 0 passes both tests, so a coasting ship also snaps once it passes the
            // target.
            if (((moveDir == 2 || moveDir == 0) && velocity > 0 && this.coords[0] < slotPositions[posIndex])
                    || ((moveDir == 1 || moveDir == 0) && velocity < 0 && this.coords[0] > slotPositions[posIndex]))
            {
                this.coords[0] = slotPositions[posIndex];
                velocity = 0;
            }
        }
    }

    /**
     * Every gun outside the active slot is set: slot 3 always disabled, others following
     * slotsEnabled, as does the secondary timer.
     */
    private void updateSlotStates()
    {
        Gun g;
        for (int i = 0; i < guns.length; i++)
        {
            if ((g = guns[i]) != null && i != activeSlot)
            {
                if (i == 3)
                    g.setEnabled(false);
                else
                    g.setEnabled(slotsEnabled);
            }
        }

        slotsDirty = true;
        this.secondaryTimer.enabled = slotsEnabled;
    }

    public final void setActiveSlot(byte activeSlot)
    {
        this.activeSlot = activeSlot;
    }

    public final int getActiveSlot()
    {
        return activeSlot;
    }

    /**
     * A null guns array or empty slots give false.
     */
    public final boolean hasSlotOfType(byte type)
    {
        Gun g;
        for (int i = 0; guns != null && i < guns.length; i++)
        {
            if ((g = guns[i]) != null && g.type == type) return true;
        }
        return false;
    }

    public final boolean reachedArmorLevel(byte level)
    {
        return (this.armorLevel >= level);
    }

    public final boolean reachedHullLevel(byte level)
    {
        return (this.hullLevel >= level);
    }

    /**
     * A shorter array is replaced by a new empty four-slot one, so guns held before are not
     * carried over; type -1 only does this and returns null.
     */
    public final Gun addEmptyGun(byte type)
    {
        if (guns.length < 4)
        {
            guns = new Gun[4];
        }

        if (type == -1)
        {
            return null;
        }

        Gun g = new Gun(this, Game.player, type);
        g.missiles = Game.missiles;
        byte slot = 0;

        // Slots 0 and 2 use sprite "1"; types 23 and 24 also get a visible centre sprite.
        if ((slot = weaponSlotFor(type)) == 0 || slot == 2)
        {
            g.setSprite("1");

            if (type == 23 || type == 24)
            {
                g.setAnimations(null, null, null, "gh1_c", true);
                g.setVisible(true);
            }
        }
        else if (type == 30)
        {
            // Types 30, 31 and 32 first add companion 33, 34 or 35 into slot 3 by a recursive
            // call, then link to it.
            g.setSprite("2");
            addEmptyGun((byte) 33);
            g.linked = guns[3];
        }
        else if (type == 33)
        {
            g.setSprite("3");
        }
        else if (type == 31)
        {
            g.setSprite("2");
            addEmptyGun((byte) 34);
            g.linked = guns[3];
        }
        else if (type == 34)
        {
            g.setSprite("3");
        }
        else if (type == 32)
        {
            g.setSprite("2");
            addEmptyGun((byte) 35);
            g.linked = guns[3];
        }
        else if (type == 35)
        {
            g.setSprite("3");
        }

        // Replaces whatever the mapped slot held.
        guns[weaponSlotFor(type)] = g;
        return g;
    }

    /**
     * Gives the next type, or 50 past the slot's top type (24, 32, 27 for slots 0 to 2); slot 3 is
     * uncapped, an empty slot gives -1. Example: type 24 in slot 0 gives 25, above 24, so 50.
     */
    public final byte nextSlotLevel(byte slot)
    {
        if (guns[slot] == null) return -1;
        byte next = (byte)(guns[slot].type + 1);

        if (slot == 0 && next > 24)
        {
            next = 50;
        }
        else if (slot == 1 && next > 32)
        {
            next = 50;
        }
        else if (slot == 2 && next > 27)
        {
            next = 50;
        }

        return next;
    }

    public final boolean takeDamage(int amount)
    {
        // The hit is absorbed without touching health: the timer resets and the armor overlay
        // starts at the current game time.
        if (shieldTimer.consumeLimitReached() && armorAnim != null)
        {
            shieldTimer.reset();
            armorShown = true;
            armorAnimTime = Game.gameTime;
            return false;
        }
        this.health -= amount;

        // On death a life is lost, with game over once none remain; effect 4 spawns, mode-2
        // missiles die, guns are destroyed and a 3000 ms respawn window opens at spawn. Returns
        // true only here.
        if (this.health <= 0)
        {
            lives--;

            if (lives <= 0)
            {
                gameOver = true;
            }

            Game.spawnExplosion((byte) 4, this.coords[0], this.coords[1]);
            Missile missile;

            for (int i = 0; i < Game.missiles.size(); i++)
            {
                if ((missile = (Missile)Game.missiles.elementAt(i)) != null && missile.mode == 2)
                {
                    missile.kill();
                }
            }

            for (int i = 0; i < guns.length; i++)
            {
                if (guns[i] != null)
                {
                    guns[i].destroy();
                }
            }

            deathTime = Game.gameTime;
            this.respawnDelay = 3000;
            this.respawnTime = Game.gameTime;
            this.coords[0] = (short)(spawnPos[0]);
            this.coords[1] = (short)(spawnPos[1]);
            return true;
        }

        return false;
    }

    /**
     * Clearing deathTime ends the dead state; respawnMid marks the middle of the respawn window
     * for mode 3.
     */
    private void resetState()
    {
        deathTime = -1;
        health = maxHealth;
        velocity = 0;
        updateSlotStates();
        this.lastPos = 1;
        this.posIndex = 1;
        this.coords[0] = (short)(spawnPos[0]);
        this.coords[1] = (short)(spawnPos[1]);
        this.respawnMid = this.respawnTime + (this.respawnDelay / 2);
    }

    public final boolean isDead()
    {
        return (deathTime != -1);
    }

    public final boolean isRespawning()
    {
        return (respawnTime != -1);
    }

    public final void update()
    {
        // Timers tick even while dead.
        shieldTimer.updateFromTicks();
        secondaryTimer.updateFromTicks();

        if (deathTime != -1)
        {
            // For 3000 game-time units after death nothing else runs; then a game over shows frame
            // 3 once, clearing its flag, and otherwise the ship is restored.
            if (deathTime + 3000 > Game.gameTime) return;

            if (gameOver)
            {
                gameOver = false;
                Screen.show(Dialog.createPreset((byte) 3));
                return;
            }
            else
            {
                resetState();
            }
        }

        if (this.respawnTime + respawnDelay < Game.gameTime)
        {
            this.respawnTime = -1;
        }

        if (!slotsDirty)
        {
            updateSlotStates();
        }

        // frameDelta is the Game.gameTime gap since the previous update and scales every step.
        if (lastFrameTime != 0)
        {
            frameDelta = Game.gameTime - lastFrameTime;
        }

        lastFrameTime = Game.gameTime;

        // Relinked every frame so slot 1 follows whatever slot 3 now holds.
        if (guns[1] != null)
        {
            guns[1].linked = guns[3];
        }

        super.update();

        if (moveMode == 1)
        {
            if (!moveQueued)
                computeSlide();
        }
        else if (moveMode == 2)
        {
            if (moveDir == 1)
            {
                // Acceleration continues until the predicted slide distance passes the slot test;
                // then moveDir 0 lets computeSlide coast and the snap finish on the slot.
                int d = computeSlideDistance();

                if (this.coords[0] - d >= slotPositions[posIndex])
                {
                    moveStart = Game.gameTime;
                    moveDir = 0;
                    lastPos = posIndex;
                }
                else
                {
                    accelerateRight(Game.gameTime - dragStart);
                }
            }
            else if (moveDir == 2)
            {
                int d = computeSlideDistance();

                if (this.coords[0] + d <= slotPositions[posIndex])
                {
                    moveStart = Game.gameTime;
                    moveDir = 0;
                    lastPos = posIndex;
                }
                else
                {
                    accelerateLeft(Game.gameTime - dragStart);
                }
            }
            else if (moveDir == 0)
            {
                computeSlide();
            }
        }

        if (this.moveMode == 3)
        {
            // Once half the respawn window has passed with no queued move, starts a move toward
            // lower x timed from respawnMid.
            if (!moveQueued && this.respawnTime + (this.respawnDelay / 2) < Game.gameTime)
            {
                moveStart = Game.gameTime;
                moveQueued = true;
                moveDir = 2;
                Game.player.accelerateLeft(Game.gameTime - this.respawnMid);
            }
        }

        // A half-frame crossing a screen edge or levelHeight is nudged inward, one axis per frame,
        // using a quarter of easeRate as elapsed time.
        if (this.coords != null)
        {
            if (this.coords[0] - this.frameWidth < 0)
            {
                accelerateRight(this.easeRate >> 2);
            }
            else if (this.coords[0] + this.frameWidth > Game.screenWidth)
            {
                accelerateLeft(this.easeRate >> 2);
            }
            else if (this.coords[1] - this.frameHeight < 0)
            {
                moveDown(this.easeRate >> 2);
            }
            else if (this.coords[1] + this.frameHeight > this.levelHeight)
            {
                moveUp(this.easeRate >> 2);
            }
        }

        // A queued move lasts only for the frame whose onControl set it.
        moveQueued = false;
    }

    private int computeSlideDistance()
    {
        if (velocity == 0) return 0;
        // Example: velocity 350, easeRate 1000, moveSpeed 350: |350000 - 175000| / 1000 = 175.
        return (Math.abs((Math.abs(velocity) * easeRate) - (moveSpeed * easeRate) / 2) / 1000);
    }

    private void computeSlide()
    {
        if (velocity == 0) return;
        // Decays velocity toward 0 by time since moveStart; reaching 0 marks arrival by copying
        // posIndex to lastPos.
        velocity = Easing.ease(velocity, 0L, easeRate, Game.gameTime - moveStart, 20L);
        if (velocity == 0) lastPos = posIndex;
        applyHorizontalMove();
    }

    public final void paint(Graphics g, Viewport origin)
    {
        // Outside the respawn window, the armor overlay draws until its draw call returns true.
        if (isDead()) return;

        if (respawnTime != -1)
        {
            renderSlots(g, origin);
        }
        else
        {
            renderSlots(g, origin);

            if (armorShown && this.coords != null)
            {
                if (Animation.draw(g, armorAnim, false, this.coords[0], this.coords[1], Game.gameTime, armorAnimTime, false, false)){armorShown = false;};
            }
        }
    }

    private void renderSlots(Graphics g, Viewport origin)
    {
        // Below half of moveSpeed the normal sprite draws with gun 0 facing 1; faster, rightEffect
        // (negative velocity, facing 2) or leftEffect (positive, facing 0) replaces it and guns
        // paint directly.
        if (Math.abs(velocity) < (moveSpeed / 2))
        {
            super.paint(g, origin);
            guns[0].setFacing(1);
        }
        else if (velocity < 0)
        {
            guns[0].setFacing(2);
            int trail = Math.abs((velocity * rightEffect.getWidth()) / moveSpeed);
            Animation.draw(g, rightEffect, false, this.coords[0], this.coords[1], Game.gameTime, 0L, true, false);

            for (int i = 0; i < guns.length; i++)
            {
                if (guns[i] != null)
                {
                    guns[i].paint(g);
                }
            }
        }
        else if (velocity > 0)
        {
            guns[0].setFacing(0);
            int trail = Math.abs((velocity * leftEffect.getWidth()) / moveSpeed);
            Animation.draw(g, leftEffect, false, this.coords[0], this.coords[1], Game.gameTime, 0L, true, false);

            for (int i = 0; i < guns.length; i++)
            {
                if (guns[i] != null)
                {
                    guns[i].paint(g);
                }
            }
        }
    }

    public final void onControl(int elapsed, int buttonState)
    {
        // Bits: 2 raises y, else 1 lowers it; 8 raises x, else 4 lowers it; 0x200 fires. Movement
        // acts on Game.player and nothing happens while dead.
        if (deathTime != -1) return;

        if ((buttonState & 2) != 0)
        {
            if (Game.player != null)
            {
                Game.player.moveDown(Game.gameTime - elapsed);
            }
        }
        else if ((buttonState & 1) != 0)
        {
            if (Game.player != null)
            {
                Game.player.moveUp(Game.gameTime - elapsed);
            }
        }

        if ((buttonState & 8) != 0)
        {
            respawnMid = Game.gameTime;
            dragStart = elapsed;
            moveStart = Game.gameTime;
            moveQueued = true;
            moveDir = 1;

            // A press advances the target one slot only when none is pending; at the last slot it
            // coasts. Example: lastPos 1 and posIndex 1 give target 2, x 192 on a 240-pixel
            // screen.
            if (moveMode == 2)
            {
                if (lastPos >= 2)
                {
                    moveDir = 0;
                }
                else if (posIndex == lastPos)
                {
                    posIndex = lastPos + 1;
                }
            }
            else
            {
                Game.player.accelerateRight(Game.gameTime - elapsed);
            }
        }
        else if ((buttonState & 4) != 0)
        {
            // Returning here also skips the fire check in mode 3.
            if (moveMode == 3) return;
            dragStart = elapsed;
            moveStart = Game.gameTime;
            moveQueued = true;
            moveDir = 2;

            if (moveMode == 2)
            {
                if (lastPos == 0)
                {
                    moveDir = 0;
                }
                else if (posIndex == lastPos)
                {
                    posIndex = lastPos - 1;
                }
            }
            else
            {
                Game.player.accelerateLeft(Game.gameTime - elapsed);
            }
        }

        if ((buttonState & 0x200) != 0)
        {
            // Firing needs a gun in the active slot and slots enabled.
            if (Game.player == null || Game.player.guns[Game.player.activeSlot] == null || !Game.player.slotsEnabled) return;
            Game.player.guns[Game.player.activeSlot].fire();
        }
    }
}
