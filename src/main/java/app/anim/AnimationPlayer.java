/*
 * Plays an Animation against the engine clock, advances a position scaled by speedTenths and
 * writes the resulting coordinates into coords, which paint uses to draw the sprite. Callers set
 * an id or name, call applyAnimation to load it, then call update each frame before paint.
 */
package app.anim;

import Gameplay.Game;

import app.timing.Viewport;

import javax.microedition.lcdui.Graphics;

public class AnimationPlayer {

	public Animation animation;

	public anim.Animation sprite;

	private int position;

	private int lastTick = -1;

	private boolean looping;

	private int loopStart;

	private int loopLimit;

	public byte speedTenths = 10;

	public int baseSpeed = 10;

	private String resourceName;

	private byte animationId;

	public short[] coords = new short[2];

	public void release() {

		animation = null;
		sprite = null;
		
	}


	public final void setLoopLimit(int limit) {

		looping = true;
		loopLimit = limit;

	}


	public final void setResourceName(String _resourceName) {
		resourceName = _resourceName;
	}


	public final void  setAnimationByName(String name) {

		animationId = Animation.idFromName(name);

	}


	public final void setAnimationId(byte _animId) {

		animationId = _animId;

	}


	public final byte getAnimationId() {

		return animationId;

	}


	public final void applyAnimation() {

		if (animationId >= 0) {

			Animation anim = Animation.fromId(animationId);

			if (anim != null) {

				animation = anim;

				int startTime = animation.getStartTime();

				if (startTime != -1) {

					loopStart = startTime;
					looping = true;

				} else {

					loopStart = 0;
					looping = false;

				}
			}
		}

	}


	public void loadSprite(String fileName) {

		if (resourceName != null) {

			sprite = anim.Animation.load(fileName, resourceName, true);

		}
	}


	public final void resetTimer() {

		lastTick = Game.gameTime;
		position = 0;

	}


	public void update() {
		
		if (animation == null) {
			return;
		}

		if (lastTick == -1) {
			lastTick = Game.gameTime;
		}

		int elapsed = Game.gameTime - lastTick;

		// 10 tenths is normal speed: with 30 ms elapsed and speedTenths 20, position advances 60.
		int addedTime = (elapsed * speedTenths) / 10;

		position += addedTime;

		if (looping && position > animation.length) {

			if (loopLimit == 0) {

				// Wraps back to loopStart plus the overshoot, and repeats while loopStart plus the
				// remainder still exceeds the length.
				while (position > animation.length) {

					position = loopStart + (position % animation.length);

				}

			} else { // looping && looplimit != 0

				// Converts the position back to unscaled time, and jumps to loopStart once that
				// runs past the end by more than loopLimit.
				// A speedTenths of 0 holds the position where it is.
				if (speedTenths != 0 && ((position * 10) / speedTenths) - animation.length > loopLimit) {

					position = loopStart;

				}
			}
		}

		if (position < 0) {

			position = 0;

		}

		animation.applyTo(coords, position);

		lastTick = Game.gameTime;

	}


	public final boolean isFinished() {

		return (animation == null || (!looping && position > animation.length));

	}


	public void paint(Graphics g, Viewport viewport) {

		if (sprite != null) {

			sprite.draw(g, viewport, coords[0], coords[1], -1);

		}
	}
}
