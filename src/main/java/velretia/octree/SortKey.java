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
  float first, second;
  public final void writeExternal(ObjectOutput out) throws IOException {
    // The normal format writes value then time. The other format reverses them and appends a
    // boolean.
    if (!GameState.firstRun && !(GameState.savingForDemo)) {
      out.writeFloat(first);
      out.writeFloat(second);
    } else {
      out.writeFloat(second);
      out.writeFloat(first);
      out.writeBoolean(true);
    }
  }
  public final void readExternal(ObjectInput in) throws IOException {
    if (GameState.firstRun) {
      second = in.readFloat();
      first = in.readFloat();
      in.readBoolean();
    } else {
      first = in.readFloat();
      second = in.readFloat();
    }
  }
  
  /**
   * Orders by time only; value is ignored, and equal times compare as 0.
   */
  public final int compareTo(Object another) {
    SortKey other = (SortKey) another;
    if (second > other.second) return 1;
    else if (second < other.second) return -1;
    else return 0;
  }
}
