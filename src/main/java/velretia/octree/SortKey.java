package velretia.octree;

import velretia.GameState;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The constructor ignores its argument.
 */
final class SortKey implements Externalizable, Comparable {
  SortKey(Keyframe c) {
  }
  float value, time;
  public final void writeExternal(ObjectOutput out) throws IOException {
    // The normal format writes value then time. The other format reverses them and appends a
    // boolean.
    if (!GameState.firstRun && !(GameState.savingForDemo)) {
      out.writeFloat(value);
      out.writeFloat(time);
    } else {
      out.writeFloat(time);
      out.writeFloat(value);
      out.writeBoolean(true);
    }
  }
  public final void readExternal(ObjectInput in) throws IOException {
    if (GameState.firstRun) {
      time = in.readFloat();
      value = in.readFloat();
      in.readBoolean();
    } else {
      value = in.readFloat();
      time = in.readFloat();
    }
  }
  
  /**
   * Orders by time only; value is ignored, and equal times compare as 0.
   */
  public final int compareTo(Object another) {
    SortKey other = (SortKey) another;
    if (time > other.time) return 1;
    else if (time < other.time) return -1;
    else return 0;
  }
}
