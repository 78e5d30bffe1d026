// Stands in for the engine's BoundingBox: only what the game calls.
package com.jme.bounding;

public class BoundingBox extends BoundingVolume {
}
