/*
 * A named, timed animation holding one Keyframe track per AnimatedBlockNode controller, with a
 * playhead that advanceTime wraps into [0, length). advance moves the playhead by tpf times speed
 * and stops a non-looped animation once it would pass either end. The editing methods all work at
 * the current playhead: setKeyframe, releaseKeyframe, sweepKeyframes and shiftKeyframes. restart
 * and resume re-attach every track. Serialization writes the settings, then the track count, then
 * each track.
 */
package velretia.octree;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Level animation holding one keyframe track per controller.
 */

final public class LevelAnimation implements Externalizable {

    public float length;
    public boolean looped;
    public float speed;
    public boolean playAtStart = false;
    public int priority;
    /**
     * Raw list of Keyframe tracks. setKeyframe reuses the track found by findKeyframe, so there is
     * at most one track per controller.
     */
    private ArrayList keyframes;
    public String id;
    private boolean playing;
    /**
     * Playhead, in the same units as length.
     */
    protected float time;

    /**
     * The no-argument constructor is needed for Externalizable. It leaves id null and length and
     * speed at 0 until readExternal fills them.
     */
    public LevelAnimation() {
        keyframes = new ArrayList();
    }

    /**
     * A new animation starts playing and looped, with length 10 and speed 1.
     */
    public LevelAnimation(String id, int priority) {
        this.id = id;
        this.priority = priority;
        this.playing = looped = true;
        length = 10f;
        speed = 1f;
        keyframes = new ArrayList();
    }

    /**
     * Errors while finalizing a track are printed, not thrown, so every track is still visited
     * before the list is emptied.
     */
    public final void dispose() {
        pause();
        for (Object frame : keyframes) {
            try {
                ((Keyframe) frame).finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        keyframes.clear();
    }

    public final void advance(float tpf) {
        if (!playing) {
            return;
        }

        // if we are at the end of the animation and we should stop playing then
        // deactivate the animation
        boolean bOverTime = time + tpf * speed >= length;
        // Example with length 10 and speed 1: time 9.5 plus tpf 1 reaches 10.5, so bOverTime is
        // true. With speed -1, time 0.2 and tpf 1 reach -0.8, so bUnderTime is true.
        boolean bUnderTime = time + tpf * speed < 0f;
        if ((bOverTime || bUnderTime) && !looped) {
            playing = false;
        }

        // Time still advances on the frame that stops playback. In the first example above it
        // wraps to 0.5.
        advanceTime(tpf * speed);
    }

    public final boolean isPlaying() {
        return playing;
    }

    /**
     * Unlike resume, this also rewinds to 0. Both re-attach each track.
     */
    public final void restart() {
        playing = true;
        time = 0f;

        for (Object frame : keyframes) {
            Keyframe key;
            key = (Keyframe) frame;
            key.attach();
        }
    }

    public final void resume() {
        playing = true;

        for (Object frame : keyframes) {
            Keyframe key;
            key = (Keyframe) frame;
            key.attach();
        }
    }

    /**
     * Pause also rewinds, so a later resume starts from time 0 as well.
     */
    public final void pause() {
        playing = false;
        time = 0f;
    }

    public final void resetTime() {
        time = 0f;
    }

    /**
     * Matches by identity (==), not equals. Returns null when the controller has no track.
     */
    private Keyframe findKeyframe(AnimatedBlockNode controller) {
        Iterator it = keyframes.iterator();
        Keyframe key;
        // find existing keyframe
        while (it.hasNext()) {
            key = (Keyframe) it.next();
            if (key.controller == controller) {
                return key;
            }
        }
        return null;
    }

    public final boolean setKeyframe(AnimatedBlockNode controller, float value) {
        // Keys are only recorded at the current playhead. A playhead past length is refused with
        // false.
        if (time > length) {
            System.out.println("ERROR: LevelAnimation.setKeyframe(...) called with a time greater than the animation length!");
            return false;
        }

        // check if the keyframe already exists
        Keyframe key = findKeyframe(controller);

        // The first key for a controller creates its track.
        if (key == null) {
            key = new Keyframe(this, controller);
            keyframes.add(key);
        }
        key.addKey(time, value);
        return true;
    }

    /**
     * Removes the key at the current playhead. A track left with no keys is dropped.
     */
    public final void releaseKeyframe(AnimatedBlockNode controller) {
        final float t = time;

        Keyframe key = findKeyframe(controller);
        if (key != null) {
            key.removeKey(t);
            // clean up keyframes if empty
            if (!key.hasKeys()) {
                keyframes.remove(key);
            }
        }
    }

    public final void sweepKeyframes() {
        final float t = time;
        Keyframe key;
        Iterator it = keyframes.iterator();
        // The iterator's remove is used because the list is changed while it is being walked.
        while (it.hasNext()) {
            key = ((Keyframe) it.next());
            key.removeKey(t);
            // clean up keyframes if empty
            if (!key.hasKeys()) {
                it.remove();
            }
        }
    }

    /**
     * Moves the keys at the current playhead to playhead+dt, wrapped. Example: length 10, time 9
     * and dt 3 give 12, then 2. Unlike advanceTime, a result exactly equal to length is kept. The
     * playhead itself is not changed.
     */
    public final void shiftKeyframes(float dt) {
        float t;
        // advance time temporarily
        t = time + dt;
        while (t < 0) {
            t += length;
        }
        while (t > length) {
            t -= length;
        }
        for (Object keyframe : keyframes) {
            ((Keyframe) keyframe).moveKey(time, t);
        }
    }

    /**
     * Finalize errors are printed, and the track is removed either way.
     */
    public final void removeKeyframe(AnimatedBlockNode controller) {
        Keyframe key = findKeyframe(controller);
        if (key != null) {
            try {
                key.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            keyframes.remove(key);
        }
    }

    /**
     * Example: length 10, time 9.5 and tpf -10 give -0.5, which wraps to 9.5.
     */
    public final void advanceTime(float tpf) {
        time += tpf;
        while (time < 0f) {
            time += length;
        }
        while (time >= length) {
            time -= length;
        }
    }

    public final float getTime() {
        return time;
    }

    public final boolean hasKeyNow(AnimatedBlockNode controller) {
        Keyframe key = findKeyframe(controller);
        // False when the controller has no track at all.
        return key != null && key.hasKeyAt(time);
    }

    public final void writeExternal(ObjectOutput out) throws IOException {
        // This field order is the file format and must match readExternal.
        out.writeBoolean(looped);
        out.writeFloat(length);
        out.writeInt(priority);
        out.writeFloat(speed);
        out.writeBoolean(playing);
        out.writeUTF(id);
        out.writeFloat(time);
        out.writeBoolean(playAtStart);
        out.writeInt(keyframes.size());
        for (Object keyframe : keyframes) {
            ((Keyframe) keyframe).writeExternal(out);
        }
    }

    public final void readExternal(ObjectInput in) throws IOException {
        looped = in.readBoolean();
        length = in.readFloat();
        priority = in.readInt();
        speed = in.readFloat();
        playing = in.readBoolean();
        id = in.readUTF();
        time = in.readFloat();
        playAtStart = in.readBoolean();
        final int kfCount = in.readInt();
        // Existing tracks are discarded. Each new track is added before it reads its keys, and
        // dropped again when the level has no moving block for it.
        keyframes.clear();

        Keyframe key;
        for (int i = 0; i < kfCount; i++) {
            key = new Keyframe(this);
            keyframes.add(key);
            key.readExternal(in);
            if (key.controller == null) keyframes.remove(key);
        }
    }
}
