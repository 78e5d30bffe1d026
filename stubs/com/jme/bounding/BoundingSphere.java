// Stands in for the engine's BoundingSphere: only what the game calls.
package com.jme.bounding;

public class BoundingSphere extends BoundingVolume {
}
