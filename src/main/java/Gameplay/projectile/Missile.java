/*
 * Moves and draws one projectile whose position is recomputed from scratch on every update as a
 * base point plus speed times the time since startTime, scaled by speedScale/10000, instead of
 * being stepped frame by frame. Each constructor picks an animation and default direction, bounds
 * mode and lifetime. Position comes from setPosition and timing from setStartTime. When a target
 * is set, update re-aims the velocity toward it at most once per homingDelay, restarts the
 * straight-line segment from the current point, and picks a directional frame row for render to
 * draw. The missile finishes when it leaves the screen (except in mode 2), when a non-looping
 * untargeted animation runs out, or when kill is called. isExpired also reports lifetime overrun.
 */
package Gameplay.projectile;

import Gameplay.Game;
import anim.Animation;
import gfx.Painter;
import app.timing.Viewport;
import javax.microedition.lcdui.Graphics;

public final class Missile
{
	/**
	 * Velocity components. The default of (0, 100) points straight down, which matches setAngle(0)
	 * on a 320-pixel-high screen.
	 */
	private int speedX = 0;
	private int speedY = 100;
	
	/**
	 * Origin of the current straight-line segment. Every re-aim after the first moves it to the
	 * current position.
	 */
	private int baseX;
	private int baseY;
	
	/**
	 * Multiplies elapsed time together with speed, divided by 10000. For example, speed 100,
	 * speedScale 10 and runTime 1000 give 100*1000*10/10000 = 100 pixels.
	 */
	public int speedScale = 10;
	private Animation animation;
	private boolean finished;
	private int startTime;
	public int scale = 1;
	private int lifetime = 10000;
	public boolean autoRemove = true;
	private boolean loop;
	private Enemy target;
	/**
	 * Minimum game time between two re-aims. retargetAt records the last re-aim and starts at -1,
	 * so the first update aims at once.
	 */
	private int homingDelay;
	private int retargetAt = -1;
	public byte boundsMode;
	public byte mode;
	public boolean sticky;
	public int radius;
	public Enemy homeTarget;
	public Enemy altTarget;
	/**
	 * Kept only in relative mode; update adds it to the base point each time.
	 */
	private short[] offset;
	public boolean relative;
	/**
	 * A value of -1 means no directional frame has been chosen. render draws
	 * frameIndex+frameOffset and flips frameOffset between 50 and 0 on each call, so row 400 is
	 * drawn alternately as 450 and 400.
	 */
	private int frameIndex = -1;
	private int frameOffset = 50;
	
	private int posX;
	private int posY;
	/**
	 * -1 means there has been no update since creation or kill.
	 */
	private int lastUpdate = -1;
	/**
	 * When set, the next render clips drawing to the area from this enemy's y coordinate down,
	 * then clears the field, so the clip lasts one frame only.
	 */
	Enemy clipEnemy;
	
	/**
	 * Copies motion and targeting settings but shares the source's animation object, so restarting
	 * it also restarts the source's animation. Position, start time, offset and the finished flag
	 * start fresh.
	 */
	public Missile(Missile missile)
	{
		setVelocity(missile.speedX, missile.speedY);
		animation = missile.animation;
		speedScale = missile.speedScale;
		loop = missile.loop;
		scale = missile.scale;	
		lifetime = missile.lifetime;
		target = missile.target;
		homingDelay = missile.homingDelay;
		mode = missile.mode;
		boundsMode = missile.boundsMode;
		sticky = missile.sticky;
		radius = missile.radius;
		relative = missile.relative;
		homeTarget = missile.homeTarget;
		animation.restart();
	}
	
	public Missile()
	{
	}
	
	/**
	 * Frame-based missile heading straight down, with boundsMode and mode both 3.
	 */
	public Missile(int id, byte frameSet, int speed, int scale, int lifetime, byte unk)
	{
		setAngle(0);
		selectFrames(frameSet);
		
		speedScale = speed;
		this.scale = scale;
		this.lifetime = lifetime;	
		boundsMode = 3;
		mode = 3;
	}

	/**
	 * speedScale 0 makes the elapsed-time term zero, so the missile stays where it is placed. The
	 * large lifetime keeps it from expiring for a long time.
	 */
	public Missile(String animationName, int speed, boolean looping, int scale, byte mode, byte unk1)
	{
		animation = Animation.load("in_game.anm3", animationName, looping);
		speedScale = 0;
		loop = looping;
		this.scale = scale;
		boundsMode = 2;
		lifetime = 1000000;
		this.mode = mode;
	}
	
	/**
	 * Stationary, non-looping animation with fixed scale 15 and mode 4.
	 */
	public Missile(String name, String path, int speed, boolean looping, int scale, byte time, byte unk2)
	{
		animation = Animation.load(path, name, false);
		speedScale = 0;
		loop = false;
		this.scale = 15;
		boundsMode = 2;
		lifetime = 1000000;
		mode = 4;
	}
	
	/**
	 * setVelocity(0, 0) changes nothing and speedScale keeps its default of 10, so this missile
	 * still moves with the default downward speed.
	 */
	public Missile(String animationName, int speed, int dirX, int dirY, boolean looping, int scale, byte unk1, byte unk2)
	{
		setVelocity(0, 0);
		animation = Animation.load("in_game.anm3", animationName, true);
		radius = 10;
		loop = true;
		this.scale = 0;
		boundsMode = 3;
		lifetime = 1000000;
		mode = 4;
	}
	
	/**
	 * Homing setup. With a non-null target, frameIndex 400 makes render use directional frames
	 * from the first frame. With a null target, render falls back to the animation's own frame.
	 */
	public Missile(Enemy target, int time, String animationName, int speed, int scale, byte unk)
	{
		setAngle(0);
		animation = Animation.load("in_game.anm3", animationName, false);
		
		speedScale = 5;
		loop = false;
		this.scale = 5;
		this.target = target;
		if (target!=null)
		{
			frameIndex = 400;
		}
		homingDelay = 300;
		boundsMode = 2;
		mode = 1;
	}
	
	/**
	 * Each id picks a list of frame ids; a one-element list uses the single-frame Animation
	 * constructor. Ids outside 0..15 get the default pair.
	 */
	public final void selectFrames(byte id) {
		int[] frameIds;
		switch(id) {
			case 0: {
				frameIds = new int[] {376, 499, 500};
				break;
			}
			case 1: {
				frameIds = new int[] {245, 246, 493, 494};
				break;
			}
			case 2: {
				frameIds = new int[] {240, 241, 495, 496, 497, 498};
				break;
			}
			case 3: {
				frameIds = new int[] {477, 478, 491, 492};
				break;
			}
			case 4: {
				frameIds = new int[] {244, 243, 489, 490};
				break;
			}
			case 5: {
				frameIds = new int[] {320, 321, 501, 321};
				break;
			}
			case 6: {
				frameIds = new int[] {285, 286, 495, 496, 497, 498};
				break;
			}
			case 7: {
				frameIds = new int[] {320, 321, 501, 321};
				break;
			}
			case 8: { 
				frameIds = new int[] {362, 363, 364};
				break;
			}
			case 9: {
				frameIds = new int[] {371};
				break;
			}
			case 10: {
				frameIds = new int[] {368};
				break;
			}
			case 11: {
				frameIds = new int[] {373, 374, 375};
				break;
			}
			case 12: {
				frameIds = new int[] {371};
				break;
			}
			case 13: {
				frameIds = new int[] {368};
				break;
			}
			case 14: {
				frameIds = new int[] {371};
				break;
			}
			case 15: {
				frameIds = new int[] {368};
				break;
			}
			default: {
				frameIds = new int[] {234, 236};
			}
		}
		if (null == frameIds) {
			animation = new Animation(-1);
		} else if (1 == frameIds.length) {
			animation = new Animation(frameIds[0]);
		} else {
			animation = new Animation(frameIds);
		}
	}

	public final void setStartTime(int time)
	{
		startTime = time;
	}
	
	/**
	 * In relative mode, vec is kept as the offset and update computes the position at once.
	 * Otherwise vec is folded into the base: vec (5, -3) at (100, 200) gives base and position
	 * (105, 197).
	 */
	public final void setPosition(short[] vec, int posX, int posY)
	{
		if (relative)
		{
			offset = vec;
			baseX = posX;
			baseY = posY;
			update();
		}
		else
		{
			baseX = posX + vec[0];
			baseY = posY + vec[1];

			this.posX = baseX;
			this.posY = baseY;
		}
	}
	
	public final void setVelocity(int x, int y)
	{
		// Scales by |x|+|y|, not Euclidean length. Example with Game.screenHeight 320 (maxSpeed 100):
		// (3, 1) gives sum 4, so speedX 75 and speedY 25. A zero vector leaves the previous speed
		// unchanged.
		int sum = (x>0?x:-x)+(y>0?y:-y);
		int maxSpeed = 100*Game.screenHeight/320;
		if (sum!=0)
		{
			speedX = (x * maxSpeed)/sum;
			speedY = (y * maxSpeed)/sum;
		}
	}
	
	/**
	 * Angles in degrees: 0 is down, 180 is up, 90 has negative x and -90 has positive x. Only the
	 * listed magnitudes are handled; any other angle leaves the speed unchanged. A negative angle
	 * flips x through mod, so with screenWidth 240 an angle of 60 gives speedX 87 and -60 gives
	 * -87.
	 */
	public final void setAngle(int angle)
	{
		if (angle==0)
		{
			speedX = 0;
			speedY = 100*Game.screenHeight/320;
		}
		else if (angle==90)
		{
			speedX = -100*Game.screenWidth/240;
			speedY = 0;
		}
		else if (angle==-90)
		{
			speedX = 100*Game.screenWidth/240;
			speedY = 0;
		}
		else if (angle==180 || angle==-180)
		{
			speedX = 0;
			speedY = -100*Game.screenHeight/320;
		}
		else
		{
			int mod = 1, absAngle = angle*(angle<0?-1:1);
			if (angle<0)
			{
				mod = -1;
			}
			if (absAngle==20)
			{
				speedX = mod * (-34 * Game.screenWidth/240);
				speedY = 94 * Game.screenHeight/320;
			}
			else if (absAngle==35)
			{
				speedX = mod * (57 * Game.screenWidth/240);
				speedY = 82 * Game.screenHeight/320;
			}
			else if (absAngle==40)
			{
				speedX = mod * (64 * Game.screenWidth/240);
				speedY = 77 * Game.screenHeight/320;
			}
			else if (absAngle==60)
			{
				speedX = mod * (87 * Game.screenWidth/240);
				speedY = 50 * Game.screenHeight/320;
			}
			else if (absAngle==70)
			{
				speedX = mod * (94 * Game.screenWidth/240);
				speedY = 34 * Game.screenHeight/320;
			}
			else if (absAngle==80)
			{
				speedX = mod * (98 * Game.screenWidth/240);
				speedY = 17 * Game.screenHeight/320;
			}
			else if (absAngle==150)
			{
				speedX = mod * (50 * Game.screenWidth/240);
				speedY = -87 * Game.screenHeight/320;
			}
			else if (absAngle==210)
			{
				speedX = mod * (-50 * Game.screenWidth/240);
				speedY = -87 * Game.screenHeight/320;
			}
		}
	}

	// scales the vector by vLen divided by its squared length
	private static void scaleVector(short[] vPos, int vLen)
	{
		// Example: (30, 40) with vLen 10000 has lengthSquared 2500 and becomes (120, 160).
		int 
			x = vPos[0], 
			y = vPos[1], 
			lengthSquared = x * x + y * y;
		
		vPos[0] = (short)((x * vLen)/lengthSquared);
		vPos[1] = (short)((y * vLen)/lengthSquared);
	}

	/**
	 * Draws nothing once finished or without an animation. A targeted missile whose frameIndex is
	 * still -1 draws nothing either; an untargeted one draws with -1. Any clip pushed before
	 * drawing is popped after it.
	 */
	public final void render(Graphics g, Viewport context)
	{
		if (!finished)
		{
			if (null == animation)
			{
				return;
			}
			
			if (null != clipEnemy)
			{
				Painter.pushClip(g, 0, clipEnemy.coords[1], Game.screenWidth, Game.screenHeight, false);
			}
			
			if (target!=null && frameIndex!=-1)
			{
				animation.draw(g, context, posX, posY, frameIndex+frameOffset);
				if (frameOffset==50)
				{
					frameOffset = 0;
				}
				else
				{
					frameOffset = 50;
				}
			}
			else if (target==null)
			{
				animation.draw(g, context, posX, posY, -1);
			}
			
			if (null != clipEnemy)
			{
				Painter.popClip(g);
				clipEnemy = null;
			}
		}
	}
		
	public final void update()
	{
		if (!finished && animation!=null)
		{
			// Re-aims on the first update or once homingDelay has passed. With retargetAt 1000 and
			// homingDelay 300, the next re-aim happens at gameTime 1301 or later, because the
			// comparison is strict.
			if (target!=null && (retargetAt == -1 || retargetAt+this.homingDelay < Game.gameTime))
			{
				// steer only while the target is below the missile
				if (target.coords[1]>posY)
				{
					int maxSpeed = 100 * Game.screenHeight/320;
					// Direction to the target. After scaling, it is blended 40% new with 60% old
					// speed; for example, a scaled x of 40 and speedX 100 give 16 + 60 = 76.
					short[] vPos = new short[]{(short)(target.coords[0] - this.posX), (short)(target.coords[1] - this.posY)};
					maxSpeed *= maxSpeed;
					scaleVector(vPos, maxSpeed);

					vPos[0] = (short)((vPos[0]<<2)/10 + (this.speedX*6)/10);
					vPos[1] = (short)((vPos[1]<<2)/10 + (this.speedY*6)/10);
					scaleVector(vPos, maxSpeed);
					
					speedX = vPos[0];
					speedY = vPos[1];
					// The ratio speedX*1000/speedY picks one of nine frame rows, 0 to 800, with
					// 400 for straight down. Example: speedX 50 and speedY 100 give 500, which
					// lies between 414 and 767, so the row is 600.
					int slope = (speedX*1000)/speedY;
					if (slope>0)
					{
						if (slope<132)
						{
							frameIndex = 400;
						}
						else if (slope<414)
						{
							frameIndex = 500;
						}
						else if (slope<767)
						{
							frameIndex = 600;
						}
						else if (slope<1303)
						{
							frameIndex = 700;
						}
						else
						{
							frameIndex = 800;
						}
					}
					else
					{
						if (slope>-132)
						{
							frameIndex = 400;
						}
						else if (slope>-414)
						{
							frameIndex = 300;
						}
						else if (slope>-767)
						{
							frameIndex = 200;
						}
						else if (slope>-1303)
						{
							frameIndex = 100;
						}
						else
						{
							frameIndex = 0;
						}
					}
					// Resets the toggle so that the next render draws the +50 variant first.
					frameOffset = 50;
				}
				
				// On the first pass runTime restarts at zero, overriding any setStartTime value.
				// Later passes start the new segment at the position and time of the previous
				// update, so the path stays continuous when the speed changes.
				if (lastUpdate==-1)
				{
					lastUpdate = Game.gameTime;
				}
				else
				{
					baseX = posX;
					baseY = posY;
				}
				startTime = lastUpdate;
				retargetAt = Game.gameTime;
			}
			else if (null != animation.sequence && !loop && animation.getCurrentFrame() >= animation.sequence.getFrameCount() && target==null)
			{
				finished = true;
			}
			
			// Example: speedY 100, runTime 500 and speedScale 10 move the missile 100*500*10/10000
			// = 50 pixels down from its base.
			int runTime = Game.gameTime - startTime;
			
			if (offset != null) {
				posX = baseX + offset[0] + ((speedX * runTime * speedScale)/10000);
				posY = baseY + offset[1] + ((speedY * runTime * speedScale)/10000);
			} else {
				posX = baseX + ((speedX * runTime * speedScale)/10000);
				posY = baseY + ((speedY * runTime * speedScale)/10000);
			}

			// Mode 2 ignores the screen bounds; every other mode finishes as soon as the position
			// leaves 0..screenWidth or 0..screenHeight.
			if (mode!=2)
			{
				if (posX < 0 || posX > Game.screenWidth || posY < 0 || posY > Game.screenHeight)
				{
					finished = true;
				}
			}
			
			lastUpdate = Game.gameTime;
		}
	}

	public final int getWidth()
	{
		if (null == animation)
		{
			return 0;
		}
		return animation.getWidth();
	}

	public final int getHeight()
	{
		if (null == animation)
		{
			return 0;
		}
		return animation.getHeight();
	}
	
	/**
	 * True once finished or when the game time passes startTime + lifetime. With startTime 1000
	 * and lifetime 10000, this happens from 11001.
	 */
	public final boolean isExpired()
	{
		if (!finished && startTime + lifetime >= Game.gameTime)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Also clears lastUpdate, so a later homing update treats the next pass as a first pass.
	 */
	public final void kill()
	{
		finished = true;
		lastUpdate = -1;
	}

	/**
	 * The missile's position plus the edge offset taken from its animation.
	 */
	public final int getBottomY() {
		return posY + animation.bottomOffset;
	}

	public final int getRightX() {
		return posX + animation.rightOffset;
	}
}
