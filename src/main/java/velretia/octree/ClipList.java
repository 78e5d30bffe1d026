/*
 * Keeps an ordered list of LevelAnimation clips and runs bulk operations over them: rewinding,
 * advancing by frame time, pausing, restarting the start clips, and disposing. getClip finds a
 * clip by id and appends a new one on a miss, which is also how navigation fills an empty list
 * with "Base". nextClip and previousClip wrap around the list. Reading rebuilds the list and hands
 * the global animation editor the "Base" clip.
 */
package velretia.octree;

import velretia.gm;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

public final class ClipList implements Externalizable {

    /**
     * This must be the last call on the list: clips becomes null, and every method except
     * getClipCount dereferences it.
     */
    public final void dispose() {
        for(Iterator iterator = clips.iterator(); iterator.hasNext();) {
            LevelAnimation levelanimation = (LevelAnimation) iterator.next();
            levelanimation.dispose();
        }

        clips.clear();
        clips = null;
        totalClips = 0;
    }

    public final void rewindAll() {
        LevelAnimation levelanimation;
        for(Iterator iterator = clips.iterator(); iterator.hasNext(); levelanimation.resetTime()) levelanimation = (LevelAnimation) iterator.next();
    }

    public final void updateAll(float tpf) {
        LevelAnimation levelanimation;
        for(Iterator iterator = clips.iterator(); iterator.hasNext(); levelanimation.advance(tpf)) levelanimation = (LevelAnimation) iterator.next();
    }

    /**
     * This only pauses each clip; rewindAll resets their time through resetTime.
     */
    public final void resetAll() {
        LevelAnimation levelanimation;
        for(Iterator iterator = clips.iterator(); iterator.hasNext(); levelanimation.pause()) levelanimation = (LevelAnimation) iterator.next();

    }

    /**
     * Linear search with s.equals, so s must not be null. A miss is not an error: a clip with id s
     * is created, appended and counted, so a lookup can grow the list.
     */
    public final LevelAnimation getClip(String s) {
        LevelAnimation levelanimation;
        for(Iterator iterator = clips.iterator(); iterator.hasNext();) {
            levelanimation = (LevelAnimation) iterator.next();
            if(s.equals(levelanimation.id)) {
                levelanimation.id = s;
                return levelanimation;
            }
        }

        levelanimation = new LevelAnimation(s, Integer.MIN_VALUE);
        // Only a clip named exactly "Base" gets playAtStart, so playStartClips restarts it.
        if(s.equals("Base")) levelanimation.playAtStart = true;
        totalClips++;
        clips.add(levelanimation);
        return levelanimation;
    }

    public final LevelAnimation nextClip(LevelAnimation levelanimation) {
        int i = -1;
        int j = 0;
        LevelAnimation levelanimation1;
        for(Iterator iterator = clips.iterator(); iterator.hasNext();) {
            levelanimation1 = (LevelAnimation) iterator.next();
            // Matching is by reference, not by id; if the same object sits in the list twice, the
            // last index wins.
            if(levelanimation == levelanimation1) i = j;
            j++;
        }

        // An argument not in the list yields the first clip, or a freshly created "Base" when the
        // list is empty.
        if(i == -1) {
            if(clips.isEmpty()) return getClip("Base");
            return (LevelAnimation) clips.get(0);
        }
        // Wraps past the end: with three clips, index 2 steps to 3, which exceeds 2, so index 0 is
        // returned.
        if(++i > clips.size() - 1) i = 0;
        return (LevelAnimation) clips.get(i);
    }

    public final LevelAnimation previousClip(LevelAnimation levelanimation) {
        int i = -1;
        int j = 0;
        LevelAnimation levelanimation1;
        for(Iterator iterator = clips.iterator(); iterator.hasNext();) {
            levelanimation1 = (LevelAnimation) iterator.next();
            if(levelanimation == levelanimation1) i = j;
            j++;
        }

        if(i == -1) {
            if(clips.isEmpty()) return getClip("Base");
            return (LevelAnimation) clips.get(0);
        }
        // Wraps below zero: from index 0 the step gives -1, which becomes size - 1, the last clip.
        if(--i < 0) i = clips.size() - 1;
        return (LevelAnimation) clips.get(i);
    }

    public final void removeClip(LevelAnimation levelanimation) {
        LevelAnimation levelanimation1;
        for(Iterator iterator = clips.iterator(); iterator.hasNext();) {
            levelanimation1 = (LevelAnimation) iterator.next();
            if(levelanimation != levelanimation1) continue;
            levelanimation1.dispose();
            // Removing inside the iterator loop only works because the method returns at once and
            // never calls next again.
            clips.remove(levelanimation1);
            return;
        }
    }

    public final void playStartClips() {
        LevelAnimation levelanimation;
        for(Iterator iterator = clips.iterator(); iterator.hasNext();)
            if((levelanimation = (LevelAnimation) iterator.next()).playAtStart) levelanimation.restart();
    }

    /**
     * Returns the counter that getClip raises and readExternal sets; removeClip leaves it
     * unchanged, so it can differ from clips.size().
     */
    public final int getClipCount() {
        return totalClips;
    }

    public final void writeExternal(ObjectOutput objectoutput)
    throws IOException {
        // The counter goes before the list size, and readExternal reads them in the same order.
        objectoutput.writeInt(totalClips);
        objectoutput.writeInt(clips.size());
        LevelAnimation levelanimation;
        for(Iterator iterator = clips.iterator(); iterator.hasNext(); levelanimation.writeExternal(objectoutput))
            levelanimation = (LevelAnimation) iterator.next();

    }

    public final void readExternal(ObjectInput objectinput)
    throws IOException {
        clips.clear();
        // animationEditor gets null while the list is rebuilt, then gets "Base". getClip creates "Base"
        // if the file had none.
        gm.animationEditor.setAnimation(null);
        totalClips = objectinput.readInt();
        int i = objectinput.readInt();
        for(int j = 0; j < i; j++) {
            LevelAnimation levelanimation = new LevelAnimation();
            clips.add(levelanimation);
            levelanimation.readExternal(objectinput);
        }

        gm.animationEditor.setAnimation(getClip("Base"));
    }

    ArrayList<LevelAnimation> clips;
    private int totalClips;

    public ClipList() {
        clips = new ArrayList();
    }
}
