/*
 * Holds one float channel as keys in a TreeSet plus an array snapshot, sortedKeys, which addKey,
 * removeKey, moveKey and readExternal rebuild after each change. evaluate samples the channel at
 * the owning clip's time wrapped by the clip length and interpolates linearly between neighbouring
 * keys. For looped clips it also interpolates across the wrap from the last key to the first. The
 * controller claims the track through attach and releases it in finalize; only its id is stored,
 * and the id is looked up in the current level on read.
 */
package velretia.octree;

import velretia.GameState;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * One animated float channel driven by a LevelAnimation's time. Each SortKey holds one key's time
 * and value.
 */
public final class Keyframe implements Externalizable {
	protected AnimatedBlockNode controller;
	private TreeSet keys;
	private SortKey[] sortedKeys;
	/**
	 * Set true when a key is added or read and false once the last key is removed. evaluate checks
	 * it first because first() and last() throw on an empty TreeSet.
	 */
	private boolean keysEnabled;
	private LevelAnimation clip;

	public Keyframe(LevelAnimation levelanimation) {
		clip = levelanimation;
		keys = new TreeSet();
	}

	public Keyframe(LevelAnimation levelanimation,
			AnimatedBlockNode keyframecontroller) {
		clip = levelanimation;
		controller = keyframecontroller;
		keys = new TreeSet();
	}

	public final int getPriority() {
		return clip.priority;
	}

	public final boolean isPlayable() {
		return clip.isPlaying();
	}

	protected final boolean attach() {
		return controller.claim(this);
	}

	protected final void finalize() throws Throwable {
		controller.release(this);
		keys.clear();
		keys = null;
		sortedKeys = null;
		controller = null;
		clip = null;
		super.finalize();
	}

	public final float evaluate() {
		float f = clip.time;
		// Float.MIN_VALUE is the result whenever there is nothing to sample.
		if (!keysEnabled)
			return Float.MIN_VALUE;
		float f1 = f % clip.length;
		SortKey sortkey = (SortKey) keys.first();
		SortKey sortkey1 = (SortKey) keys.last();
		if (f1 < sortkey.time) {
			if (clip.looped) {
				// Before the first key in a looped clip, the value continues from the last key
				// across the wrap. Example: length 10, keys (2, 0) and (8, 6), time 1: gap 2, span
				// 4, slope -1.5, so 6 - 1.5 * 3 = 1.5.
				float f2 = clip.length - sortkey1.time;
				float f4 = sortkey.time + f2;
				float f6 = sortkey.value - sortkey1.value;
				float f7 = f6 / f4;
				return sortkey1.value + f7 * (f2 + f1);
			}
			return sortkey.value;
		}
		if (f1 > sortkey1.time) {
			if (clip.looped) {
				// This is the same wrap segment after the last key. With the keys above at time 9,
				// the span is 2 + 10 - 8 = 4 and the result is 6 - 1.5 * 1 = 4.5.
				float f3 = (sortkey.time + clip.length)
						- sortkey1.time;
				float f5 = sortkey.value - sortkey1.value;
				float f8 = f5 / f3;
				return sortkey1.value + f8 * (f1 - sortkey1.time);
			}
			return sortkey1.value;
		}
		SortKey sortkey2 = null;
		// Finds the last key at or before f1, treating the array order as ascending time.
		for (int i = 0; i < sortedKeys.length; i++) {
			SortKey sortkey4 = sortedKeys[i];
			if (sortkey4.time > f1)
				break;
			sortkey2 = sortkey4;
		}

		if (sortkey2 == null)
			return Float.MIN_VALUE;
		SortKey sortkey3 = sortkey2;
		
		int j = 0;
		// Finds the first key later than sortkey2. There is none only when f1 equals the last
		// key's time, and then that key's value is returned.
		do {
			if (j >= sortedKeys.length) {
				sortkey3 = null;
				break;
			}
			if (sortkey3.time < sortedKeys[j].time) {
				sortkey3 = sortedKeys[j];
				break;
			}
			j++;
		} while (true);
		
		
		if (sortkey3 == null) {
			return sortkey2.value;
		} else {
			float f9 = sortkey3.time - sortkey2.time;
			float f10 = sortkey3.value - sortkey2.value;
			// Linear blend: keys (2, 0) and (8, 6) at time 5 give 0 + 6 / 6 * 3 = 3.
			return sortkey2.value + f10 / f9 * (f1 - sortkey2.time);
		}
	}

	/**
	 * Matching uses exact float equality, so a time that differs by rounding finds nothing.
	 */
	private SortKey findKeyAt(float time) {
		Iterator iterator = keys.iterator();
		SortKey sortkey;
		do {
			if (!iterator.hasNext())
				return null;
		} while ((sortkey = (SortKey) iterator.next()).time != time);

		return sortkey;
	}

	public final void addKey(float time, float value) {
		SortKey sortkey;
		// An existing key at the same time is reused and overwritten rather than duplicated.
		if ((sortkey = findKeyAt(time)) == null)
			sortkey = new SortKey(this);
		sortkey.time = time;
		sortkey.value = value;
		keys.add(sortkey);
		keysEnabled = true;
		rebuildSortedKeys();
	}

	public final void removeKey(float time) {
		SortKey sortkey;
		if ((sortkey = findKeyAt(time)) != null) {
			keys.remove(sortkey);
			if (keys.isEmpty()) {
				keysEnabled = false;
				sortedKeys = null;
				return;
			}
			rebuildSortedKeys();
		}
	}

	public final void moveKey(float from, float to) {
		SortKey sortkey;
		if ((sortkey = findKeyAt(from)) != null) {
			// The key is taken out of the set before its time changes and put back afterwards, so
			// the set can place it again.
			keys.remove(sortkey);
			sortkey.time = to;
			keys.add(sortkey);
			rebuildSortedKeys();
		}
	}

	public final boolean hasKeys() {
		return keysEnabled;
	}

	public final boolean hasKeyAt(float time) {
		if (findKeyAt(time) != null)
			return true;
		return false;
	}

	/**
	 * Layout: enabled flag, then count and keys only when enabled, then the controller's id.
	 * readExternal mirrors this.
	 */
	public final void writeExternal(ObjectOutput out) throws IOException {
		out.writeBoolean(keysEnabled);
		if (keysEnabled) {
			out.writeInt(keys.size());
			SortKey sortkey;
			for (Iterator iterator = keys.iterator(); iterator.hasNext(); sortkey
					.writeExternal(out))
				sortkey = (SortKey) iterator.next();

		}
		out.writeInt(controller.getId());
	}

	public final void readExternal(ObjectInput in) throws IOException {
		keysEnabled = in.readBoolean();
		if (keysEnabled) {
			int i = in.readInt();
			for (int j = 0; j < i; j++) {
				SortKey sortkey;
				(sortkey = new SortKey(this)).readExternal(in);
				keys.add(sortkey);
			}

			rebuildSortedKeys();
		} else {
			sortedKeys = null;
		}
		// Null if the current level has no AnimatedBlockNode with that id; the clip then
		// drops this track.
		controller = GameState.currentLevel.getAnimatedNode(in.readInt());
		if (controller != null)
			controller.claimIfQueued(this);
	}

	private void rebuildSortedKeys() {
		if (keysEnabled) {
			sortedKeys = new SortKey[keys.size()];
			int i = 0;
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				SortKey sortkey = (SortKey) iterator.next();
				sortedKeys[i] = sortkey;
				i++;
			}

		} else {
			sortedKeys = null;
		}
	}
}
