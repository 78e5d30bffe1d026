package velretia.menu;

import velretia.GameState;

/**
 * The black fade over the screen during a level transition, in step with the bloom exposure
 * ramp: about 0.8 s from clear to black or back. The scene manager draws it as
 * GameState.transitionAlpha.
 */
public final class FadeEffect {
	private static final float SPEED = 1.25f;

	/** Darkens by tpf; a tpf of 0.8 or more turns the screen black at once. */
	public static void step(float tpf) {
		GameState.transitionAlpha = Math.min(1, GameState.transitionAlpha + tpf * SPEED);
	}

	/** Clears by tpf after the load. */
	public static void fadeOut(float tpf) {
		GameState.transitionAlpha = Math.max(0, GameState.transitionAlpha - tpf * SPEED);
	}

	public static void finish() {
		GameState.transitionAlpha = 0;
	}
}
